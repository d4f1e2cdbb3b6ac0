/*
 * Extends ViewPager to work with a LoopPagerAdapter, turning pager indexes into real data indexes
 * through the adapter's currPosition. The constructor registers an internal
 * DefaultOnPageChangeListener with the base class. The addOnPageChangeListener override only
 * stores one outside listener, which then receives real indexes from that internal listener. A
 * touch that ends within the touch slop of where it began is reported as an item click with the
 * current real index.
 */
package com.telvora.travel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.telvora.travel.R;
import com.telvora.travel.ui.adapter.LoopPagerAdapter;
import com.telvora.travel.ui.listener.OnLoopItemClickListener;

/**
 * ViewPager for loop
 */
public class LoopViewPager extends ViewPager {

    /**
     * Defaults to true from the canLoop attribute, and setCanLoop updates it.
     */
    private boolean mCanLoop;
    private LoopPagerAdapter mAdapter;
    private float mTouchSlop;
    /**
     * X of the last ACTION_DOWN seen while a click listener is set; reset to 0 after each
     * ACTION_UP.
     */
    private float mLastX = 0;

    private ViewPager.OnPageChangeListener mDefaultOnPageChangeListener;
    /**
     * The single outside listener, fed by DefaultOnPageChangeListener; each
     * addOnPageChangeListener call replaces it.
     */
    private ViewPager.OnPageChangeListener mLoopOnPageChangeListener;
    private OnLoopItemClickListener mOnLoopItemClickListener;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultOnPageChangeListener = new DefaultOnPageChangeListener();

        initAttributeSet(context, attrs);
        // Keeps three pages on each side of the current one attached.
        setOffscreenPageLimit(3);
        // super is called directly because the override below only stores listeners instead of
        // registering them.
        super.addOnPageChangeListener(mDefaultOnPageChangeListener);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoopViewPager);
        mCanLoop = ta.getBoolean(R.styleable.LoopViewPager_canLoop, true);
        ta.recycle();
        // Device-scaled slop in pixels, used to tell a tap from a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLoop(boolean canLoop) {
        this.mCanLoop = canLoop;

        if (!canLoop) {
            // The pager jumps without animation from its looping index to the real index, computed
            // through the current adapter before the adapter's mode is switched.
            setCurrentItem(getCurrentPosition(), false);
        }
        if (mAdapter != null) {
            mAdapter.setCanLoop(canLoop);
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isCanLoop() {
        return mCanLoop;
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        // The cast throws ClassCastException for any other PagerAdapter type. The loop flag is
        // applied to the adapter before the base class installs it.
        this.mAdapter = (LoopPagerAdapter) adapter;
        this.mAdapter.setCanLoop(canLoop);
        super.setAdapter(mAdapter);
        // When looping, starts at pager index dataSize instead of 0, so the user can swipe backward
        // right away. With 5 items the pager starts at 5. Without looping it starts at 0.
        setCurrentItem(canLoop ? mAdapter.getDataSize() : 0, false);
    }

    /**
     * @return 当前的index
     */
    public int getCurrentPosition() {
        // Returns 0 when no adapter is set.
        return mAdapter != null ? mAdapter.currPosition(super.getCurrentItem()) : 0;
    }

    /**
     * 抬起时移动距离小于touchSlop则视为item点击
     *
     * @param event MotionEvent.ACTION_UP
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Click tracking runs only while a listener is set, and the event always reaches the base
        // class too, so swiping still works.
        if (mOnLoopItemClickListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float newX = event.getX();
                    // Only horizontal travel is measured. With a slop of 24, a press at x 100
                    // released at x 110 counts as a click.
                    if (Math.abs(mLastX - newX) < mTouchSlop) {
                        //perform click
                        mOnLoopItemClickListener.onItemClick(getCurrentPosition());
                    }
                    mLastX = 0;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnLoopItemClickListener(OnLoopItemClickListener onLoopItemClickListener) {
        this.mOnLoopItemClickListener = onLoopItemClickListener;
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Stores instead of registering, so only the last listener passed here is notified,
        // through DefaultOnPageChangeListener.
        this.mLoopOnPageChangeListener = listener;
    }

    /**
     * 封装OnPageChangeListener
     */
    class DefaultOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at -1, which no real index equals, so the first selection is always passed on.
         */
        private int mPreviousPosition = -1;

        public DefaultOnPageChangeListener() {

        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter.currPosition(position);
            // A repeat of the same real index is not reported again.
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;

                if (mLoopOnPageChangeListener != null) {
                    mLoopOnPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mLoopOnPageChangeListener != null) {
                // Reports real indexes, as onPageSelected does. At the last real item, the offset
                // is not passed on. Past the halfway point it reports page 0, otherwise the same
                // page at offset 0.
                int realPosition = mAdapter.currPosition(position);
                if (realPosition != mAdapter.getDataSize() - 1) {
                    mLoopOnPageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else {
                    // With 5 items, a scroll from real index 4 at offset 0.7 reports (0, 0, 0),
                    // and at offset 0.3 it reports (4, 0, 0).
                    if (positionOffset > .5) {
                        mLoopOnPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        mLoopOnPageChangeListener.onPageScrolled(realPosition, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mLoopOnPageChangeListener != null) {
                // Scroll state changes pass through unchanged.
                mLoopOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
