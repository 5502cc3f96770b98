/*
 * Header of each response, holding a result code and message as strings. The setters return this
 * so both can be set in one chained expression. toString wraps each value in single quotes, so a
 * null shows as 'null'.
 */
package com.drateza.loc.net;

public class HbResponseHeadBean {

    /**
     * Kept as a string, so codes must be compared with equals rather than ==.
     */
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public HbResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public HbResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    @Override
    public String toString() {
        return "HbResponseHeadBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
