/*
 * Builds a home screen list with a fixed set of rows, one section per row, each filled from its
 * own list field. getItemViewType turns a position into a type number. onCreateViewHolder picks a
 * holder class for that number, falling back to a blank layout when the section's list is empty at
 * that moment. onBindViewHolder dispatches on the holder's class to a set…View method, which
 * rebuilds the section's child views from the current list. Each setter replaces one list only
 * when Utils.isResultUpdate reports a change, then calls notifyItemChanged with a TYPES value used
 * as the row position. Taps open pages through Utils.toWeb, SearchActivity, HomeActivity or the
 * system location settings.
 */
package com.telvora.travel.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvora.travel.R;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.activity.SearchActivity;
import com.telvora.travel.http.model.AceList;
import com.telvora.travel.http.model.BannerList;
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.http.model.EditorColunm;
import com.telvora.travel.http.model.EditorSelectList;
import com.telvora.travel.http.model.FunNewsList;
import com.telvora.travel.http.model.ThemeList;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.http.model.YouxuanList;
import com.telvora.travel.ui.holder.ViewHolder;
import com.telvora.travel.ui.holder.ViewHolderCreator;
import com.telvora.travel.ui.view.Banner;
import com.telvora.travel.ui.view.MyGridView;
import com.telvora.travel.utils.DimenUtils;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.utils.ViewUtils;
import com.telvora.travel.vo.ShareData;

