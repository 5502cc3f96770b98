/*
 * Reports a payment outcome as a success flag, a message and an order number. Each value is set
 * through a setter that returns the event.
 */
package com.drateza.loc.bean.eventbus;

public class HbPayEvent {
    /**
     * Defaults to false, so an event built without setSucceed reports false.
     */
    private boolean succeed;
    private String msg;
    private String orderNo;

    public String getMsg() {
        return msg;
    }

    public HbPayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public HbPayEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public HbPayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
