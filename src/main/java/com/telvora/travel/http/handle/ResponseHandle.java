/*
 * Callback contract for an HTTP response: parsing turns raw bytes into a T, the same type
 * onSuccess takes, and may throw IOException or JSONException.
 */
package com.telvora.travel.http.handle;

import java.io.IOException;

import org.json.JSONException;

public interface ResponseHandle<T> {

    void onFailure(String uri, Throwable error);

    void onSuccess(T data);

    void onFinish();

    void onCancel();

    T  parsing(byte[] bytes) throws IOException, JSONException;
}
