/*
 * Builds the scrolling strategy screen from three lists in fixed rows: row 0 is the search header,
 * row 1 the tour recommendations, row 2 the city recommendations, and each later row is one city
 * group with its own grid. getItemViewType maps a position to a TYPES value. onCreateViewHolder
 * picks the holder for that type, or an EmptyHolder when the matching list is empty.
 * onBindViewHolder dispatches on the holder class to a set…View method that fills the row, often
 * by setting an inner grid adapter. The three public setters swap in new lists only when
 * Utils.isResultUpdate reports a change, then notify the affected rows.
 */
package com.telvora.travel.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvora.travel.R;
import com.telvora.travel.app.activity.SearchActivity;
import com.telvora.travel.http.model.CityList;
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.ui.view.MyGridView;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.utils.ViewUtils;

import java.util.List;

public class StrategyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The lists are stored as passed in and replaced only through the setters below.
     */
    private Context mContext;
    List<CityList.Item> mCityList;
    List<CityRecommendList.Item> mCityRecommendList;
    List<TourRecommendList.Item> mTourRecommendList;

    public StrategyRecyclerViewAdapter(Context context, List<CityList.Item> cityList,
                                       List<CityRecommendList.Item> cityRecommendList,
                                       List<TourRecommendList.Item> tourRecommendList) {
        mContext = context;
        mCityList = cityList;
        mCityRecommendList = cityRecommendList;
        mTourRecommendList = tourRecommendList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // EmptyHolder is the default for a row whose list is empty when its holder is built;
        // onBindViewHolder binds nothing into it.
        RecyclerView.ViewHolder holder = new EmptyHolder(getView(R.layout.layout_empty));
        // The search header is the only row created regardless of any list.
        if (viewType == TYPES.TYPE_SEARCH.type) {
            holder = new SearchHolder(getView(R.layout.item_search_header));
        } else if (viewType == TYPES.TYPE_TOUR_RECOMMEND.type) {
            if (!StrongUtils.isEmpty(mTourRecommendList)) {
                holder = new TourRecommendHolder(getView(R.layout.layout_strategy_tour_recommend));
            }
        } else if (viewType == TYPES.TYPE_CITY_RECOMMEND.type) {
            if (!StrongUtils.isEmpty(mCityRecommendList)) {
                holder = new CityRecommendHolder(getView(R.layout.layout_strategy_city_recommend));
            }
        } else {
            if (!StrongUtils.isEmpty(mCityList)) {
                holder = new CityListHolder(getView(R.layout.layout_city_list));
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders are matched by class, so an EmptyHolder passes through all branches and is left
        // as it was.
        if (viewHolder instanceof TourRecommendHolder) {
            setTourRecommendView((TourRecommendHolder) viewHolder);
        } else if (viewHolder instanceof SearchHolder) {
            setSearchView((SearchHolder) viewHolder);
        } else if (viewHolder instanceof CityRecommendHolder) {
            setCityRecommendView((CityRecommendHolder) viewHolder);
        } else if (viewHolder instanceof CityListHolder) {
            // Only city-group rows need the position, to choose which group to show.
            setCityListView((CityListHolder) viewHolder, position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get their own types and every position from 3 on is a city group:
        // position 5 gives type 3 and shows group 2.
        return position == 0 ? TYPES.TYPE_SEARCH.type : position == 1 ? TYPES.TYPE_TOUR_RECOMMEND.type :
                position == 2 ? TYPES.TYPE_CITY_RECOMMEND.type : TYPES.TYPE_CITY_LIST.type;
    }

    // Three fixed header rows followed by one row per city group
    @Override
    public int getItemCount() {
        // TYPES has four values, so three header rows are added to the group count: 4 groups give
        // 7 rows. mCityList is read directly here, so it must be non-null before the list is laid
        // out.
        return mCityList.size() + TYPES.values().length - 1;
    }

    /**
     * Inflated without a parent, so the layout's root layout parameters are not applied.
     */
    private View getView(int layoutId) {
        return View.inflate(mContext, layoutId, null);
    }

    public void setCityList(List<CityList.Item> cityList) {
        // The list is replaced only when Utils.isResultUpdate returns true; otherwise the current
        // data and rows stay as they are.
        if (Utils.isResultUpdate(mCityList, cityList, CityList.Data.class)) {
            mCityList = cityList;
            // The city groups fill rows 3 onward and set the row count, so every row is notified.
            notifyDataSetChanged();
        }
    }

    public void setTourRecommendList(List<TourRecommendList.Item> tourRecommendList) {
        if (Utils.isResultUpdate(mTourRecommendList, tourRecommendList, CityList.Data.class)) {
            mTourRecommendList = tourRecommendList;
            // The enum ordinal equals its type value and row number, so ordinal 1 refreshes only
            // the tour recommendation row.
            notifyItemChanged(TYPES.TYPE_TOUR_RECOMMEND.ordinal());
        }
    }

    public void setCityRecommendList(List<CityRecommendList.Item> cityRecommendList) {
        if (Utils.isResultUpdate(mCityRecommendList, cityRecommendList, CityList.Data.class)) {
            mCityRecommendList = cityRecommendList;
            // Ordinal 2 is the city recommendation row, so only that row is rebound.
            notifyItemChanged(TYPES.TYPE_CITY_RECOMMEND.ordinal());
        }
    }

    /**
     * Hides the whole section when there is nothing to recommend, so an empty header does not take
     * up space.
     */
    private void setCityRecommendView(CityRecommendHolder holder) {
        if (StrongUtils.isEmpty(mCityRecommendList)) {
            ViewUtils.goneView(holder.container);
        } else {
            ViewUtils.showView(holder.container);
            // The list size is passed as the cap, so HomeCityRecommendAdapter shows every item
            // here.
            holder.gridView.setAdapter(new HomeCityRecommendAdapter(mContext, mCityRecommendList, mCityRecommendList.size()));
        }
    }

    private void setCityListView(CityListHolder holder, int postion) {
        if (!StrongUtils.isEmpty(mCityList)) {
            // Subtracting 3 turns the row position into a group index: row 3 shows group 0, row 4
            // shows group 1.
            CityList.Item item = mCityList.get(postion - TYPES.TYPE_CITY_LIST.type);
            holder.title.setText(item.area);
            holder.desc.setText(item.desc);
            // Each bind creates a new inner adapter for that group's cities, so a reused holder
            // shows the group of its current position.
            holder.gridView.setAdapter(new StrategyCityListAdapter(mContext, item.city));
        }
    }

    private void setSearchView(SearchHolder holder) {
        holder.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search bar opens SearchActivity; the bar takes no text in this row.
                Utils.toActivity(mContext, SearchActivity.class);
            }
        });
    }

    private void setTourRecommendView(TourRecommendHolder holder) {
        // A new grid adapter is set on every bind, using whatever tour list the field holds at
        // that moment.
        holder.gridView.setAdapter(new StrategyTourRecommendAdapter(mContext, mTourRecommendList));
    }

    /**
     * Views for one city-group row: the area name, its description and the grid of its cities.
     */
    class CityListHolder extends RecyclerView.ViewHolder {

        TextView title, desc;
        MyGridView gridView;

        public CityListHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            desc = itemView.findViewById(R.id.tvDes);
            gridView = itemView.findViewById(R.id.gridview);
        }
    }

    /**
     * container is the part that setCityRecommendView shows or hides; gridView holds the
     * recommended cities.
     */
    class CityRecommendHolder extends RecyclerView.ViewHolder {
        MyGridView gridView;
        ViewGroup container;

        public CityRecommendHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridview);
            container = itemView.findViewById(R.id.container);
        }
    }

    class TourRecommendHolder extends RecyclerView.ViewHolder {
        MyGridView gridView;

        public TourRecommendHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridview);
        }
    }


    class SearchHolder extends RecyclerView.ViewHolder {
        TextView tvSearch;

        public SearchHolder(View itemView) {
            super(itemView);
            tvSearch = itemView.findViewById(R.id.tvSearch);
        }
    }

    /**
     * Placeholder for a row whose data was empty when the row was created.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Each type value equals its ordinal and, for the first three, its row position; getItemCount
     * and the notify calls depend on that match.
     */
    enum TYPES {
        TYPE_SEARCH(0),
        TYPE_TOUR_RECOMMEND(1),
        TYPE_CITY_RECOMMEND(2),
        TYPE_CITY_LIST(3);

        int type;

        TYPES(int type) {
            this.type = type;
        }
    }

}
