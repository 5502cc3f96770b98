/*
 * Reports whether an automatic login succeeded. The flag defaults to false, and its setter returns
 * the event for chaining.
 */
package com.drateza.loc.bean.eventbus;

public class HbAutoLoginEvent {

        private boolean success;

        public boolean isSuccess() {
                return success;
        }

        public HbAutoLoginEvent setSuccess(boolean success) {
                this.success = success;
                return this;
        }
}
