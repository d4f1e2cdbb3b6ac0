/*
 * Shows recommended cities in a grid, capped at a caller-chosen maximum number of cells. Each cell
 * loads the city cover with Glide, shows the city name and a recommender count built from
 * item.fxb, and on tap opens a guide detail page whose id comes from item.scenic. The item list
 * and cap are fixed at construction.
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

public class HomeCityRecommendAdapter extends BaseAdapter {

    Context context;
    List<CityRecommendList.Item> items;
    int max = 0;

    public HomeCityRecommendAdapter(Context context, List<CityRecommendList.Item> items, int max) {
        this.context = context;
        this.items = items;
        this.max = max;
    }

    @Override
    public int getCount() {
        // The count is the list size limited to max: 10 items with max 6 give 6, 4 items with max
        // 6 give 4, and max 0 hides every cell.
        return StrongUtils.isEmpty(items) ? 0 : items.size() > max ? max : items.size();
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
        View view = View.inflate(context, R.layout.item_recommend, null);
        View imageItem = view.findViewById(R.id.item_image);
        TextView tvtitle = imageItem.findViewById(R.id.tvTitle);
        ImageView imageView = imageItem.findViewById(R.id.ivImage);
        TextView tvRecommend = view.findViewById(R.id.tvRecommend);

        // Reads the list directly rather than through getItem, so it relies on getCount having
        // kept the position within the list.
        CityRecommendList.Item item = items.get(position);

        Glide.with(context).load(item.cover).into(imageView);
        tvtitle.setText(item.cityName);
        // Only the recommender count varies; item.fxb is inserted with %s, so any type prints
        // through its string form.
        tvRecommend.setText(String.format("%s位达人推荐", item.fxb));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide page id comes from item.scenic, formatted with %d; the cover travels
                // along as ShareData for sharing from the web page.
                Utils.toWeb(context, String.format("https://zwap.travel-portal.example/guide/detail?id=%d", item.scenic), new ShareData(item.cover, null));
            }
        });
        return view;
    }
}
