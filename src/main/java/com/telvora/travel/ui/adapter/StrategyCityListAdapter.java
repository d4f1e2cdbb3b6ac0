/*
 * Fills a grid with the cities of one city group: Glide loads each cover, the city name is shown,
 * and a tap opens that city's guide detail page with the cover as share data.
 * StrategyRecyclerViewAdapter creates one of these for each city-group row and passes it that
 * group's city list.
 */
package com.telvora.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvora.travel.R;
import com.telvora.travel.http.model.CityList;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.ShareData;

import java.util.List;

public class StrategyCityListAdapter extends BaseAdapter {
    Context context;

    List<CityList.City> items;

    public StrategyCityListAdapter(Context context, List<CityList.City> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty city list produces an empty grid.
        return StrongUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return StrongUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is inflated fresh from item_place; convertView is ignored.
        View itemView = View.inflate(context, R.layout.item_place, null);
        ImageView imageView = itemView.findViewById(R.id.ivImage);
        TextView textView = itemView.findViewById(R.id.tvTitle);

        CityList.City city = (CityList.City) getItem(position);

        // getItem returns null only when the list is empty, so the cell is then left blank and not
        // clickable.
        if (city != null) {
            Glide.with(context).load(city.cover).into(imageView);
            textView.setText(city.name);
            // The city id fills the %d slot, so city 42 opens the detail page with id=42.
            String url = String.format("https://zwap.travel-portal.example/guide/detail?id=%d", city.id);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.toWeb(context, url, new ShareData(city.cover, null));
                }
            });
        }
        return itemView;
    }
}
