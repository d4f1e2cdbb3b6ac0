package com.telvora.travel.ui.widget;

import android.content.Context;
import android.widget.Scroller;

import com.telvora.travel.ui.view.sprite.Ease;

/**
 * The banner's page scroller: it eases in and out.
 */
public class BannerScroller extends Scroller {

    public BannerScroller(Context context) {
        super(context, Ease.inOut());
    }
}
