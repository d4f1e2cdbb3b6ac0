/*
 * Builds the strategy tab as one RecyclerView fed by a city list and city recommendations, each
 * loaded cache-then-network as on the home tab. Each loader restores its list from the profile,
 * requests it, and on success shows and saves the reply; every arrival calls start(). start()
 * returns until both lists are set, then creates StrategyRecyclerViewAdapter once and afterwards
 * pushes both lists into it. Unlike the home tab, no loading indicator is shown.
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
import com.telvora.travel.common.Global;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.CityList;
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.ui.adapter.StrategyRecyclerViewAdapter;
import com.telvora.travel.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略 tab
 */
public class StrategyFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private StrategyRecyclerViewAdapter mStrategyAdapter;
    /**
     * Stays null until a cache hit, reply or failure sets it; start() waits on this list and
     * mCityRecommendList, and treats an empty one as loaded.
     */
    private List<CityList.Item> mCityList;
    private List<CityRecommendList.Item> mCityRecommendList;
    /**
     * Not checked by start(), so it reaches the adapter's constructor as it stands, possibly null.
     */
    private List<TourRecommendList.Item> mTourRecommendList;

    public StrategyFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static StrategyFragment newInstance() {
        return new StrategyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_strategy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Runs on every view creation; on a rebuilt view both lists are already set, so the first
        // arrival reattaches the kept adapter.
        loadData();
    }

    /**
     * Cache reads run synchronously in this order, so with both entries cached the adapter is
     * built inside getCityRecommend before any request returns.
     */
    private void loadData() {
        getCityList();
        getCityRecommend();
    }

    /**
     * Cache-then-network: the JSON saved under CITY_LIST_CONFIG is shown at once, then the reply
     * replaces it and is saved back. An empty or unparsable entry is skipped. A failed request
     * leaves any cached list on screen; with none, the list is left empty so the tab still opens.
     */
    private void getCityList() {
        String jsonResult = Global.getProfile().getString("CITY_LIST_CONFIG", "");
        if (StrUtils.notEmpty(jsonResult)) {
            CityList.Data oldResult = ResponseParser.parseResult(jsonResult, CityList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mCityList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getCityList(new Response.Listener<CityList.Data>() {
            @Override
            public void onResponse(CityList.Data data) {
                if (data.list != null) {
                    mCityList = data.list;
                    start();
                    // Saved only after start() has shown it; the next getCityList call reads this
                    // JSON back first.
                    Global.getProfile().edit().putString("CITY_LIST_CONFIG", ResponseParser.toJsonResult(data, CityList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCityList == null) {
                    mCityList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    private void getTourRecommendList() {
        // TOUR_RECOMMEND_CONFIG1 keeps this cache apart from the home tab's TOUR_RECOMMEND_CONFIG,
        // whose request is sent with 2 instead of 4.
        String jsonResult = Global.getProfile().getString("TOUR_RECOMMEND_CONFIG1", "");
        if (StrUtils.notEmpty(jsonResult)) {
            TourRecommendList.Data oldResult = ResponseParser.parseResult(jsonResult, TourRecommendList.Data.class);
            if (oldResult != null && oldResult.list != null) {
                mTourRecommendList = oldResult.list;
                start();
            }
        }

        Global.getRemoteClient().getTourRecommendList(4, new Response.Listener<TourRecommendList.Data>() {
            @Override
            public void onResponse(TourRecommendList.Data data) {
                if (data.list != null) {
                    mTourRecommendList = data.list;
                    start();
                    Global.getProfile().edit().putString("TOUR_RECOMMEND_CONFIG1", ResponseParser.toJsonResult(data, TourRecommendList.Data.class)).apply();
                }
            }
        }, new Response.ErrorListener() {
            // start() does not wait for this list, so a failure leaves it untouched, null if no
            // cache was found.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    private void getCityRecommend() {
        // Same key as HomeFragment's city recommendations, so a reply saved by either tab is the
        // other's cached first view.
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
                // Only an empty list unblocks start() when neither cache nor reply supplied one; a
                // cached list is left in place.
                if (mCityRecommendList == null) {
                    mCityRecommendList = new ArrayList<>();
                    start();
                }
            }
        });
    }

    private void start() {
        // Both lists must be non-null; e.g. a failed city list request with no cache sets an empty
        // mCityList, and the tab opens with only the recommendations.
        if (mCityRecommendList == null)
            return;

        if (mCityList == null)
            return;

        if (mStrategyAdapter == null) {
            // mTourRecommendList is passed as it stands; later calls in the else branch never
            // update it.
            mStrategyAdapter = new StrategyRecyclerViewAdapter(getActivity(), mCityList, mCityRecommendList, mTourRecommendList);
            mRecyclerView.setAdapter(mStrategyAdapter);
        } else {
            // A rebuilt view brings a new list, which gets the adapter that this fragment kept.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mStrategyAdapter);
            }
            // Both lists are pushed on each call, even if only one changed.
            mStrategyAdapter.setCityList(mCityList);
            mStrategyAdapter.setCityRecommendList(mCityRecommendList);
        }
    }
}
