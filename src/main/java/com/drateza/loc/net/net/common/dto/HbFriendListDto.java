/*
 * Page request shared by getRequestAddList and friendList. setPageIndex returns this for chaining,
 * and an unset pageIndex stays 0.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbFriendListDto extends HbBaseDto {
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public HbFriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
