package com.telvora.travel.http;

/**
 * The errorCode part of a reply: a code and a message for the user.
 */
public class ResponseError {
    public int code;
    public String message;
}
