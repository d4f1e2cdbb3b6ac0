/*
 * Runs the whole app headless in one Robolectric test, with native graphics and a 360 x 720 dp
 * screen, so the home screen is really measured, drawn and encoded. Data reaches the screen from
 * the local API server through the app's own network code into the home RecyclerView; the loop
 * only polls for it.
 */
package com.telvora.travel.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvora.stub.ApiServer;
import com.telvora.travel.R;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.common.Global;
import com.telvora.travel.http.RemoteClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The README's start command: starts the stand-in API server on 127.0.0.1, points the app's
 * API_BASE_URL setting at it, lets Robolectric start TelvoraApplication and HomeActivity, waits
 * (at most 30 s) for the home sections, then prints the texts the home screen shows and writes
 * target/home.png. Glue only: the app's own classes do the work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(Paths.get("stubs/server/api-data.json"));
        // commit() writes at once, and it runs before the activity is built, so the app's first
        // requests already go to the local server.
        Global.getProfile().edit().putString(RemoteClient.API_BASE_URL, server.baseUrl()).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv);
        // The deadline is the earlier of end and settled; settled stays at Long.MAX_VALUE until
        // the adapter appears. For example, if the adapter arrives at 1.2 s, the loop stops near
        // 3.2 s; if it never arrives, it stops at 30 s.
        long end = System.currentTimeMillis() + 30000;
        long settled = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settled)) {
            // Each pass delivers whatever background work has posted to the main thread. The 50 ms
            // sleep gives the network threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && settled == Long.MAX_VALUE) {
                settled = System.currentTimeMillis() + 2000; // time for the images to arrive
            }
            Thread.sleep(50);
        }
        // The decor view covers the whole window, so the title bar is printed and drawn along with
        // the content.
        View screen = home.getWindow().getDecorView();
        System.out.println("== Home screen (sections " + (list.getAdapter() != null ? "arrived" : "missing") + ") ==");
        printTexts(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/home.png ==");
        server.stop();
    }

    private static void printTexts(View view) {
        // Returning here also skips every child, so views scrolled or clipped out of the window
        // print nothing, even when they hold text.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
