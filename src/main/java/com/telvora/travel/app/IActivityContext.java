/*
 * Adds loading-indicator control on top of the application-level context services.
 */
package com.telvora.travel.app;

public interface IActivityContext extends IApplicationContext{
    void showLoading();

    void hideLoading();

    void showLoading(int timeOut);
}
