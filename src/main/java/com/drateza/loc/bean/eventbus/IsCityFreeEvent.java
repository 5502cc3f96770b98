/*
 * Wraps an HbDataResponse with a Boolean payload. The constructor supplies it and setCityFree can
 * replace it.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.HbDataResponse;

public class IsCityFreeEvent {
    /**
     * The response may itself be null, as the constructor does not check it.
     */
    private HbDataResponse<Boolean> cityFree;


    public IsCityFreeEvent(HbDataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }

    public HbDataResponse<Boolean> getCityFree() {
        return cityFree;
    }

    public void setCityFree(HbDataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }
}
