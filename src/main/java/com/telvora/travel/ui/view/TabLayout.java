/*
 * Builds a row of tabs inside a horizontal LinearLayout from a list of TabEntity items, and tracks
 * which tab is selected. The constructor reads styled attributes into fields. setTabs then
 * rebuilds the row: it inflates one view per entry with a layout chosen by icon gravity, tags each
 * view with its index, and adds it with width rules. updateTabStyles then applies padding, text
 * and icon settings. A click selects the tab and reports onTabSelected, or reports onTabStateReset
 * when that tab is already current; the current index survives state save and restore.
 */
package com.telvora.travel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.travel.R;
import com.telvora.travel.ui.listener.OnTabStateChangeListener;
import com.telvora.travel.utils.DimenUtils;
import com.telvora.travel.utils.ViewUtils;
import com.telvora.travel.vo.TabEntity;

import java.util.ArrayList;

public class TabLayout extends FrameLayout {

    private final Context mContext;

    /**
     * Index of the selected tab; it starts at 0 and is not range-checked, so an index outside the
     * tabs leaves every tab unselected.
     */
    private int mCurrentTab;
    /**
     * Number of tabs from the last rebuild; it bounds every loop over child views and
     * isPositionLegal.
     */
    private int mTabCount;

    /**
     * 图标的各种属性
     */
    private float mIconWidth;
    /**
     * An icon width or height of zero or less, the default, means WRAP_CONTENT in that dimension.
     */
    private float mIconHeight;
    /**
     * Gap between icon and title, set as an icon margin on the side picked from mIconGravity.
     */
    private float mIconTextMargin;
    /**
     * START, END and BOTTOM pick the left, right and bottom tab layouts; any other value uses the
     * top layout.
     */
    private int mIconGravity;
    private boolean mIconVisible;

    /**
     * 标签的各种属性
     */
    private float mTabWidth;
    /**
     * Horizontal padding applied to both sides of every tab view.
     */
    private float mTabPadding;
    /**
     * When true, each tab takes an equal share of the row width, unless mTabWidth is positive.
     */
    private boolean mTabSpaceEqual;

    /**
     * 文字的各种属性
     */
    private float mTextSize;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private boolean mTextBold;

    /**
     * 标签数据存储
     */
    private ArrayList<TabEntity> mTabs;

    /**
     * 容器
     */
    private LinearLayout mTabContainer;


    public TabLayout(Context context) {
        this(context, null, 0);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mTabContainer = new LinearLayout(mContext);
        addView(mTabContainer);
        //获取自定义属性--使用默认值
        initAttributeSet(attrs);
    }

    private OnTabStateChangeListener mOnTabStateChangeListener;

    public void setOnTabStateChangeListener(OnTabStateChangeListener listener) {
        this.mOnTabStateChangeListener = listener;
    }

    private void initAttributeSet(AttributeSet attrs) {
        // attrs is null from the one-argument constructor; each getter below returns its default
        // for any attribute not supplied.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TabLayout);

        //get text attr
        mTextSize = a.getDimension(R.styleable.TabLayout_tl_textsize, DimenUtils.sp2px(mContext, 13));
        mTextSelectColor = a.getColor(R.styleable.TabLayout_tl_textSelectColor, Color.parseColor("#ffffff"));
        mTextUnselectColor = a.getColor(R.styleable.TabLayout_tl_textUnselectColor, Color.parseColor("#AAffffff"));
        mTextBold = a.getBoolean(R.styleable.TabLayout_tl_textBold, false);

        //image attr
        mIconVisible = a.getBoolean(R.styleable.TabLayout_tl_iconVisible, true);
        mIconGravity = a.getInt(R.styleable.TabLayout_tl_iconGravity, Gravity.TOP);
        mIconWidth = a.getDimension(R.styleable.TabLayout_tl_iconWidth, DimenUtils.dip2px(0));
        mIconHeight = a.getDimension(R.styleable.TabLayout_tl_iconHeight, DimenUtils.dip2px(0));
        mIconTextMargin = a.getDimension(R.styleable.TabLayout_tl_iconMargin, DimenUtils.dip2px(2.5f));

        //tab attr
        mTabSpaceEqual = a.getBoolean(R.styleable.TabLayout_tl_tab_space_equal, true);
        mTabWidth = a.getDimension(R.styleable.TabLayout_tl_tab_width, DimenUtils.dip2px(-1));
        // Must follow the two reads above: the fallback padding is dip2px(10) only when tabs
        // neither share space equally nor have a positive width.
        mTabPadding = a.getDimension(R.styleable.TabLayout_tl_tab_padding, (mTabSpaceEqual || mTabWidth > 0) ? DimenUtils.dip2px(0) : DimenUtils.dip2px(10));

        // The TypedArray must not be used after recycling, so every read has to come before this.
        a.recycle();
    }

