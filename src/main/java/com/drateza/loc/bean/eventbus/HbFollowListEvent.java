/*
 * Wraps an HbPagedList of HbUserVO entries that the constructor sets and setList can replace.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.vo.HbUserVO;

public class HbFollowListEvent {
    private HbPagedList<HbUserVO> list;

    public HbPagedList<HbUserVO> getList() {
        return list;
    }

    public void setList(HbPagedList<HbUserVO> list) {
        this.list = list;
    }

    public HbFollowListEvent(HbPagedList<HbUserVO> list) {

        this.list = list;
    }

    @Override
    public String toString() {
        // The list appears through its own toString, so the output format depends on HbPagedList.
        return "HbFollowListEvent{" +
                "list=" + list +
                '}';
    }
}
