/*
 * Event object carrying one code string, given at construction and read through getCode.
 */
package com.telvora.travel.vo.event;

public class GetUidEvent {
    String code;

    public GetUidEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
