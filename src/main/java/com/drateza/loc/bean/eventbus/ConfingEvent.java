/*
 * Wraps an HbDataResponse whose payload maps string keys to string values. The constructor sets it
 * and setDataResponse can replace it.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.HbDataResponse;

import java.util.Map;

public class ConfingEvent {

    private HbDataResponse<Map<String, String>> dataResponse;

    /**
     * Applies no null check to the response.
     */
    public ConfingEvent(HbDataResponse<Map<String, String>> dataResponse) {
        this.dataResponse = dataResponse;
    }

    public HbDataResponse<Map<String, String>> getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(HbDataResponse<Map<String, String>> dataResponse) {
        this.dataResponse = dataResponse;
    }

}
