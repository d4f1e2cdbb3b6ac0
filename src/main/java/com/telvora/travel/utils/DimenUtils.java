package com.telvora.travel.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    /**
     * Uses the system display metrics, for callers that have no Context.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
