/*
 * Body for history, whose reply is an HbPagedList of HbLocationHistory. It names the other user, a
 * day and a page index, each set through a setter that returns this.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbQueryLocationHistoryDto extends HbBaseDto {
    private String otherUserName;

    /**
     * Kept as a String with no parsing here, so its format is whatever the caller passes.
     */
    private String day;

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public HbQueryLocationHistoryDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public HbQueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getDay() {
        return day;
    }

    public HbQueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }
}
