/*
 * Forwards every IActivityContext call made on a fragment to the hosting activity: posting to the
 * main thread, the remote client, the profile, toasts, the loading indicator and the application
 * context. Each call goes through getBaseActivity, so the fragment must be attached to a
 * BaseActivity whenever any of these methods runs.
 */
package com.telvora.travel.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.telvora.travel.app.IActivityContext;
import com.telvora.travel.app.activity.BaseActivity;
import com.telvora.travel.common.TelvoraProfile;
import com.telvora.travel.http.RemoteClient;

public class BaseFragment extends Fragment implements IActivityContext {

    @Override
    public void postMainThread(Runnable r) {
        getBaseActivity().postMainThread(r);
    }

    @Override
    public RemoteClient getRemoteClient() {
        return getBaseActivity().getRemoteClient();
    }

    @Override
    public TelvoraProfile getProfile() {
        return getBaseActivity().getProfile();
    }

    @Override
    public void toast(int strId) {
        getBaseActivity().toast(strId);
    }

    @Override
    public void toast(String msg) {
        getBaseActivity().toast(msg);
    }

    @Override
    public void toast(String msg, int duration) {
        getBaseActivity().toast(msg, duration);
    }

    @Override
    public Context getApplicationContext() {
        return getBaseActivity().getApplicationContext();
    }

    /**
     * Looks up the host on every call instead of caching it. Before attach or after detach,
     * getActivity returns null, and null fails the instanceof test. So any forwarded call then
     * throws IllegalStateException, just as it does under a host that is not a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        Activity activity = this.getActivity();
        if (!(activity instanceof  BaseActivity)) {
            throw new IllegalStateException("Activity must extend BaseActivity");
        }
        return (BaseActivity) activity;
    }

    @Override
    public void showLoading() {
        getBaseActivity().showLoading();
    }

    @Override
    public void showLoading(int timeOut) {
        getBaseActivity().showLoading(timeOut);
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideLoading();
    }
}
