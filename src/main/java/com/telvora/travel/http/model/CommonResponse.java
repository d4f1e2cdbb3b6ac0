/*
 * Status fields shared by every response. isSuccess decides success only from statusCode, and
 * errorCode is read only to get a message.
 */
package com.telvora.travel.http.model;

import com.telvora.travel.http.ResponseError;

public class CommonResponse {
    public int statusCode;
    public ResponseError errorCode;

    public boolean isSuccess() {
        // Only exactly 200 counts as success. Any other value, including 0 when the field is
        // absent from the JSON, counts as failure.
        return statusCode == 200;
    }

    public String getErrorMsg() {
        return errorCode != null ? errorCode.message : "";
    }
}
