/*
 * Base for screens: forwards context and toast calls to the application's TelvoraContextImpl and
 * manages one loading dialog fragment per activity. Show and hide are always posted to the shared
 * main Handler, so they run after the current message even when called on the main thread, in the
 * order they were posted. The two runnables are fixed per-activity instances, which lets
 * hideLoading cancel a pending timed hide by identity.
 */
package com.telvora.travel.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telvora.travel.app.IActivityContext;
import com.telvora.travel.app.TelvoraApplication;
import com.telvora.travel.app.dialog.BaseLoading;
import com.telvora.travel.common.TelvoraProfile;
import com.telvora.travel.http.RemoteClient;

/**
 * Activity-side context: every service and toast call goes to the application's single
 * TelvoraContextImpl.
 */
public abstract class BaseActivity extends FragmentActivity implements IActivityContext {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void postMainThread(Runnable runnable) {
        getTelvoraApplication().getTelvoraContextImpl().postMainThread(runnable);
    }

    @Override
    public RemoteClient getRemoteClient() {
        return getTelvoraApplication().getTelvoraContextImpl().getRemoteClient();
    }

    @Override
    public TelvoraProfile getProfile() {
        return getTelvoraApplication().getTelvoraContextImpl().getProfile();
    }

    @Override
    public void toast(int strId) {
        getTelvoraApplication().getTelvoraContextImpl().toast(strId);
    }

    @Override
    public void toast(String msg) {
        getTelvoraApplication().getTelvoraContextImpl().toast(msg);
    }

    @Override
    public void toast(String msg, int duration) {
        getTelvoraApplication().getTelvoraContextImpl().toast(msg, duration);
    }

    /**
     * Created lazily on the first show and reused for every later show and hide.
     */
    BaseLoading mLoading;

    Runnable showLoadingR = new ShowLoadingRunnable();
    Runnable hideLoadingR = new HideLoadingRunnable();

    @Override
    public void showLoading() {
        showLoading(0);
    }

    /**
     * Removing queued or delayed copies first, including the timed hide from showLoading, leaves
     * one hide pending. For example, after showLoading(3000), calling hideLoading() at one second
     * hides right away, and nothing fires at three seconds.
     */
    @Override
    public void hideLoading() {
        Handler handler = getTelvoraApplication().getTelvoraContextImpl().getMainHandler();
        handler.removeCallbacks(hideLoadingR);
        handler.post(hideLoadingR);
    }

    /**
     * A positive timeOut in milliseconds also schedules an automatic hide: showLoading(3000) shows
     * at once and hides three seconds later unless hideLoading runs first. Zero or a negative
     * value means no automatic hide.
     */
    @Override
    public void showLoading(int timeOut) {
        Handler handler = getTelvoraApplication().getTelvoraContextImpl().getMainHandler();
        if (timeOut <= 0) {
            handler.post(showLoadingR);
        } else {
            handler.post(showLoadingR);
            handler.postDelayed(hideLoadingR, timeOut);
        }
    }

    class ShowLoadingRunnable implements Runnable {

        @Override
        public void run() {
            if (mLoading == null) {
                mLoading = new BaseLoading();
            }
            // Pending adds and removes run first, so isAdded tells whether it is already up. The
            // add may come while the activity is stopped, e.g. when a login reply arrives.
            FragmentManager manager = getSupportFragmentManager();
            manager.executePendingTransactions();
            // Checking isAdded on the single instance stops it from being added twice.
            if (!mLoading.isAdded()) {
                manager.beginTransaction().add(mLoading, "BASE_LOADING").commitAllowingStateLoss();
            }
        }
    }

    class HideLoadingRunnable implements Runnable {

        @Override
        public void run() {
            if (mLoading != null) {
                // A pending add runs first, so the dismiss removes it. The activity may be
                // stopped by now, e.g. when a login reply arrives.
                getSupportFragmentManager().executePendingTransactions();
                mLoading.dismissAllowingStateLoss();
            }
        }
    }

    private TelvoraApplication getTelvoraApplication() {
        return (TelvoraApplication) getApplication();
    }

    /**
     * Typed shortcut for findViewById; the caller's target type fixes T, so no cast is written.
     */
    protected <T extends View> T $(int resId) {
        return findViewById(resId);
    }


}
