package com.telvora.travel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvora.stub.ApiServer;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.common.Global;
import com.telvora.travel.http.RemoteClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh stand-in API server that the app's API_BASE_URL points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(Paths.get("stubs/server/api-data.json"));
        Global.getProfile().edit().putString(RemoteClient.API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServerAndHome() {
        server.stop();
        if (homeController != null) {
            // Unregisters it from the EventBus, which outlives the test.
            homeController.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper until done says so, for at most 20 s.
     */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    protected HomeActivity startHome() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeController.get();
    }

    /**
     * Opens HomeActivity and waits until its home list is filled.
     */
    protected HomeActivity launchHome() throws Exception {
        final HomeActivity home = startHome();
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rv)).getAdapter() != null);
        return home;
    }

    /**
     * Lays a list out tall enough to bind every row.
     */
    protected static void layoutAll(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * The texts of the home list, laid out in full.
     */
    protected static List<String> homeTexts(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.rv);
        layoutAll(list);
        return texts(list);
    }

    /**
     * Row position of a list, after laying the list out in full.
     */
    protected static View row(RecyclerView list, int position) {
        layoutAll(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> clazz) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(fragment)) {
                return clazz.cast(fragment);
            }
        }
        return null;
    }

    protected static boolean loadingShown(FragmentActivity activity) {
        DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BASE_LOADING");
        return loading != null && loading.getDialog() != null && loading.getDialog().isShowing();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The texts of the shown TextViews under view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
