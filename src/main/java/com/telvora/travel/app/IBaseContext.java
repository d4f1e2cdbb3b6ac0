/*
 * Shared contract for UI code: posting work to the main thread, the remote client, the stored
 * profile, and toast messages.
 */
package com.telvora.travel.app;

import com.telvora.travel.common.TelvoraProfile;
import com.telvora.travel.http.RemoteClient;

public interface IBaseContext {

    void postMainThread(Runnable runnable);

    RemoteClient getRemoteClient();

    TelvoraProfile getProfile();

    void toast(int strId);

    void toast(String msg);

    void toast(String msg, int duration);

}
