/*
 * Wraps a single HbApiResponse that the constructor gives and setApiResponse can replace.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.HbApiResponse;

public class SendSmsCodeEvent {

    private HbApiResponse apiResponse;

    /**
     * Stores the argument as given, with no null check.
     */
    public SendSmsCodeEvent(HbApiResponse apiResponse){
        this.apiResponse = apiResponse;
    }

    public HbApiResponse getApiResponse() {
        return apiResponse;
    }

    public void setApiResponse(HbApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }
}
