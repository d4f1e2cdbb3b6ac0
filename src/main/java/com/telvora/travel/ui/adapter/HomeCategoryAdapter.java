/*
 * Supplies a fixed grid of home-screen category tiles, each with an icon, a label, a web address
 * and a title flag. getCount and getItem read the built-in list, and getView inflates a tile for a
 * position and binds the icon and label. A tap hands the tile's address and title flag to
 * Utils.toWeb. The adapter holds no state beyond the context and the constant list.
 */
package com.telvora.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.travel.R;
import com.telvora.travel.utils.StrUtils;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.Category;

import java.util.Arrays;
import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {

    Context context;

    /**
     * Arrays.asList gives a fixed-size list, so the set of eight tiles can only change here in
     * code; the last constructor argument is later passed to Utils.toWeb as category.showTitle.
     */
    List<Category> categoryList = Arrays.asList(
            new Category(R.drawable.icon_hotel, "美宿", "https://wap.travel-portal.example/poi/product?id=2&pv_from=index_topnav", true),
            new Category(R.drawable.icon_beauty, "美景", "https://wap.travel-portal.example/poi/product?id=10&pv_from=index_topnav",true),
            new Category(R.drawable.icon_eat, "美食", "https://wap.travel-portal.example/poi/product?id=11&pvFrom=index_topnav",true),
            new Category(R.drawable.icon_shop, "美购", "https://wap.travel-portal.example/poi/product?id=12&pv_from=index_topnav",true),
            new Category(R.drawable.icon_country, "乡村", "https://wap.travel-portal.example/poi/product?id=13&pv_from=index_topnav",false),
            new Category(R.drawable.icon_play, "活动", "https://zwap.travel-portal.example/column/officialColumnNew?id=28",false),
            new Category(R.drawable.icon_travel, "游记", "https://zwap.travel-portal.example/play?pvFrom=index_topnav",false),
            new Category(R.drawable.icon_service, "服务", "https://zwap.travel-portal.example/service?pvFrom=index_topnav",true)
    );

    public HomeCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is never empty here, so this yields 8; the isEmpty guard only matters if the
        // field is reassigned to an empty or null list.
        return StrongUtils.isEmpty(categoryList) ? 0 : categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return StrongUtils.isEmpty(categoryList) ? null : categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so scrolling does not
        // reuse tile views.
        View view = View.inflate(context, R.layout.item_category, null);
        ImageView img = view.findViewById(R.id.ivCategory);
        TextView textView = view.findViewById(R.id.tvCategory);

        Category category = (Category) getItem(position);
        if (category != null) {
            img.setBackgroundResource(category.imgResId);
            textView.setText(category.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a category with an empty address do nothing; otherwise the address,
                    // no share data and the category's showTitle flag go to Utils.toWeb.
                    if (StrUtils.notEmpty(category.url))
                    Utils.toWeb(context, category.url, null, category.showTitle);
                }
            });
        }
        return view;
    }
}
