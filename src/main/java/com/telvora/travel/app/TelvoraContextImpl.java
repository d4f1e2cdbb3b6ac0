/*
 * Holds the app-wide services behind IApplicationContext: one profile, one RemoteClient and a
 * Handler bound to the main looper, all built once at construction. Main-thread work either runs
 * inline or goes through that Handler. Toasts reuse one Toast object, so only the latest message
 * shows. BaseActivity delegates its context calls here.
 */
package com.telvora.travel.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvora.travel.common.TelvoraProfile;
import com.telvora.travel.http.RemoteClient;
import com.telvora.travel.utils.StrUtils;

/**
 * 应用级的context
 */
public class TelvoraContextImpl implements IApplicationContext {

    private Context appContext;
    private Handler mHandler;
    private RemoteClient mRemoteClient;
    private TelvoraProfile mProfile;

    public TelvoraContextImpl(Context context) {
        mProfile = new TelvoraProfile(context);
        this.appContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        this.mRemoteClient = new RemoteClient(context);
    }

    /**
     * A null runnable is ignored. On the main thread the runnable runs before this call returns;
     * on any other thread it is queued on the main Handler.
     */
    @Override
    public void postMainThread(Runnable runnable) {
        if (runnable != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mHandler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public RemoteClient getRemoteClient() {
        return mRemoteClient;
    }

    @Override
    public TelvoraProfile getProfile() {
        return mProfile;
    }

    @Override
    public void toast(int strId) {
        toast(appContext.getString(strId));
    }

    @Override
    public void toast(String msg) {
        // The one-argument form defaults to a long toast.
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Null or empty messages are dropped. Off the main thread the call is re-posted as a
     * ToastRunnable, which calls back into this method on the main thread and so takes the display
     * branch.
     */
    @Override
    public void toast(String msg, int duration) {
        if (!StrUtils.isEmpty(msg)) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mHandler.post(new ToastRunnable(msg, duration));
            } else {
                if (mToast == null) {
                    mToast = Toast.makeText(appContext, msg, duration);
                } else {
                    mToast.setText(msg);
                    mToast.setDuration(duration);
                }
                mToast.show();
            }
        }
    }

    /**
     * Single shared Toast: a newer message replaces the text and duration of the one on screen
     * instead of queuing behind it.
     */
    Toast mToast;

    class ToastRunnable implements Runnable {

        private String mMsg;
        private int mDuration;

        public ToastRunnable(String msg, int duration) {
            this.mMsg = msg;
            this.mDuration = duration;
        }

        @Override
        public void run() {
            toast(mMsg, mDuration);
        }
    }

    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    public Handler getMainHandler() {
        return mHandler;
    }
}
