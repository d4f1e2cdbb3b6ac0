/*
 * Supplies an ease-in-out interpolator: a cubic Bezier timing curve with control points (0.42, 0)
 * and (0.58, 1).
 */
package com.telvora.travel.ui.view.sprite;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

public class Ease {

    public static Interpolator inOut(){
        return PathInterpolatorCompat.create(0.42f,0,0.58f,1);
    }
}
