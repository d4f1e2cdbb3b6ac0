/*
 * Binds theme items to cells that show the cover image, passed through GlideRoundTransform, and
 * the theme name. A cell whose id is non-empty gets a click listener, which opens a product page
 * URL built from that id through Utils.toWeb. Cells without an id get no click listener.
 */
package com.telvora.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvora.travel.R;
import com.telvora.travel.http.model.ThemeList;
import com.telvora.travel.ui.glide.GlideRoundTransform;
import com.telvora.travel.utils.StrUtils;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    Context context;
    List<ThemeList.Item> items;

    public ThemeAdapter(Context context, List<ThemeList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return StrongUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads items directly rather than through this method.
        return StrongUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh cell and ignores convertView.
        View itemView = View.inflate(context, R.layout.item_theme, null);
        TextView topic = itemView.findViewById(R.id.tvTitle);
        ImageView bg = itemView.findViewById(R.id.ivImage);
        ThemeList.Item item = items.get(position);

        // The transform receives the context and 8, and Glide then loads the cover into the image
        // view asynchronously.
        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(context, 8));
        Glide.with(context).load(item.cover)
                .apply(requestOptions)
                .into(bg);
        topic.setText(item.name);

        if (!TextUtils.isEmpty(item.id)) {
            // The URL is formatted once per cell and captured by the listener, and its pv_from
            // parameter is the same for every cell.
            String url = String.format("https://app.travel.example/poi/product?id=%s&pv_from=index-poi", item.id);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StrUtils.notEmpty(url)) {
                        Utils.toWeb(context, url);
                    }
                }
            });
        }
        return itemView;
    }

}
