/*
 * Reply that also carries a payload of type T, filled by Gson from the body's data field. The
 * (code, message) constructor is the one HbHttpUtils uses to build a failed reply, and that leaves
 * data null.
 */
package com.drateza.loc.net.net;

/**
 * A reply with a payload. data is null when the call failed.
 */
public class HbDataResponse<T> extends HbApiResponse {
    private T data;

    public HbDataResponse() {
    }

    public HbDataResponse(int code, String message) {
        super(code, message);
    }

    public T getData() {
        return data;
    }
}
