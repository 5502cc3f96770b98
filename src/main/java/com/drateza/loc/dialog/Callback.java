/*
 * Generic one-method callback that passes a single value of type T.
 */
package com.drateza.loc.dialog;

public interface Callback<T> {
    void call(T t);
}
