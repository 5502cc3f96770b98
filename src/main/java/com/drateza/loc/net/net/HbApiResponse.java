/*
 * Holds code and message. The no-argument constructor serves JSON deserialization, and the
 * two-argument one serves replies built locally, such as -1.
 */
package com.drateza.loc.net.net;

/**
 * Envelope of every web cloud reply. code 0 is success; 900 means the token is missing or no
 * longer valid, 101 that the other number is not registered, 102 that it is already a friend.
 * HbHttpUtils answers -1 itself when the request fails on the network or with an HTTP error.
 */
public class HbApiResponse {
    private int code;
    private String message;

    public HbApiResponse() {
    }

    public HbApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only 0 counts, so 900, 101, 102 and -1 are all failures.
     */
    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
