/*
 * Lets a presenter hand itself to its view; every presenter here calls setPresenter(this) from its
 * constructor.
 */
package com.lorlezo.monk;

public interface Callback<T> {
    void setPresenter(T t);
}
