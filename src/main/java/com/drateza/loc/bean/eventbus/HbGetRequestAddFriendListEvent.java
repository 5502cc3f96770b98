/*
 * Carries a list of HbJPushBean entries and a total page count. Both are set through setters that
 * return the event for chaining.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.bean.HbJPushBean;

import java.util.List;

public class HbGetRequestAddFriendListEvent {

        private List<HbJPushBean> jPushBeanList;
        /**
         * Primitive int, so it reads 0 until setTotalPage is called.
         */
        private int totalPage;

        /**
         * The accessor names keep the lowercase j after get and set, matching the field name
         * jPushBeanList.
         */
        public List<HbJPushBean> getjPushBeanList() {
                return jPushBeanList;
        }

        public HbGetRequestAddFriendListEvent setjPushBeanList(List<HbJPushBean> jPushBeanList) {
                this.jPushBeanList = jPushBeanList;
                return this;
        }

        public int getTotalPage() {
                return totalPage;
        }

        public HbGetRequestAddFriendListEvent setTotalPage(int totalPage) {
                this.totalPage = totalPage;
                return this;
        }
}
