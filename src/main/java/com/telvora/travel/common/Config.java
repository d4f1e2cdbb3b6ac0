package com.telvora.travel.common;

public class Config {

    /**
     * Milliseconds after which a loading indicator shown with a timeout hides by itself.
     */
    public static final int LOADING_TIMEOUT = 10000;
}
