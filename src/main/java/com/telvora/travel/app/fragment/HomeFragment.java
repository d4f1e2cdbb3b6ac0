/*
 * Builds the home screen as one RecyclerView fed by eight content sections, each loaded
 * cache-then-network. loadData shows the loading indicator and runs the eight loaders; each one
 * restores its section from JSON saved in the profile, sends its request, and on success replaces
 * the section and saves the reply under the same key. Every arrival calls start(), which returns
 * until all eight required lists are non-null, then creates HomeRecyclerViewAdapter once and on
 * later calls pushes the current lists into it. The list fields are the only state these callbacks
 * share, so sections may arrive in any order.
 */
package com.telvora.travel.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telvora.travel.R;
import com.telvora.travel.common.Config;
import com.telvora.travel.common.Global;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.AceList;
import com.telvora.travel.http.model.BannerList;
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.http.model.EditorColunm;
import com.telvora.travel.http.model.EditorSelectList;
import com.telvora.travel.http.model.FunNewsList;
import com.telvora.travel.http.model.ThemeList;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.http.model.YouxuanList;
import com.telvora.travel.ui.adapter.HomeRecyclerViewAdapter;
import com.telvora.travel.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页碎片
 */
public class HomeFragment extends BaseFragment {
    /**
     * Each list stays null until its section arrives from the saved profile cache or from the
     * network, or its request fails with neither, which leaves it empty. start() reads null as
     * "not loaded yet", so an empty list still counts as loaded.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created by the first complete start() call and kept for the fragment's life, so a rebuilt
     * view reattaches this same adapter instead of building a new one.
     */
    private HomeRecyclerViewAdapter mHomeAdapter;
    /**
     * Taken from the reply's slideItem field rather than a list field.
     */
    private List<BannerList.Item> mBannerItems;
    private List<FunNewsList.Item> mFunNewsList;
    private List<TourRecommendList.Item> mTourRecommendList;
    private List<CityRecommendList.Item> mCityRecommendList;
    /**
     * Taken from the reply's product field. start() does not check it, so it never holds back the
     * adapter; it reaches the adapter only through the constructor, null or not.
     */
    private List<YouxuanList.Item> mYouxuanList;
    private List<EditorSelectList.Item> mEditorSelectList;
    private List<EditorColunm.Item> mEditorColunmList;
    private List<AceList.Item> mAceList;
    private List<ThemeList.Item> mThemeList;

    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.rv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item-change animations run with zero duration, so any change notifications raised while
        // sections are replaced redraw rows at once instead of cross-fading.
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        // Runs on every view creation. On a rebuilt view the lists from before are still set, so
        // the first cache hit or reply already passes every check in start() and reattaches the
        // kept adapter to the new RecyclerView.
        loadData();
    }

    /**
     * The loading indicator is shown once here. The only hideLoading() calls are in start(), when
     * the adapter is built or handed to a new list, so they run only after every required section
     * has arrived or failed.
     */
    private void loadData() {
        // Shown before any loader starts, because a loader whose cached entry completes the set
        // calls start(), and so hideLoading(), before loadData returns.
        showLoading(Config.LOADING_TIMEOUT);
        // Cache reads happen synchronously in this order; if all eight entries are cached, the
        // adapter is built during getEditorSelectList, the last one, and the network replies then
        // only refresh it.
        getBanner();
        getFunNewsList();
        getTourRecommendList();
        getThemeList();
        getCityRecommend();
        getAceList();
        getEditorColunmList();
        getEditorSelectList();
    }

    /**
     * Cache-then-network: the JSON last saved under THEME_LIST_CONFIG is shown at once, then the
     * request replaces it and saves the reply back. A missing, empty or unparsable entry is
     * skipped. A failed request keeps any cached copy on screen; with none, the section is left
     * empty so that the rest of the page still opens.
     */
    private void getThemeList() {
        // A missing key yields the empty default, which notEmpty treats the same as an empty saved
        // value.
        String jsonResult = Global.getProfile().getString("THEME_LIST_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            ThemeList.Data oldResult = ResponseParser.parseResult(jsonResult, ThemeList.Data.class);
            // A null parse result or a null list is skipped, so a damaged entry never marks the
            // section as loaded.
            if (oldResult != null && oldResult.list != null) {
                mThemeList = oldResult.list;
                // Runs inside loadData, before the request below is even sent.
                start();
            }
        }

        // Sent even after a cache hit, so the saved copy is refreshed on each load.
        Global.getRemoteClient().getThemeList(new Response.Listener<ThemeList.Data>() {
            @Override
            public void onResponse(ThemeList.Data data) {
                // A reply without a list changes nothing: the section, the cache and the screen
                // all stay as they were.
                if (data.list != null) {
                    mThemeList = data.list;
                    // The section is shown before it is saved; the saved JSON is what the next
                    // getThemeList call reads back first.
                    start();
                    Global.getProfile().edit().putString("THEME_LIST_CONFIG", ResponseParser.toJsonResult(data, ThemeList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mThemeList == null) {
                    mThemeList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same cache-then-network pattern as getThemeList, under CITY_RECOMMEND_CONFIG.
     * StrategyFragment reads and writes the same key, so a reply saved by either tab becomes the
     * other's cached first view.
     */
    private void getCityRecommend() {
        String jsonResult = Global.getProfile().getString("CITY_RECOMMEND_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            CityRecommendList.Data oldResult = ResponseParser.parseResult(jsonResult, CityRecommendList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mCityRecommendList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getCityRecommendList(new Response.Listener<CityRecommendList.Data>() {
            @Override
            public void onResponse(CityRecommendList.Data data) {
                if (data.list != null) {
                    mCityRecommendList = data.list;
                    start();
                    Global.getProfile().edit().putString("CITY_RECOMMEND_CONFIG", ResponseParser.toJsonResult(data, CityRecommendList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCityRecommendList == null) {
                    mCityRecommendList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern, but the section comes from the product field and start() never waits for it,
     * so a failed request leaves mYouxuanList as it was, null if nothing was cached.
     */
    private void getYouxuanList() {
        String jsonResult = Global.getProfile().getString("YOUXUAN_LIST_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            YouxuanList.Data oldResult = ResponseParser.parseResult(jsonResult, YouxuanList.Data.class);
            if (oldResult != null && oldResult.product != null) {
                mYouxuanList = oldResult.product;
                start();
            }
        }

        Global.getRemoteClient().getYouxuanList(new Response.Listener<YouxuanList.Data>() {
            @Override
            public void onResponse(YouxuanList.Data data) {
                if (data.product != null) {
                    mYouxuanList = data.product;
                    start();
                    Global.getProfile().edit().putString("YOUXUAN_LIST_CONFIG", ResponseParser.toJsonResult(data, YouxuanList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * Same pattern under TOUR_RECOMMEND_CONFIG. The request's first argument is 2 here;
     * StrategyFragment sends 4 and caches under TOUR_RECOMMEND_CONFIG1, so the two replies never
     * overwrite each other's saved copy.
     */
    private void getTourRecommendList() {
        String jsonResult = Global.getProfile().getString("TOUR_RECOMMEND_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            TourRecommendList.Data oldResult = ResponseParser.parseResult(jsonResult, TourRecommendList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mTourRecommendList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getTourRecommendList(2, new Response.Listener<TourRecommendList.Data>() {
            @Override
            public void onResponse(TourRecommendList.Data data) {
                if (data.list != null) {
                    mTourRecommendList = data.list;
                    start();
                    Global.getProfile().edit().putString("TOUR_RECOMMEND_CONFIG", ResponseParser.toJsonResult(data, TourRecommendList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mTourRecommendList == null) {
                    mTourRecommendList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern under FUN_NEWS_CONFIG; the failure branch fills an empty list only when neither
     * cache nor reply has set one.
     */
    private void getFunNewsList() {
        String jsonResult = Global.getProfile().getString("FUN_NEWS_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            FunNewsList.Data oldResult = ResponseParser.parseResult(jsonResult, FunNewsList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mFunNewsList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getFunNewsList(new Response.Listener<FunNewsList.Data>() {
            @Override
            public void onResponse(FunNewsList.Data data) {
                if (data.list != null) {
                    mFunNewsList = data.list;
                    start();
                    Global.getProfile().edit().putString("FUN_NEWS_CONFIG", ResponseParser.toJsonResult(data, FunNewsList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mFunNewsList == null) {
                    mFunNewsList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern under BANNER_CONFIG, reading slideItem from both the cached and the fresh
     * reply.
     */
    private void getBanner() {
        String jsonResult = Global.getProfile().getString("BANNER_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            BannerList.Data oldResult = ResponseParser.parseResult(jsonResult, BannerList.Data.class);
            if (oldResult != null && oldResult.slideItem != null) {
                mBannerItems = oldResult.slideItem;
                start();
            }
        }

        Global.getRemoteClient().getBanner(new Response.Listener<BannerList.Data>() {
            @Override
            public void onResponse(BannerList.Data data) {
                if (data.slideItem != null) {
                    mBannerItems = data.slideItem;
                    start();
                    Global.getProfile().edit().putString("BANNER_CONFIG", ResponseParser.toJsonResult(data, BannerList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mBannerItems == null) {
                    mBannerItems = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern under ACE_CONFIG; a reply without a list leaves whatever the cache provided.
     */
    private void getAceList() {
        String jsonResult = Global.getProfile().getString("ACE_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            AceList.Data oldResult = ResponseParser.parseResult(jsonResult, AceList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mAceList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getAceList(new Response.Listener<AceList.Data>() {
            @Override
            public void onResponse(AceList.Data data) {
                if (data.list != null) {
                    mAceList = data.list;
                    start();
                    Global.getProfile().edit().putString("ACE_CONFIG", ResponseParser.toJsonResult(data, AceList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mAceList == null) {
                    mAceList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern under EDITOR_COLUNM_CONFIG.
     */
    private void getEditorColunmList() {
        String jsonResult = Global.getProfile().getString("EDITOR_COLUNM_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            EditorColunm.Data oldResult = ResponseParser.parseResult(jsonResult, EditorColunm.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mEditorColunmList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getEditorColunm(new Response.Listener<EditorColunm.Data>() {
            @Override
            public void onResponse(EditorColunm.Data data) {
                if (data.list != null) {
                    mEditorColunmList = data.list;
                    start();
                    Global.getProfile().edit().putString("EDITOR_COLUNM_CONFIG", ResponseParser.toJsonResult(data, EditorColunm.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mEditorColunmList == null) {
                    mEditorColunmList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Same pattern under EDITOR_SELECT_CONFIG; its failure branch is the last of the eight that
     * can unblock start() when nothing was cached.
     */
    private void getEditorSelectList() {
        String jsonResult = Global.getProfile().getString("EDITOR_SELECT_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            EditorSelectList.Data oldResult = ResponseParser.parseResult(jsonResult, EditorSelectList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mEditorSelectList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getEditorSelectList(new Response.Listener<EditorSelectList.Data>() {
            @Override
            public void onResponse(EditorSelectList.Data data) {
                if (data.list != null) {
                    mEditorSelectList = data.list;
                    start();
                    Global.getProfile().edit().putString("EDITOR_SELECT_CONFIG", ResponseParser.toJsonResult(data, EditorSelectList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mEditorSelectList == null) {
                    mEditorSelectList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    /**
     * Called after every cached, fresh or failed arrival. Each null check means that section has
     * had no cache hit, reply or failure yet; returning lets the next arrival try again. Example:
     * after seven sections arrive, only mThemeList is null, so start() returns at the last check
     * until getThemeList's cache, reply or error sets it.
     */
    private void start() {
        if (mBannerItems == null)
            return;
        if (mFunNewsList == null)
            return;

        if (mCityRecommendList == null)
            return;

        if (mTourRecommendList == null)
            return;

        if (mEditorSelectList == null)
            return;

        if (mEditorColunmList == null)
            return;

        if (mAceList == null)
            return;

        if (mThemeList == null)
            return;

        // The first complete set builds the adapter and hides the loading indicator. Every later
        // call, such as a network reply after cached data, reuses that adapter, and hands it to a
        // list that a rebuilt view brought.
        if (mHomeAdapter == null) {
            // mYouxuanList goes in as it stands, possibly null, since start() does not wait for
            // it.
            mHomeAdapter = new HomeRecyclerViewAdapter(getActivity(), mBannerItems, mFunNewsList, mYouxuanList, mCityRecommendList, mTourRecommendList, mEditorSelectList, mEditorColunmList, mAceList, mThemeList);
            mRecyclerView.setAdapter(mHomeAdapter);
            hideLoading();
        } else {
            // Only a rebuilt view has a RecyclerView without an adapter here; the original view
            // got it when the adapter was created.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mHomeAdapter);
                hideLoading();
            }
            // All eight required lists are pushed on each call, even when only one section
            // changed.
            mHomeAdapter.setBannerList(mBannerItems);
            mHomeAdapter.setCityRecommendList(mCityRecommendList);
            mHomeAdapter.setFunNewsList(mFunNewsList);
            mHomeAdapter.setTourRecommendList(mTourRecommendList);
            mHomeAdapter.setAceList(mAceList);
            mHomeAdapter.setEditorColunmList(mEditorColunmList);
            mHomeAdapter.setEditorSelectList(mEditorSelectList);
            mHomeAdapter.setThemeList(mThemeList);
        }
    }
}
