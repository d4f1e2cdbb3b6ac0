/*
 * Keeps one IApplicationContext in a static field and forwards each getter and toast to it. init
 * must run before any other call, because every method dereferences sContext and throws
 * NullPointerException while it is still null.
 */
package com.telvora.travel.common;

import android.content.Context;

import com.telvora.travel.app.IApplicationContext;
import com.telvora.travel.http.RemoteClient;

/**
 * Static access to the one application context that TelvoraApplication sets up in onCreate.
 */
public class Global {

    private static IApplicationContext sContext;

    public static void init(IApplicationContext context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext.getApplicationContext();
    }

    public static TelvoraProfile getProfile() {
        return sContext.getProfile();
    }

    public static RemoteClient getRemoteClient() {
        return sContext.getRemoteClient();
    }

    public static void toast(String msg) {
        sContext.toast(msg);
    }
}
