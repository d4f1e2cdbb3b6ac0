/*
 * Hosts a LoopViewPager with a row of indicator dots and can page forward on a timer. setData
 * binds items through a LoopPagerAdapter built from the holder creator. setPageIndicator must
 * follow setData, because it builds one dot per current item and returns early when there is no
 * data. Auto-looping posts a ScrollTask that advances one page and reposts itself every mInterval
 * milliseconds, with mIsLooping guarding that chain. Touches pause the timer on press and restart
 * it on release when mCanAutoLoop is set. During construction the pager's scroller is replaced by
 * a BannerScroller through reflection.
 */
package com.telvora.travel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvora.travel.R;
import com.telvora.travel.ui.adapter.LoopPagerAdapter;
import com.telvora.travel.ui.holder.ViewHolderCreator;
import com.telvora.travel.ui.listener.OnLoopItemClickListener;
import com.telvora.travel.ui.widget.BannerScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner<T> extends LinearLayout {

    //UI
    private LoopViewPager mLoopViewPager;
    /**
     * One dot per data item, in data order; setPageIndicator rebuilds them.
     */
    private ArrayList<ImageView> mIndicatorViews = new ArrayList<>();
    private LinearLayout mIndicatorLayout;
    private int[] mIndicatorResId;

    //data
    private List<T> mData;
    private ViewHolderCreator mViewHolderCreator;
    private LoopPagerAdapter mPagerAdapter;
    /**
     * True while a ScrollTask chain should keep running; ScrollTask.run checks it before
     * advancing.
     */
    private boolean mIsLooping;
    private boolean mCanLoop;
    /**
     * Decides whether a touch release restarts the timer, and startLooping sets it to true.
     */
    private boolean mCanAutoLoop;
    /**
     * Delay in milliseconds between automatic advances: 5000 unless startLooping or setInterval
     * changes it.
     */
    private long mInterval;
    private Runnable mScrollTask;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        initView(context);
        // Created last, so it exists before any caller of startLooping can post it.
        mScrollTask = new ScrollTask(this);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true puts the layout's contents directly under this
        // LinearLayout, so the pager and indicator are found inside this view.
        View container = LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        mLoopViewPager = container.findViewById(R.id.lvp_loop);
        mIndicatorLayout = container.findViewById(R.id.indicator);
        // Runs after mLoopViewPager is assigned, because the scroller is installed on that
        // instance.
        initBannerScroller();
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        // Loop and auto-loop both default to true.
        mCanLoop = typedArray.getBoolean(R.styleable.Banner_canLoop, true);
        mCanAutoLoop = typedArray.getBoolean(R.styleable.Banner_canAutoLoop, true);
        mInterval = 5000;
        typedArray.recycle();
    }

    /**
     * 通过反射将ViewPager的mScroller替换为BannerScroller
     */
    private void initBannerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            BannerScroller scroller = new BannerScroller(mLoopViewPager.getContext());
            scrollerField.set(mLoopViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param ev up 时重置循环
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses auto-looping, so no automatic advance fires while a finger is down.
        // Release, cancel or outside restarts it with a full interval. Both happen only when
        // mCanAutoLoop is set, and the event is still passed on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mCanAutoLoop) {
                    startLooping(mInterval);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (mCanAutoLoop) {
                    stopLooping();
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startLooping(long interval) {
        // Removing any pending task first keeps a single ScrollTask chain, so a second call just
        // restarts the countdown. For example, startLooping(3000) advances the first page 3000 ms
        // later and then every 3000 ms. It also sets mCanAutoLoop, so touch releases restart the
        // timer afterwards.
        if (mIsLooping) {
            stopLooping();
        }

        this.mCanAutoLoop = true;
        this.mInterval = interval;
        this.mIsLooping = true;
        postDelayed(mScrollTask, mInterval);
    }

    public void stopLooping() {
        mIsLooping = false;
        // removeCallbacks drops the queued ScrollTask, and the false flag also makes run skip
        // advancing.
        removeCallbacks(mScrollTask);
    }

    /**
     * @param indicatorResId 小圆点的图片id,0 未选中，1 选中状态
     */
    public void setPageIndicator(int[] indicatorResId) {
        // Old dots are discarded first, so repeated calls do not pile them up. The ids are kept
        // even when there is no data yet.
        mIndicatorLayout.removeAllViews();
        mIndicatorViews.clear();
        this.mIndicatorResId = indicatorResId;

        if (mData == null){
            return;
        }

        // indicatorResId needs at least two entries, or the indexing here throws.
        for (int count = 0; count < mData.size(); count++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(5, 0, 5, 0);
            //默认选中的是第一张图片，下标为 0
            if (mIndicatorViews.isEmpty()) {
                imageView.setImageResource(indicatorResId[1]);
            } else {
                imageView.setImageResource(indicatorResId[0]);
            }
            mIndicatorViews.add(imageView);
            mIndicatorLayout.addView(imageView);
        }

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is set to selected and then reset unless it matches, which leaves
                // exactly one selected dot. The modulo folds a looping pager position into a data
                // index: with 5 items, position 7 selects dot 2.
                for (int i = 0; i < mIndicatorViews.size(); i++) {
                    mIndicatorViews.get(i).setImageResource(indicatorResId[1]);
                    if (i != position%mPagerAdapter.getDataSize()){
                        mIndicatorViews.get(i).setImageResource(indicatorResId[0]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // setOnPageChangeListener replaces any listener set earlier through the same method.
        mLoopViewPager.setOnPageChangeListener(listener);
    }

    public void setCanAutoLoop(boolean canAutoLoop) {
        // Takes effect at once: enabling starts the timer at the current interval, and disabling
        // stops it.
        this.mCanAutoLoop = canAutoLoop;
        if (this.mCanAutoLoop) {
            startLooping(mInterval);
        } else {
            stopLooping();
        }
    }

    public void setInterval(long interval) {
        // The interval is always stored, but the timer restarts only when auto-looping is enabled.
        // Otherwise it applies at the next start.
        this.mInterval = interval;
        if (mCanAutoLoop) {
            startLooping(mInterval);
        }
    }

    /**
     * 将数据与holder绑定
     *
     * @param holderCreator
     * @param data
     */
    public void setData(ViewHolderCreator holderCreator, List<T> data) {
        this.mData = data;
        // Passing the same creator instance keeps the adapter and only swaps its data, so the
        // pager position is kept. A different creator builds a new adapter and installs it, and
        // the pager jumps back to its starting page. The dots are not rebuilt here, so call
        // setPageIndicator afterwards.
        if (mViewHolderCreator != null && mViewHolderCreator == holderCreator) {
            mPagerAdapter.setData(mData);
        } else {
            this.mViewHolderCreator = holderCreator;
            this.mPagerAdapter = new LoopPagerAdapter(holderCreator, mData);
            this.mLoopViewPager.setAdapter(mPagerAdapter, mCanLoop);
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    public int size() {
        // Zero before setData or after null data.
        return mData == null ? 0 : mData.size();
    }


    public void setCanLoop(boolean canLoop) {
        this.mCanLoop = canLoop;
        // The pager also updates its adapter and, when looping is turned off, jumps to the real
        // index.
        this.mLoopViewPager.setCanLoop(canLoop);
    }

    public void setOnLoopItemClickListener(OnLoopItemClickListener onItemClickListener) {
        // Passing null clears the pager's click listener.
        if (onItemClickListener == null) {
            this.mLoopViewPager.setOnLoopItemClickListener(null);
        } else {
            this.mLoopViewPager.setOnLoopItemClickListener(onItemClickListener);
        }
    }

    /**
     * Runnable posted on this view's message queue; it reaches the banner through a WeakReference.
     */
    class ScrollTask implements Runnable {

        private final WeakReference<Banner> reference;

        ScrollTask(Banner banner) {
            this.reference = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            Banner banner = this.reference.get();
            // The chain stops when the banner is gone, the pager is missing or looping has been
            // turned off. Otherwise it moves one page forward, for example from pager index 5 to
            // 6, and reposts itself, so each run schedules the next.
            if (banner != null && banner.mLoopViewPager != null && banner.mIsLooping) {
                int appendPosition = banner.mLoopViewPager.getCurrentItem() + 1;
                banner.mLoopViewPager.setCurrentItem(appendPosition);
                banner.postDelayed(banner.mScrollTask, banner.mInterval);
            }
        }
    }
}
