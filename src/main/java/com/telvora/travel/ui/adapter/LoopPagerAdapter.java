/*
 * A ViewPager adapter that repeats its data many times so the pager can be swiped on in one
 * direction for a long time. instantiateItem maps each pager position back to a data index with
 * currPosition, and getView binds the view through a ViewHolder from the creator. Views removed in
 * destroyItem go into a cache and are reused by later getView calls. Because getItemPosition
 * always reports POSITION_NONE, setData makes the pager rebuild every page.
 */
package com.telvora.travel.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telvora.travel.ui.holder.ViewHolder;
import com.telvora.travel.ui.holder.ViewHolderCreator;
import com.telvora.travel.utils.StrongUtils;

import java.util.LinkedList;
import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {

    /**
     * With looping on, the page count is the data size times this factor: 4 items give 200 pages.
     */
    private static final int LOOP_FACTORY = 50;

    private ViewHolderCreator mHolderCreator;
    /**
     * May be null; getDataSize treats null as zero items.
     */
    private List<T> mData;
    private boolean mCanLoop = true;
    /**
     * Views handed back by destroyItem wait here; getView takes from the front, and each one keeps
     * its ViewHolder in its tag.
     */
    private LinkedList<View> mCache;


    public LoopPagerAdapter(ViewHolderCreator creator, List<T> data) {
        mData = data;
        mHolderCreator = creator;
        mCache = new LinkedList<>();
    }

    public void setData(List<T> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With looping off the count is just the data size, so no page repeats.
        return mCanLoop ? getDataSize() * LOOP_FACTORY : getDataSize();
    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view stays in the cache after removal so the next instantiateItem can bind new data
        // into it instead of creating a new holder.
        container.removeView(view);
        mCache.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position can reach size × 50 − 1, so it is folded to a data index before
        // binding.
        int real = currPosition(position);
        View view = getView(real, container);
        container.addView(view);
        return view;
    }


    /**
     * Every page is rebuilt on notifyDataSetChanged, so pages already shown bind the new data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    public View getView(int position, ViewGroup container) {
        View view;
        ViewHolder holder;
        // Reuse a view removed in destroyItem when one is available
        if (mCache.size() == 0) {
            // A newly created view stores its holder as its tag so the view can be rebound after a
            // trip through the cache.
            holder = mHolderCreator.createHolder();
            view = holder.createView(container.getContext());
            view.setTag(holder);
        } else {
            view = mCache.removeFirst();
            holder = (ViewHolder) view.getTag();
        }
        // With no data the view is returned unbound, holding whatever content it had before.
        if (!StrongUtils.isEmpty(mData)) {
            holder.update(container.getContext(), position, mData.get(position));
        }
        return view;
    }

    // Maps a looped pager position to an index into the data
    public int currPosition(int position) {
        int dataSize = getDataSize();
        // Five items and pager position 12 give index 2; with no data every position maps to 0.
        return dataSize == 0 ? 0 : position % dataSize;
    }


    /**
     * The new value changes what getCount returns, but no notify is sent here, so the pager only
     * sees it on its next refresh.
     */
    public void setCanLoop(boolean canLoop) {
        this.mCanLoop = canLoop;
    }

}
