/*
 * Lists editor columns as image cards: Glide loads each cover and the column name is shown as the
 * title. Cards whose id is not -1 open the column's web page on tap, with the cover passed as
 * share data. The list is set once in the constructor and read by position in getCount, getItem
 * and getView.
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
import com.telvora.travel.http.model.EditorColunm;
import com.telvora.travel.utils.StrUtils;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.ShareData;

import java.util.List;

public class HomeEditorColumnAdapter extends BaseAdapter {

    Context context;
    List<EditorColunm.Item> items;

    public HomeEditorColumnAdapter(Context context, List<EditorColunm.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cards, so getView is then never called with a position.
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
        // Every call inflates a fresh item_image layout and ignores convertView.
        View view = View.inflate(context, R.layout.item_image, null);
        TextView topic = view.findViewById(R.id.tvTitle);
        ImageView imageView = view.findViewById(R.id.ivImage);

        // Read straight from the list; getCount keeps position within its size.
        EditorColunm.Item item = items.get(position);

        Glide.with(context).load(item.cover).into(imageView);
        topic.setText(item.name);

        // An id of -1 marks a column without a detail page
        if(item.id!=-1){
            // The column id is formatted with %d; for id 5 the query becomes id=5&pv_from=column.
            String url = String.format("https://zwap.travel-portal.example/column/officialColumnNew?id=%d&pv_from=column", item.id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StrUtils.notEmpty(url)) {
                        // The cover goes along as ShareData so the opened page can share it.
                        Utils.toWeb(context, url, new ShareData(item.cover, null));
                    }
                }
            });
        }

        return view;
    }
}
