/*
 * ApiClient's result callback: reply text on success, error description on failure.
 */
package com.lorlezo.monk.utils;

public interface ResponseListener {
    public void onSuccess(String response);
    public void onError(String message);
}
