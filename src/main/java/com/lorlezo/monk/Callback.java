package com.lorlezo.monk;

public interface Callback<T> {
    void accept(T t);
}
