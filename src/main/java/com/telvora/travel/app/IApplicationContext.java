/*
 * Extends the base context with access to the Android application Context.
 */
package com.telvora.travel.app;

import android.content.Context;

public interface IApplicationContext extends IBaseContext{
    Context getApplicationContext();
}