import java.util.Collection;
import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Factory handed to Banner.setData together with bannerList on every banner bind. Each call to
     * createHolder returns a fresh BannerImageHolderView. It is built once in the constructor, so
     * every bind passes the same creator object.
     */
    private ViewHolderCreator<BannerImageHolderView> mHolderCreator;

    /**
     * Inner (non-static) class, so it can read the adapter's mContext and the shared
     * mLocationManager. The search button and the nearby area register this same listener, and
     * onClick tells them apart by view id.
     */
    public class SearchHolder extends BaseHolder  implements View.OnClickListener{

        View searchBtn;
        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            searchBtn = itemView.findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(this);
            View location = itemView.findViewById(R.id.llNear);
            location.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any other id that reaches this listener does nothing, because neither branch
            // matches.
            if (v.getId() == R.id.searchBtn) {
                Utils.toActivity(mContext, SearchActivity.class);
            }else if (v.getId() == R.id.llNear) {
                //检测网络定位是否开启
                if (mLocationManager == null ) {
                    // The manager is fetched on the first tap and cached on the adapter, so later
                    // taps from any SearchHolder reuse it.
                    mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                }
                // Only the network provider is checked here. GPS being on does not count, so with
                // network location off the dialog is shown even when GPS is enabled.
                boolean isNetworkProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isNetworkProvider) {
                    Utils.toWeb(mContext,"https://m.portal.example/zjnearby");

                }else {
                    // The dialog asks the user to open the location settings screen and turn on
                    // high-accuracy mode. The positive button goes there, and the negative button
                    // only closes the dialog.
                    new AlertDialog.Builder(mContext).setMessage("请前往\"设置-位置服务\"界面开启高精确度模式以正常使用此功能").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // An activity started from a Context that is not an Activity needs
                            // FLAG_ACTIVITY_NEW_TASK. Setting it keeps the launch working whatever
                            // kind of Context the adapter was built with.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }
        }
    }

    /**
     * These int constants hold the same numbers as the TYPES enum, and the code compares against
     * both forms. Each setter also passes a TYPES value to notifyItemChanged as a row position.
     * Both only work while getItemViewType keeps giving position n the type n.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_FUN_NEWS = 3;
    private static final int TYPE_DISCOUNT = 4;
    private static final int TYPE_CITY_RECOMMEND = 5;
    private static final int TYPE_TOUR_RECOMMEND_LIST = 6;
    private static final int TYPE_ACE = 7;
    private static final int TYPE_EDITOR_SELECT = 8;
    private static final int TYPE_EDITOR_COLUMN = 9;
    private static final int TYPE_THEME = 10;
    /**
     * Used for inflating every section view, for Glide requests, for dialogs and for starting
     * activities and web pages.
     */
    private Context mContext;
    /**
     * One list per section. onCreateViewHolder reads them to decide whether a row gets a real
     * holder, and the bind methods read them again each time a row is bound.
     */
    private List<BannerList.Item> bannerList;
    private List<FunNewsList.Item> mFunNewsList;
    private List<YouxuanList.Item> mYouxuanList;
    private List<CityRecommendList.Item> mCityRecommendList;
    private List<TourRecommendList.Item> tourRecommendList;
    private List<AceList.Item> mAceList;
    private List<EditorColunm.Item> mEditorColunmList;
    private List<ThemeList.Item> mThemeList;
    private List<EditorSelectList.Item> mEditorSelectList;
    /**
     * Stores the given list references unchanged. The lists should be set before the RecyclerView
     * first creates holders, because a list that is empty at that point makes its row a blank
     * EmptyHolder.
     */
    public HomeRecyclerViewAdapter(Context context, List<BannerList.Item> bannerList, List<FunNewsList.Item> funNewsList, List<YouxuanList.Item> youxuanList, List<CityRecommendList.Item> cityRecommendList, List<TourRecommendList.Item> tourRecommendList, List<EditorSelectList.Item> editorSelectList, List<EditorColunm.Item> editorColunmList, List<AceList.Item> aceList, List<ThemeList.Item> themeList) {
        mContext = context;
        this.bannerList = bannerList;
        mFunNewsList = funNewsList;
        mYouxuanList = youxuanList;
        this.mCityRecommendList = cityRecommendList;
        this.tourRecommendList = tourRecommendList;
        mAceList = aceList;
        mEditorColunmList = editorColunmList;
        mEditorSelectList = editorSelectList;
        mThemeList = themeList;
        mHolderCreator = new ViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Starts as a blank holder. Most branches below replace it only when their section's list
        // is non-empty. Search and category always get their real holder. Type numbers that match
        // no branch, such as TYPE_EMPTY, keep the blank one.
        RecyclerView.ViewHolder viewHolder = new EmptyHolder(getView(R.layout.layout_empty));
        if (viewType == TYPE_BANNER) {
           if (!StrongUtils.isEmpty(bannerList)) {
               viewHolder = new BannerHolder(getView(R.layout.layout_banner));
           }
        }else if (viewType == TYPE_SEARCH) {
            View view = getView(R.layout.layout_search);

            // getView inflates without a parent, so the XML root's size attributes are dropped.
            // These params make the search bar span the full width with its own height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            viewHolder = new SearchHolder(view);
        }else if (viewType == TYPE_CATEGORY) {
            viewHolder = new CategoryHolder(getView(R.layout.layout_category));
        }else if (viewType == TYPE_FUN_NEWS) {
            // 第3项显示特色主题
            if (!StrongUtils.isEmpty(mThemeList)) {
                viewHolder = new ThemeHolder(getView(R.layout.layout_theme));
            }
        }else if (viewType == TYPE_DISCOUNT) {
            // 第4项显示好玩资讯
            if (!StrongUtils.isEmpty(mFunNewsList)) {
                viewHolder = new FunNewsHolder(getView(R.layout.layout_news));
            }
        }else if (viewType == TYPE_CITY_RECOMMEND) {

            if (!StrongUtils.isEmpty(mCityRecommendList)) {
                viewHolder = new CityRecommendHolder(getView(R.layout.layout_city_recommend));
            }
        }else if (viewType == TYPES.TYPE_TOUR_RECOMMEND_LIST.getType()) {

            if (!StrongUtils.isEmpty(tourRecommendList)) {
                viewHolder = new TourRecommendHolder(getView(R.layout.layout_play_recommend));
            }
        }else if (viewType == TYPES.TYPE_ACE.getType()) {
            if (!StrongUtils.isEmpty(mAceList)) {
                viewHolder = new AceHolder(getView(R.layout.layout_ace));
            }
        }else if (viewType == TYPES.TYPE_EDITOR_SELECT.getType()) {
            if (!StrongUtils.isEmpty(mEditorSelectList)) {
                viewHolder = new EditorSelectHolder(getView(R.layout.layout_editor_select));
            }
        }else if (viewType == TYPES.TYPE_EDITOR_COLUMN.getType()) {
            if (!StrongUtils.isEmpty(mEditorColunmList)) {
                viewHolder = new EditorColumnHolder(getView(R.layout.layout_editor_column));
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatch goes by holder class, not by position or view type. An EmptyHolder matches none
        // of these branches, so its row is left as the inflated blank layout.
        if (viewHolder instanceof BannerHolder ) {
            Banner banner = ((BannerHolder)viewHolder).banner;
            banner.setData(mHolderCreator,bannerList);
            banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

            banner.setCanAutoLoop(true);
        }else if (viewHolder instanceof CategoryHolder) {
            // A new HomeCategoryAdapter is created and attached on every bind of the category row.
            HomeCategoryAdapter adapter = new HomeCategoryAdapter(mContext);
            ((CategoryHolder) viewHolder).gridView.setAdapter(adapter);
        }else if (viewHolder instanceof FunNewsHolder) {
            setFunNewsView(viewHolder);
        }else if (viewHolder instanceof DiscountHolder) {
            setDiscountView((DiscountHolder) viewHolder);
        }else if (viewHolder instanceof CityRecommendHolder) {
            setCityRecommend((CityRecommendHolder) viewHolder);
        }else if (viewHolder instanceof TourRecommendHolder) {
            setPlayRecommend((TourRecommendHolder) viewHolder);
        }else if (viewHolder instanceof AceHolder) {
            setAceView((AceHolder) viewHolder);
        }else if (viewHolder instanceof EditorSelectHolder) {
            // The adapter position i is passed through as the second argument.
            setEditorSelectView((EditorSelectHolder) viewHolder,i);
        }else if (viewHolder instanceof EditorColumnHolder) {
            setEditorColumnView((EditorColumnHolder) viewHolder);
        }else if (viewHolder instanceof ThemeHolder) {
            setThemeView((ThemeHolder) viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // TYPES has 12 constants, so there are 12 rows. getItemViewType maps only positions 0 to
        // 9, so positions 10 and 11 fall back to TYPE_EMPTY and show the blank layout.
        return TYPES.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to 9 keep this value, which onCreateViewHolder turns into an
        // EmptyHolder.
        int viewType = TYPE_EMPTY;
        // Position n gets type n for n from 0 to 9. The setters depend on this when they pass a
        // type value to notifyItemChanged as the row to refresh.
        if (position == 0) {
            viewType = TYPE_BANNER;
        }else if (position == 1){
            viewType = TYPE_SEARCH;
        }else if (position == 2) {
            viewType = TYPE_CATEGORY;
        }else if (position == 3) {
            viewType = TYPE_FUN_NEWS;
        }else if (position == 4) {
            viewType = TYPE_DISCOUNT;
        }else if (position == 5) {
            viewType = TYPE_CITY_RECOMMEND;
        }else if (position == 6) {
            viewType = TYPES.TYPE_TOUR_RECOMMEND_LIST.getType();
        }else if (position == 7) {
            viewType = TYPES.TYPE_ACE.getType();
        }else if (position == 8) {
            viewType = TYPES.TYPE_EDITOR_SELECT.getType();
        }else if (position == 9) {
            viewType = TYPES.TYPE_EDITOR_COLUMN.getType();
        }
        return viewType;
    }

    /**
     * Holder for the blank layout_empty row. It is used whenever a section has no data at creation
     * time or the type is unmapped.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Base for the section holders. It keeps the item's root view as viewContainer.
     */
    public class BaseHolder extends RecyclerView.ViewHolder{

        View viewContainer;
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
            viewContainer = itemView;
        }
    }

    /**
     * Looks up the Banner view. Data, indicator and auto loop are set on each bind.
     */
    public class BannerHolder extends BaseHolder{

        Banner banner;
        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);

        }
    }


    /**
     * The grid gets a new HomeCategoryAdapter on each bind.
     */
    public class CategoryHolder extends BaseHolder {

        MyGridView gridView;
        CategoryHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridview);
        }
    }

    /**
     * Header and footer texts, and the footer's tap that opens the news column page, are set once
     * here when the holder is created. Only the container's news rows are rebuilt on each bind, by
     * setFunNewsView.
     */
    public class FunNewsHolder extends BaseHolder {
        View header;
        View footer;
        LinearLayout container;
        FunNewsHolder(@NonNull View itemView) {
            super(itemView);
             header = itemView.findViewById(R.id.header);
             footer = itemView.findViewById(R.id.footer);
             container = itemView.findViewById(R.id.container);
            TextView tvTitle = header.findViewById(R.id.tvTitle);
            tvTitle.setText("最新好玩资讯");
            TextView tvDes = header.findViewById(R.id.tvDes);
            tvDes.setText("给你最新浙江旅游热点");

            TextView tvFooter = footer.findViewById(R.id.tvTitle);
            tvFooter.setText("更多好玩资讯");
            tvFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.toWeb(mContext,"https://m.portal.example/column/news");
                }
            });
        }
    }


    /**
     * Header text and product rows are filled in setDiscountView, not here. The footer view is
     * looked up but nothing is attached to it.
     */
    public class DiscountHolder extends BaseHolder {
        View header;
        View footer;
        LinearLayout container;
        DiscountHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            footer = itemView.findViewById(R.id.footer);
            container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * The footer tap is wired once here. It restarts HomeActivity with "strategy" under
     * HomeActivity.ARG_SWITCH_TAB. The header and footer texts are set on each bind by
     * setCityRecommend.
     */
    public class CityRecommendHolder extends BaseHolder {
        View header;
        MyGridView gridView;
        View footer;
        CityRecommendHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            gridView = itemView.findViewById(R.id.gridview);
            footer = itemView.findViewById(R.id.footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,HomeActivity.class);
                    intent.putExtra(HomeActivity.ARG_SWITCH_TAB,"strategy");
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * Only the header and container are looked up. setPlayRecommend fills both on each bind.
     */
    public class TourRecommendHolder extends BaseHolder {
        View header;
        LinearLayout container;
        View footer;
        public TourRecommendHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Titles and the footer tap that opens the theme list page are set once when the holder is
     * created. The grid's size and adapter are set on each bind by setThemeView.
     */
    public class ThemeHolder extends BaseHolder {
        View header;
        MyGridView gridView;
        View footer;
        ThemeHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            gridView = itemView.findViewById(R.id.gridview);
            footer = itemView.findViewById(R.id.footer);
            TextView tvTitle = header.findViewById(R.id.tvTitle);
            tvTitle.setText("浙里特色主题");
            TextView tvDes = header.findViewById(R.id.tvDes);
            tvDes.setText("最具特色旅游主题");
            TextView tvFooter = footer.findViewById(R.id.tvTitle);
            tvFooter.setText("更多特色主题");
            tvFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.toWeb(mContext,"https://m.portal.example/poi/lists");
                }
            });
        }
    }


    /**
     * setAceView sets the header text and rebuilds the container's rows on each bind.
     */
    public class AceHolder extends BaseHolder {
        View header;
        LinearLayout container;
        public AceHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            container = itemView.findViewById(R.id.container);
        }
    }


    /**
     * setEditorSelectView sets the header text and rebuilds the container's column blocks on each
     * bind.
     */
    public class EditorSelectHolder extends BaseHolder {
        View header;
        LinearLayout container;
        public EditorSelectHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            container = itemView.findViewById(R.id.container);
        }
    }


    /**
     * No header is looked up. The footer tap opens the column list page, and setEditorColumnView
     * gives the grid a new adapter on each bind.
     */
    public class EditorColumnHolder extends BaseHolder {
        MyGridView gridView;
        View footer;
        public EditorColumnHolder(View itemView) {
            super(itemView);
            footer = itemView.findViewById(R.id.footer);
            gridView = itemView.findViewById(R.id.gridview);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.toWeb(mContext,"https://m.portal.example/column/column_list?pv_from=index-rec");

                }
            });
        }
    }


    /**
     * One banner page. createView must run before update, because update loads into the imageView
     * that createView assigns. onClick then uses the item stored by the latest update.
     */
    class BannerImageHolderView implements ViewHolder<BannerList.Item>, View.OnClickListener {
        private ImageView imageView;
        private BannerList.Item mItem;
        @Override
        public View createView(Context context) {
            // Inflated without a parent. FIT_XY stretches the image to fill the view and ignores
            // its aspect ratio.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner,null,false);
            imageView = view.findViewById(R.id.iv);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }

        @Override
        public void update(Context context, int position, BannerList.Item data) {
            Glide.with(context).asDrawable().load(data.thumb).into(imageView);
            mItem = data;
            // The listener is set again on every update. The same object serves each time, and it
            // reads mItem when tapped.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Opens the banner's url with its thumb and title as ShareData. It relies on update
            // having stored mItem before the first tap.
            Utils.toWeb(mContext,mItem.url,new ShareData(mItem.thumb,mItem.title));
        }
    }

    /**
     * Hides the container through ViewUtils.goneView and returns true when StrongUtils.isEmpty
     * reports the collection empty. Otherwise it returns false and leaves the container's
     * visibility as it was.
     */
    private boolean checkShouldHideContainer(Collection<?> datas,View container) {
        boolean shouldHide = false;
        if (StrongUtils.isEmpty(datas)) {
            ViewUtils.goneView(container);
            shouldHide = true;
        }
        return shouldHide;
    }

    /**
     * Inflates with no parent, so the root's layout_width and layout_height from the XML are not
     * applied. That is why several sections set explicit layout params after inflating.
     */
    private View getView(int layout) {
        return View.inflate(mContext, layout,null);
    }

    /**
     * Row 9 shows the editor columns, so TYPE_EDITOR_COLUMN's value 9 is the position to refresh.
     * Without a reported change, both the field and the row stay as they were.
     */
    public void setEditorColunmList(List<EditorColunm.Item> editorColunmList) {
        if (Utils.isResultUpdate(mEditorColunmList,editorColunmList, EditorColunm.Data.class)) {
            mEditorColunmList = editorColunmList;
            notifyItemChanged(TYPES.TYPE_EDITOR_COLUMN.getType());
        }
    }

    /**
     * The list and row change only when Utils.isResultUpdate reports a difference. The themes
     * show in row 3, so that row is notified.
     */
    public void setThemeList(List<ThemeList.Item> themeList) {
        if (Utils.isResultUpdate(mThemeList, themeList, ThemeList.Data.class)) {
            mThemeList = themeList;
            notifyItemChanged(TYPES.TYPE_FUN_NEWS.getType());
        }
    }

    public void setEditorSelectList(List<EditorSelectList.Item> editorSelectList) {

        // Row 8 shows the editor picks, matching TYPE_EDITOR_SELECT's value.
        if (Utils.isResultUpdate(mEditorSelectList, editorSelectList, EditorSelectList.Data.class)) {
            mEditorSelectList = editorSelectList;
            notifyItemChanged(TYPES.TYPE_EDITOR_SELECT.getType());
        }
    }

    public void setAceList(List<AceList.Item> aceList) {
        // Row 7 shows the local guides, matching TYPE_ACE's value.
        if (Utils.isResultUpdate(mAceList,aceList,AceList.Data.class)) {
            mAceList=aceList;
            notifyItemChanged(TYPES.TYPE_ACE.getType());
        }
    }


    public void setBannerList(List<BannerList.Item> bannerList) {

        // Row 0 is the banner. Notifying it makes onBindViewHolder pass the new list to
        // Banner.setData.
        if (Utils.isResultUpdate(this.bannerList,bannerList, BannerList.Data.class)) {
            this.bannerList = bannerList;
            notifyItemChanged(TYPES.TYPE_BANNER.getType());
        }
    }

    public void setFunNewsList(List<FunNewsList.Item> funNewsList) {

        if (Utils.isResultUpdate(mFunNewsList,funNewsList,FunNewsList.Data.class)) {
            mFunNewsList =funNewsList;
            // The fun news show in row 4.
            notifyItemChanged(TYPES.TYPE_DISCOUNT.getType());
        }
    }

    public void setYouxuanList(List<YouxuanList.Item> youxuanList) {

        // Stores the new list and notifies row 4, the value of TYPE_DISCOUNT.
        if (Utils.isResultUpdate(mYouxuanList,youxuanList,YouxuanList.Data.class)) {
            mYouxuanList =youxuanList;
            notifyItemChanged(TYPES.TYPE_DISCOUNT.getType());
        }
    }

    public void setCityRecommendList(List<CityRecommendList.Item> cityRecommendList) {

        // Row 5 shows the city recommendations, matching TYPE_CITY_RECOMMEND's value.
        if (Utils.isResultUpdate(mCityRecommendList,cityRecommendList,CityRecommendList.Data.class)) {
            mCityRecommendList =cityRecommendList;
            notifyItemChanged(TYPES.TYPE_CITY_RECOMMEND.getType());
        }
    }

    public void setTourRecommendList(List<TourRecommendList.Item> tourRecommendList) {

        // Row 6 shows the tour recommendations, matching TYPE_TOUR_RECOMMEND_LIST's value.
        if (Utils.isResultUpdate(this.tourRecommendList,tourRecommendList,TourRecommendList.Data.class)) {
            this.tourRecommendList =tourRecommendList;
            notifyItemChanged(TYPES.TYPE_TOUR_RECOMMEND_LIST.getType());
        }
    }

    /**
     * Clears the container first, because a rebind would otherwise append a second copy of every
     * row. It then adds one inflated row per news item, with dividers only between rows.
     */
    private void setFunNewsView(RecyclerView.ViewHolder viewHolder) {
        ((FunNewsHolder) viewHolder).container.removeAllViews();
        for (int j = 0;j<mFunNewsList.size();j++) {
             FunNewsList.Item item = mFunNewsList.get(j);
            LinearLayout newsView = (LinearLayout)View.inflate(mContext,R.layout.item_news,null);
            ImageView ivImage = newsView.findViewById(R.id.ivImage);
            TextView tvTitle = newsView.findViewById(R.id.tvTitle);
            TextView tvReadDate = newsView.findViewById(R.id.tvReadDate);
            tvTitle.setText(item.title);
            // The view count and time are formatted into the item_news_view_count string resource.
            tvReadDate.setText(Utils.getString(R.string.item_news_view_count,item.viewCount,item.time));
            Glide.with(mContext).load(item.cover).into(ivImage);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            newsView.setLayoutParams(layoutParams);

            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article id is formatted into the link, and the cover and title go along
                    // as ShareData. Each listener captures its own loop item.
                    Utils.toWeb(mContext,String.format("https://m.portal.example/column/article?id=%s==&pv_from=index-new",item.id),new ShareData(item.cover,item.title));
                }
            });
            ((FunNewsHolder) viewHolder).container.addView(newsView);
            // Adds a divider after every row but the last. For example, three items produce item,
            // divider, item, divider, item, which is five children.
            if (j != mFunNewsList.size() - 1) {
                View divider = View.inflate(mContext,R.layout.divider,null);
                ((FunNewsHolder) viewHolder).container.addView(divider);
            }
        }
    }

    /**
     * Clears the container, then adds a header row and a horizontal product row for each category
     * in mYouxuanList.
     */
    private void setDiscountView(DiscountHolder holder) {

        View header = holder.header;
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText("浙里优选产品");
        TextView tvDes = header.findViewById(R.id.tvDes);
        tvDes.setText("浙江优质特色旅游产品");
        holder.container.removeAllViews();
        for (int i = 0;i<mYouxuanList.size();i++) {
            YouxuanList.Item item = mYouxuanList.get(i);
            // getDiscountLinearView adds the category's header row to the container itself before
            // returning. Adding its result here therefore places each header directly above its
            // own product row.
            View view = getDiscountLinearView(holder.container,holder,item);
            holder.container.addView(view);
        }
    }

    /**
     * The more button opens the category's moreUrl with null share data. The returned row holds
     * one cell per product, in list order.
     */
    private View getDiscountLinearView(ViewGroup container,DiscountHolder holder,YouxuanList.Item item) {
        LinearLayout headerMore = (LinearLayout) View.inflate(mContext,R.layout.header_more,null);
        TextView categoryTitle = headerMore.findViewById(R.id.header_more_name);
        categoryTitle.setText(item.categoryTitle);

        TextView moreBtn = headerMore.findViewById(R.id.header_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.toWeb(mContext,item.moreUrl,null,true);
            }
        });

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        // Every cell gets the category's categoryDesc, which it uses as the description in its
        // ShareData.
        for (YouxuanList.YouxuanItem youxuanItem:item.list) {
            View discountItem = getDicountItemView(holder,youxuanItem,item.categoryDesc);
            linearLayout.addView(discountItem);
        }
        container.addView(headerMore);

        return linearLayout;
    }

    private View getDicountItemView(DiscountHolder holder,YouxuanList.YouxuanItem item,String headerDesc) {
        LinearLayout discountItem = (LinearLayout) View.inflate(mContext,R.layout.item_cheap,null);
        LinearLayout itemView = discountItem.findViewById(R.id.item_cheap);
        ImageView ivImage = discountItem.findViewById(R.id.ivImage);
        TextView tvTitle = discountItem.findViewById(R.id.tvTitle);
        TextView tvLocation = discountItem.findViewById(R.id.tvLocation);
        TextView tvPrice = discountItem.findViewById(R.id.tvPrice);
        // The price is shown after a "￥" prefix, and the location shows as area, " - ", then city.
        tvPrice.setText("￥"+String.valueOf(item.productPrice));
        tvLocation.setText(item.productArea+" - "+item.productCity);
        tvTitle.setText(item.productName);
        Glide.with(mContext).load(item.productCover).into(ivImage);

        int padding = holder.container.getPaddingLeft() + holder.container.getPaddingRight();
        int imageWidth = Utils.dip2px(mContext,105);
        int screenWidth = Utils.getScreenWidth(mContext);
        // The spacing assumes three images of 105dp per row. Each item has a margin on both sides,
        // so the leftover width is split six ways. For example, a 1080px screen at density 3
        // (image 315px) with 30px of container padding gives (1080 - 30 - 945) / 6 = 17 after
        // integer division.
        int margin = (screenWidth - padding - imageWidth * 3) / 6;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same margin goes on the left and right, with none on the top or bottom.
        lp.setMargins(margin,0,margin,0);
        itemView.setLayoutParams(lp);
        // The margins go on the inner item_cheap view, while the tap is handled on the outer
        // inflated view.
        discountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.toWeb(mContext,item.webUrl,new ShareData(item.productCover,item.productName,headerDesc));
            }
        });
      return discountItem;
    }

    /**
     * Header and footer texts are set again on each bind, and the grid gets a new
     * HomeCityRecommendAdapter built from mCityRecommendList and 6.
     */
    private void setCityRecommend(CityRecommendHolder holder) {
        View header = holder.header;
        TextView tvHeaderTitle = header.findViewById(R.id.tvTitle);
        tvHeaderTitle.setText("浙里深度推荐");
        TextView tvHeaderDes = header.findViewById(R.id.tvDes);
        tvHeaderDes.setText("开启城市深度攻略");

        View footer = holder.footer;
        TextView tvFooter = footer.findViewById(R.id.tvTitle);
        tvFooter.setText("更多目的地推荐");

        HomeCityRecommendAdapter cityRecommendAdapter = new HomeCityRecommendAdapter(mContext,mCityRecommendList,6);
        holder.gridView.setAdapter(cityRecommendAdapter);
    }


    /**
     * Clears the container and rebuilds one row per tour item, with dividers between rows in the
     * same way as setFunNewsView.
     */
    private void setPlayRecommend(TourRecommendHolder holder) {
        View header = holder.header;
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText("玩法推荐");

        TextView tvDes = header.findViewById(R.id.tvDes);
        tvDes.setText("本季度最优惠的出游商品");

        LinearLayout container = holder.container;
        container.removeAllViews();
        for (int i = 0;i<tourRecommendList.size();i++) {
            TourRecommendList.Item item = tourRecommendList.get(i);
            View view = View.inflate(mContext,R.layout.item_play_recommend,null);
            ImageView ivImage = view.findViewById(R.id.ivImage);
            ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
            TextView tvDes2 = view.findViewById(R.id.tvDes);
            TextView tvNickname = view.findViewById(R.id.tvNickname);
            TextView tvLocation = view.findViewById(R.id.tvLocation);

            // circleCrop makes Glide crop the avatar into a circle. The cover image is loaded
            // without it.
            RequestOptions options = new RequestOptions().circleCrop();

            Glide.with(mContext).load(item.thumb).into(ivImage);
            Glide.with(mContext).load(item.avatar).apply(options).into(ivAvatar);
            tvDes2.setText(item.content);
            tvNickname.setText(item.nickname);
            tvLocation.setText(item.scenicName);



            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item id is formatted into the play detail link. Thumb, title and content
                    // go along as ShareData.
                    Utils.toWeb(mContext,String.format("https://m.portal.example/play/detail?play=%s",item.id),new ShareData(item.thumb,item.title,item.content));
                }
            });
            container.addView(view);
            if (i != tourRecommendList.size() - 1) {
                View divider = View.inflate(mContext,R.layout.divider,null);
                container.addView(divider);
            }
        }

    }

    /**
     * Sets the header text, then rebuilds one row per guide with dividers between rows. Each row
     * opens the item's own link.
     */
    private void setAceView(AceHolder holder) {
        View header = holder.header;
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText("浙里达人教你好玩");
        TextView tvDes = header.findViewById(R.id.tvDes);
        tvDes.setText("当地达人教你如何玩转浙江");

        LinearLayout container = holder.container;
        container.removeAllViews();

        for (int j = 0;j<mAceList.size();j++) {
            AceList.Item item = mAceList.get(j);
            View view = View.inflate(mContext,R.layout.item_teach_you_play,null);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvDes2 = view.findViewById(R.id.tvDes);
            TextView tvTitle2 = view.findViewById(R.id.tvTitle);
            ImageView ivImage = view.findViewById(R.id.ivImage);

            tvDes2.setText(item.desc);
            tvName.setText(item.name);
            tvTitle2.setText(item.topic);

            Glide.with(mContext).load(item.cover).into(ivImage);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cover, topic and desc become the ShareData for the opened page.
                    Utils.toWeb(mContext,item.link,new ShareData(item.cover,item.topic,item.desc));
                }
            });
            container.addView(view);

            if (j != mAceList.size() - 1) {
                View divider = View.inflate(mContext,R.layout.divider,null);
                container.addView(divider);
            }

        }
    }

    /**
     * Clears the container before setting the header, then adds, for each column with articles, a
     * header row followed by one row per article. There are no dividers between rows.
     */
    private void setEditorSelectView(EditorSelectHolder holder,int viewType) {

        LinearLayout container = holder.container;
        container.removeAllViews();
        View header = holder.header;
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText("编辑精选");
        TextView tvDes = header.findViewById(R.id.tvDes);
        tvDes.setText("推荐最具小众特色的旅行体验");

        for (int j = 0; j<mEditorSelectList.size();j++) {
            EditorSelectList.Item item  = mEditorSelectList.get(j);

            // A column with a null or empty article list is skipped. Later columns still show.
            if (item.article == null|| item.article.size() == 0) {
                continue;
            }

            View headerMore = View.inflate(mContext,R.layout.header_more,null);
            TextView headerMoreName = headerMore.findViewById(R.id.header_more_name);
            headerMoreName.setText(item.column);
            View headerMoreBtn =headerMore.findViewById(R.id.header_more);
            headerMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The column id is formatted with %d, so it must be an integer type.
                    // String.format throws IllegalFormatConversionException for other argument
                    // types.
                    Utils.toWeb(mContext,String.format("https://m.portal.example/column/officialColumnNew?id=%d&pv_from=index-rec",item.columnId),null,true);

                }
            });
            container.addView(headerMore);

            for (int i = 0;i<item.article.size();i++) {
                EditorSelectList.Article article = item.article.get(i);
                View view = View.inflate(mContext,R.layout.item_editor_select,null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.toWeb(mContext, String.format("https://m.portal.example/column/article?id=%s==&pv_from=index-rec",article.id),new ShareData(article.cover,article.title,article.desc));
                    }
                });
                TextView tvTags = view.findViewById(R.id.tvTags);
                TextView tvDes2 = view.findViewById(R.id.tvDes);
                TextView tvTitle2 = view.findViewById(R.id.tvTitle);
                ImageView ivImage = view.findViewById(R.id.ivImage);
                // Tags are joined with single spaces and no trailing space, so ["a", "b", "c"]
                // becomes "a b c". When the list is empty, tvTags keeps the text from the freshly
                // inflated layout.
                if (!StrongUtils.isEmpty(article.tag)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int k = 0;k<article.tag.size();k++) {
                        stringBuilder.append(article.tag.get(k));
                        if (k != article.tag.size() - 1) {
                            stringBuilder.append(" ");
                        }
                    }
                    tvTags.setText(stringBuilder.toString());
                }
                tvDes2.setText(article.desc);
                tvTitle2.setText(article.title);
                Glide.with(mContext).load(article.cover).into(ivImage);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                container.addView(view);

            }
        }
    }

    /**
     * A new HomeEditorColumnAdapter over mEditorColunmList is attached on every bind.
     */
    private void setEditorColumnView(EditorColumnHolder holder) {
        holder.gridView.setAdapter(new HomeEditorColumnAdapter(mContext,mEditorColunmList));
    }

    /**
     * Lays the themes out as a single row of fixed-width columns and sizes the grid to fit all of
     * them exactly.
     */
    private void setThemeView(ThemeHolder holder) {
        GridView gridView = holder.gridView;

        int itemSize = mThemeList.size();
        int itemWidth = DimenUtils.dip2px(98);
        // The width allows 98dp per theme plus 12dp between neighbours. For example, four themes
        // at density 2 give 4 × 196 + 3 × 24 = 856px.
        int gridviewWidth = itemWidth * itemSize + (itemSize - 1) * DimenUtils.dip2px(12);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth(itemWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // Every theme gets its own column and NO_STRETCH keeps each one at 98dp, so the grid stays
        // one row high.
        gridView.setNumColumns(itemSize);

        ThemeAdapter adapter = new ThemeAdapter(mContext,mThemeList);
        gridView.setAdapter(adapter);

    }

    /**
     * The type numbers used in getItemViewType and by the setters. getType is also the row
     * position for types 0 to 9. values().length sets the row count, so adding a constant adds a
     * row.
     */
    enum TYPES  {
         TYPE_EMPTY(-1),
         TYPE_BANNER(0),
         TYPE_SEARCH(1),
         TYPE_CATEGORY(2),
         TYPE_FUN_NEWS(3),
         TYPE_DISCOUNT(4),
         TYPE_CITY_RECOMMEND(5),
         TYPE_TOUR_RECOMMEND_LIST(6),
         TYPE_ACE(7),
         TYPE_EDITOR_SELECT(8),
         TYPE_EDITOR_COLUMN(9),
         TYPE_THEME(10)
        ;

        int type;

        public int getType() {
            return type;
        }

        TYPES(int type) {
            this.type = type;
        }
    }

    /**
     * Shared by every SearchHolder. It stays null until the first tap on the nearby area.
     */
    LocationManager mLocationManager;

}
