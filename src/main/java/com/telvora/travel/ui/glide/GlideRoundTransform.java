/*
 * A Glide transformation that center-crops a bitmap to the requested size and then rounds its
 * corners. The radius is converted from dp to pixels once, in the constructor. equals, hashCode
 * and the disk cache key depend only on the class name and that pixel radius. So instances with
 * the same radius share cached results, and different radii get separate cache entries.
 */
package com.telvora.travel.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.telvora.travel.utils.Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an image to its view and rounds its corners by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        mRadius = Utils.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the bitmap at its final output size, so
        // a later crop cannot cut them off.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
