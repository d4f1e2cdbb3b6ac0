/*
 * Empty marker interface that the generic bounds in BaseResponse and ResponseParser require of a
 * result payload.
 */
package com.telvora.travel.http.model;

public interface Covertable {
}
