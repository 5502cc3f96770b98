/*
 * Defines three friend-request states, each holding a Chinese description that getDesc returns.
 */
package com.drateza.loc.bean;

public enum HbFriendRequestStatusEnum {

        PENDING("待处理"),
        ACCEPT("已接受"),
        DENIED("已拒绝");
        private String desc;

        HbFriendRequestStatusEnum(String desc) {
                this.desc = desc;
        }

        public String getDesc() {
                return desc;
        }

        /**
         * Changes the text on the single shared enum constant, so every later getDesc call sees
         * the new text.
         */
        public HbFriendRequestStatusEnum setDesc(String desc) {
                this.desc = desc;
                return this;
        }
}
