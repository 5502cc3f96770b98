/*
 * Carries a success flag, a result string and a typed HbDataResponse in public mutable fields.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.HbDataResponse;

public class BaseMessageEvent<T> {
    public boolean success;
    public String result;
    public HbDataResponse<T> response;
}
