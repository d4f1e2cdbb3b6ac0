/*
 * Static helpers that start activities, convert dp to pixels, read the screen width and string
 * resources, and compare result lists. The toWeb overloads all lead to the four-argument form.
 * They pass null share data and showTitle false when the caller leaves those out.
 */
package com.telvora.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvora.travel.app.activity.BaseWebActivity;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.vo.ShareData;

import java.util.List;

public class Utils {

    public static void toWeb(Context context, String url) {
        toWeb(context, url, null);
    }

    public static void toWeb(Context context, String url, ShareData shareData) {
        toWeb(context, url, shareData, false);
    }

    /**
     * Opens url in BaseWebActivity, with the share data and whether its title bar shows.
     */
    public static void toWeb(Context context, String url, ShareData shareData, boolean showTitle) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(BaseWebActivity.ARG_PARAM_URL, url);
        intent.putExtra(BaseWebActivity.ARG_PARAM_SHARE_DATA, shareData);
        intent.putExtra(BaseWebActivity.ARG_PARAM_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    public static void toActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    /**
     * Opens the dialer with a "tel:" url's number filled in.
     */
    public static void call(Context context, String tel) {
        // tel is parsed as it is, so it must already include the "tel:" scheme. ACTION_DIAL only
        // opens the dialer with the number filled in and does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which casts to 28 px instead of 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getString(int id, Object... args) {
        return AppDataUtils.getString(id, args);
    }

    /**
     * True when the two lists differ, compared by their JSON form.
     */
    public static boolean isResultUpdate(List<?> oldList, List<?> newList, Class<?> clazz) {
        // Both lists are serialised with the same class and compared as strings. The tests show
        // that null against an empty list counts as unchanged.
        return !TextUtils.equals(ResponseParser.toJsonResultList(oldList, clazz), ResponseParser.toJsonResultList(newList, clazz));
    }
}
