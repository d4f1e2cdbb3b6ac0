/*
 * Binds tour recommendation items to list rows. Each row shows the thumbnail, a circle-cropped
 * avatar, the content text, the nickname and the scenic name. Tapping a row builds a play detail
 * URL from the item id and passes it to Utils.toWeb, together with ShareData made from the
 * thumbnail.
 */
package com.telvora.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvora.travel.R;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.ShareData;

import java.util.List;

public class StrategyTourRecommendAdapter extends BaseAdapter {
    Context context;
    List<TourRecommendList.Item> items;

    public StrategyTourRecommendAdapter(Context context, List<TourRecommendList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list, as judged by StrongUtils.isEmpty, yields zero rows.
        return StrongUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are not range-checked here, so an index outside a non-empty list throws from
        // List.get.
        return StrongUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. With a null parent,
        // the root layout parameters from the XML are not applied.
        View itemView = View.inflate(context, R.layout.item_strategy_play_recommend, null);
        ImageView pic = itemView.findViewById(R.id.ivImage);
        ImageView avatar = itemView.findViewById(R.id.ivAvatar);
        TextView desc = itemView.findViewById(R.id.tvDes);
        TextView nickName = itemView.findViewById(R.id.tvNickname);
        TextView location = itemView.findViewById(R.id.tvLocation);

        TourRecommendList.Item item = (TourRecommendList.Item) getItem(position);
        if (item != null) {
            Glide.with(context).load(item.thumb).into(pic);
            // Only the avatar gets circleCrop; the thumbnail loads with Glide's default options.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.circleCrop();
            Glide.with(context).load(item.avatar).apply(requestOptions).into(avatar);
            desc.setText(item.content);
            nickName.setText(item.nickname);
            location.setText(item.scenicName);
        }

        // The listener captures item, so the detail URL uses the id of the item bound at this
        // position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toWeb(context, String.format("https://app.travel.example/play/detail?play=%s", item.id), new ShareData(item.thumb,null));
            }
        });
        return itemView;
    }
}
