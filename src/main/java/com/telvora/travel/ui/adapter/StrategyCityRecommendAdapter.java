/*
 * Shows recommended cities as cards with a cover image, the city name and a description. A tap
 * opens the web address held in the item itself, passing the cover as share data. The list is
 * given once to the constructor; count, item lookup and view building all read it by position.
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
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.ShareData;

import java.util.List;

public class StrategyCityRecommendAdapter extends BaseAdapter {
    Context context;

    List<CityRecommendList.Item> items;

    public StrategyCityRecommendAdapter(Context context, List<CityRecommendList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is zero for a null or empty list, so getView is only asked for existing
        // positions.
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
        // The item_goal layout is inflated anew for each position; no view recycling takes place.
        View itemView = View.inflate(context, R.layout.item_goal, null);
        TextView tvDesc = itemView.findViewById(R.id.tvDes);
        TextView textView = itemView.findViewById(R.id.tvTitle);
        ImageView imageView = itemView.findViewById(R.id.ivImage);

        // The item is dereferenced without a null check; this holds because positions below
        // getCount only exist when the list is non-empty.
        final CityRecommendList.Item item = (CityRecommendList.Item) getItem(position);

        Glide.with(context).load(item.cover).into(imageView);
        textView.setText(item.cityName);
        tvDesc.setText(item.desc);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other city adapters, the address comes from item.url as given rather
                // than being built from an id.
                Utils.toWeb(context, item.url, new ShareData(item.cover, null));
            }
        });

        return itemView;
    }
}
