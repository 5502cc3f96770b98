/*
 * Receives one result value of type T through onDataResult.
 */
package com.drateza.loc.dialog;

public interface IDialogResultListener<T> {
    void onDataResult(T data);
}
