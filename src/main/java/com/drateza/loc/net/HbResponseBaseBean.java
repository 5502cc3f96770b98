/*
 * Common response envelope shared by the bean subclasses: a head with result code and message, a
 * useTime value, a data payload of type T and the JSONObject of the request. Each subclass fixes T
 * to its own payload type, and toString prints all four fields.
 */
package com.drateza.loc.net;

import java.io.Serializable;

import org.json.JSONObject;

public class HbResponseBaseBean<T> implements Serializable {
    private HbResponseHeadBean head;
    /**
     * Stays 0 until setUseTime is called.
     */
    private long useTime = 0;
    /**
     * Null until setData is called; its type is the subclass's T.
     */
    private T data;

    private JSONObject requestData;

    public HbResponseHeadBean getHead() {
        return head;
    }

    /**
     * Returns the raw base type, so anything chained after setHead loses the subclass and T.
     */
    public HbResponseBaseBean setHead(HbResponseHeadBean head) {
        this.head = head;
        return this;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    @Override
    public String toString() {
        return "HbResponseBaseBean{" +
                "head=" + head +
                ", useTime=" + useTime +
                ", data=" + data +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
