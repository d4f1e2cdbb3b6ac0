/*
 * Adds a typed result payload to the status fields of CommonResponse, with T restricted to
 * Covertable.
 */
package com.telvora.travel.http.model;

public class BaseResponse<T extends Covertable> extends CommonResponse {

    public T result;
}