    /**
     * 关联数据源
     *
     * @param list Tab的数据
     */
    public void setTabs(ArrayList<TabEntity> list) {
        // A null or empty list is ignored and the current tabs stay; otherwise the caller's list
        // object is kept and read again on every selection change.
        if (null != list && list.size() > 0) {
            this.mTabs = list;
            notifyDataSetChanged();
        }
    }

    /**
     * 更新属性设置
     */
    private void notifyDataSetChanged() {
        // Clear the old tab views first, so a second setTabs does not append duplicates.
        mTabContainer.removeAllViews();
        this.mTabCount = mTabs.size();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {
            // Inflate without attaching, so addTab can insert the view at its index with its own
            // layout params.
            if (mIconGravity == Gravity.START) {
                tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_left, mTabContainer, false);
            } else if (mIconGravity == Gravity.END) {
                tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_right, mTabContainer, false);
            } else if (mIconGravity == Gravity.BOTTOM) {
                tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_bottom, mTabContainer, false);
            } else {
                tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_top, mTabContainer, false);
            }
            // The click handler reads this tag back to learn which tab was pressed.
            tabView.setTag(i);
            addTab(i, tabView);
        }

        //重设Style
        updateTabStyles();
    }


    /**
     * 为标签栏添加一个标签
     */
    private void addTab(final int position, View tabView) {
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
        tvTabTitle.setText(mTabs.get(position).getTabTitle());
        ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
        ivTabIcon.setImageResource(mTabs.get(position).getTabUnselectedIcon());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // For example, with tab 1 current, pressing tab 2 calls setCurrentTab(2) and then
                // onTabSelected(2), while pressing tab 1 again only reports onTabStateReset(1) and
                // changes no styles.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mOnTabStateChangeListener != null) {
                        mOnTabStateChangeListener.onTabSelected(position);
                    }
                } else {
                    if (mOnTabStateChangeListener != null) {
                        mOnTabStateChangeListener.onTabStateReset(position);
                    }
                }
            }
        });

        // Equal spacing uses width 0 with weight 1, so four tabs in a 400px row get 100px each;
        // otherwise a tab wraps its content, and a positive mTabWidth overrides both.
        LinearLayout.LayoutParams lp_tab = mTabSpaceEqual ?
                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f) :
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        if (mTabWidth > 0) {
            lp_tab = new LinearLayout.LayoutParams((int) mTabWidth, LayoutParams.MATCH_PARENT);
        }
        mTabContainer.addView(tabView, position, lp_tab);
    }


    /**
     * Updates styles but never calls the listener. Before setTabs, mTabCount is 0, so only the
     * index is stored, and the next rebuild applies it through updateTabStyles.
     */
    public void setCurrentTab(int currentTab) {
        this.mCurrentTab = currentTab;
        updateTabSelection(currentTab);
    }

    /**
     * tab切换之后更新上次的tab和当前tab
     */

    private void updateTabSelection(int currentTab) {
        for (int i = 0; i < mTabCount; ++i) {
            View tabView = mTabContainer.getChildAt(i);
            final boolean isSelect = i == currentTab;
            TextView tabTitle = tabView.findViewById(R.id.tv_tab_title);

            //选中时隐藏红点
            if (isSelect) {
                // A selected tab always loses its dot; showDot must be called again to bring it
                // back.
                hideDot(i);
            }

            tabTitle.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);
            ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
            TabEntity tabEntity = mTabs.get(i);
            ivTabIcon.setImageResource(isSelect ? tabEntity.getTabSelectedIcon() : tabEntity.getTabUnselectedIcon());
        }
    }

    /**
     * 重设各种样式
     */
    private void updateTabStyles() {
        // Runs after every rebuild and picks colours and icons from mCurrentTab as
        // updateTabSelection does, but it does not hide dots.
        for (int i = 0; i < mTabCount; ++i) {
            View tabView = mTabContainer.getChildAt(i);
            tabView.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);

            //第一步，设置文字大小和加粗
            TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
            tvTabTitle.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
            // mTextSize is already in pixels, so the pixel unit keeps it from being scaled a
            // second time.
            tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            if (mTextBold) {
                tvTabTitle.getPaint().setFakeBoldText(mTextBold);
            }
            //第二步，设置icon
            ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
            if (mIconVisible) {
                ivTabIcon.setVisibility(VISIBLE);
                TabEntity tabEntity = mTabs.get(i);
                ivTabIcon.setImageResource(i == mCurrentTab ? tabEntity.getTabSelectedIcon() : tabEntity.getTabUnselectedIcon());
                // For example, a width of 24px and a height of 0 give a 24px-wide icon whose
                // height wraps its content.
                LinearLayout.LayoutParams lp_icon = new LinearLayout.LayoutParams(mIconWidth <= 0 ? LayoutParams.WRAP_CONTENT : (int) mIconWidth, mIconHeight <= 0 ? LayoutParams.WRAP_CONTENT : (int) mIconHeight);
                // START sets the right margin, END the left, BOTTOM the top, and any other gravity
                // the bottom.
                if (mIconGravity == Gravity.START) {
                    lp_icon.rightMargin = (int) mIconTextMargin;
                } else if (mIconGravity == Gravity.END) {
                    lp_icon.leftMargin = (int) mIconTextMargin;
                } else if (mIconGravity == Gravity.BOTTOM) {
                    lp_icon.topMargin = (int) mIconTextMargin;
                } else {
                    lp_icon.bottomMargin = (int) mIconTextMargin;
                }
                ivTabIcon.setLayoutParams(lp_icon);
            } else {
                ivTabIcon.setVisibility(GONE);
            }
        }
    }

    public void showDot(int position) {
        // Positions outside 0..mTabCount-1 are ignored, including any call made before setTabs.
        if (isPositionLegal(position)) {
            RoundView rvDot = mTabContainer.getChildAt(position).findViewById(R.id.rv_dot);
            ViewUtils.showView(rvDot);
        }
    }

    public void hideDot(int position) {
        if (isPositionLegal(position)) {
            RoundView rvDot = mTabContainer.getChildAt(position).findViewById(R.id.rv_dot);
            ViewUtils.goneView(rvDot);
        }
    }


    private boolean isPositionLegal(int position) {
        return position >= 0 && position < mTabCount;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", mCurrentTab);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable instanceState = state;
        // A state that is not a Bundle is passed to the parent unchanged, and the current index is
        // kept.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mCurrentTab = bundle.getInt("mCurrentTab");
            instanceState = bundle.getParcelable("state");
            // Re-applies the selection only for a non-zero index on an existing row; with no tab
            // views yet, the next setTabs styles the restored index through updateTabStyles.
            if (mCurrentTab != 0 && mTabContainer.getChildCount() > 0) {
                updateTabSelection(mCurrentTab);
            }
        }
        // The parent must receive its own unwrapped state, not the Bundle built in
        // onSaveInstanceState.
        super.onRestoreInstanceState(instanceState);
    }
}
