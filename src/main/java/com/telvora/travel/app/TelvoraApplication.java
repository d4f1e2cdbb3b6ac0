/*
 * Builds the single TelvoraContextImpl when the process starts and hands it to Global, so code
 * without an activity reaches the same services; activities fetch it through
 * getTelvoraContextImpl.
 */
package com.telvora.travel.app;

import android.app.Application;

import com.telvora.travel.common.Global;

public class TelvoraApplication extends Application {

    private TelvoraContextImpl telvoraContext;
    private static TelvoraApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        telvoraContext = new TelvoraContextImpl(this);
        Global.init(telvoraContext);
    }

    public TelvoraContextImpl getTelvoraContextImpl(){
        return telvoraContext;
    }

    public static TelvoraApplication getApplication() {
        return application;
    }
}
