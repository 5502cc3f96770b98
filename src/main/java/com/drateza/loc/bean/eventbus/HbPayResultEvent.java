/*
 * Holds a success flag and a result string. Both setters return the event, so the two values can
 * be set in one expression.
 */
package com.drateza.loc.bean.eventbus;

public class HbPayResultEvent {


    private  boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public HbPayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getResult() {
        return result;
    }

    public HbPayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

}
