/*
 * Shows recent search keywords as tappable chips, runs a keyword search through the remote client,
 * and opens a web result page for a chosen item. The history lives in searchItemList, which is
 * loaded from the profile preference at creation. A search adds its keyword if it is new, the
 * clear button empties the list, and the list is written back on pause and on back press. Chips in
 * flowLayout mirror that set, one view per item, added through addItem. The static adapter and
 * toSearchResult need no activity instance.
 */
package com.telvora.travel.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telvora.travel.R;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.SearchItem;
import com.telvora.travel.utils.StrongUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.utils.ViewUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lists SearchItem.Item keywords. Tapping a row's text opens that item's result page, and a
     * null or empty list counts as zero rows.
     */
    public static class SearchAdapter extends BaseAdapter {

        private Context mContext;
        private List<SearchItem.Item> keywords;

        public SearchAdapter(Context context, List<SearchItem.Item> keywords) {
            mContext = context;
            this.keywords = keywords;
        }

        @Override
        public int getCount() {
            return StrongUtils.isEmpty(keywords) ? 0 : keywords.size();
        }

        @Override
        public SearchItem.Item getItem(int position) {
            return StrongUtils.isEmpty(keywords) ? null : keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing list by reference, without copying it, and tells the attached view
         * to redraw.
         */
        public void setKeywords(List<SearchItem.Item> keywords) {
            this.keywords = keywords;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View searchItem = View.inflate(mContext, R.layout.item_search, null);
            TextView tv = searchItem.findViewById(R.id.tvItem);
            final SearchItem.Item item = getItem(position);
            tv.setText(item.keyWord);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onClick(View v) {
                    toSearchResult(mContext, item);
                }
            });
            return searchItem;
        }
    }

    /**
     * The item last picked by doSearch; tapping the result area opens it. It stays null until a
     * search gets a response.
     */
    private SearchItem.Item mCurrentItem;
    /**
     * Recent searches in insertion order. loadData may replace this with null when nothing is
     * stored, so the code below checks for null before using it.
     */
    LinkedHashSet<SearchItem.Item> searchItemList = new LinkedHashSet<>();

    TextView siteTv;
    TextView areaTv;
    SearchAdapter searchAdapter;
    View clearBtn, searchResult, loading, clearSearchEtBtn;
    FlowLayout flowLayout;
    EditText keywordEt;

    TextView searchTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        siteTv = $(R.id.tvSite);
        areaTv = $(R.id.tvArea);
        loading = $(R.id.rlLoading);
        keywordEt = $(R.id.etKeyword);
        clearBtn = $(R.id.clear);
        searchTv = $(R.id.tvSearch);
        searchResult = $(R.id.rlSearchResult);
        flowLayout = $(R.id.flowlayout);
        clearSearchEtBtn = $(R.id.flClear);

        clearBtn.setOnClickListener(this);
        $(R.id.ivBack).setOnClickListener(this);
        searchTv.setOnClickListener(this);
        searchResult.setOnClickListener(this);
        clearSearchEtBtn.setOnClickListener(this);

        // loadData also builds the chips through initView, which shows the chip area and clear
        // button when any exist. The branch below covers the empty case as well.
        loadData();
        if (StrongUtils.isEmpty(searchItemList)) {
            ViewUtils.goneView(clearBtn);
            ViewUtils.goneView(flowLayout);
        } else {
            ViewUtils.showView(clearBtn);
            ViewUtils.showView(flowLayout);
        }

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows while the field holds any text.
                if (s.length() > 0) {
                    ViewUtils.showView(clearSearchEtBtn);
                } else {
                    ViewUtils.goneView(clearSearchEtBtn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private  void loadData() {
        // A missing preference yields an empty string, which Gson turns into null rather than an
        // empty set.
        String json = getProfile().getString("RECENT_SEARCH", "");
        Gson gson = new Gson();
        Type type = ResponseParser.type(Set.class, SearchItem.Item.class);
        searchItemList = gson.fromJson(json, type);
        initView();
    }

    private void initView() {
        if (StrongUtils.isEmpty(searchItemList)) {
            return;
        }

        Iterator<SearchItem.Item> iterator = searchItemList.iterator();
        while (iterator.hasNext()) {
            SearchItem.Item item = iterator.next();
            addItem(item);
        }
    }

    /**
     * Chips are 30dp high with 5dp side margins, converted to pixels for the screen density. Each
     * call shows the chip area and clear button again, so the first new search after a clear
     * brings them back.
     */
    private void addItem(final SearchItem.Item item) {
        View searchItem = View.inflate(this, R.layout.item_search, null);
        final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Utils.dip2px(this,30));
        lp.setMargins(Utils.dip2px(this,5), 0, Utils.dip2px(this, 5), 0);

        TextView tv = searchItem.findViewById(R.id.tvItem);
        tv.setText(item.keyWord);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onClick(View v) {
                toSearchResult(SearchActivity.this, item);
            }
        });

        ViewUtils.showView(flowLayout);
        ViewUtils.showView(clearBtn);
        flowLayout.addView(searchItem, lp);
    }

    /**
     * Matches on keyword text ignoring case, so "Lake" and "lake" count as one entry. The item's
     * keyWord must be non-null, while a null keyword inside the set simply does not match.
     */
    private boolean isItemExist(SearchItem.Item item) {
        boolean isExist = false;
        if (StrongUtils.isEmpty(searchItemList)) {
            return isExist;
        }

        Iterator<SearchItem.Item> iterator = searchItemList.iterator();
        while (iterator.hasNext()) {
            SearchItem.Item i = iterator.next();
            if (item.keyWord.equalsIgnoreCase(i.keyWord)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * A null list writes nothing. A cleared, empty list stores null, which removes the history.
     */
    private void saveData() {
        if (searchItemList == null) {
            return;
        }

        String result = ResponseParser.toJsonResultList(new ArrayList<SearchItem.Item>(searchItemList), SearchItem.Data.class);
        getProfile().edit().putString("RECENT_SEARCH", result).apply();
    }

    /**
     * The keyword is read once and captured, so edits made while the request is in flight do not
     * change what gets stored.
     */
    private void doSearch() {
        ViewUtils.showView(loading);
        ViewUtils.showView(searchResult);
        final String keyword = keywordEt.getText().toString();
        getRemoteClient().doSearch(keyword, new Response.Listener<SearchItem.Data>() {
            @Override
            public void onResponse(SearchItem.Data response) {
                // History may still be null here if nothing was stored at startup.
                if (searchItemList == null) {
                    searchItemList = new LinkedHashSet<SearchItem.Item>();
                }

                // With no matches, the typed text is kept as a keyword-only entry and its result
                // page opens at once.
                if (response == null || StrongUtils.isEmpty(response.list)) {
                    ViewUtils.goneView(loading);
                    mCurrentItem = new SearchItem.Item();
                    mCurrentItem.keyWord = keyword;
                    if (!isItemExist(mCurrentItem)) {
                        searchItemList.add(mCurrentItem);
                        addItem(mCurrentItem);
                    }

                    String url = String.format("https://guide.example/guide/search_result?keyword=%s&pv_from=guide_search_current", URLEncoder.encode(keyword));
                    Utils.toWeb(SearchActivity.this, url);
                    return;
                }

                // Only the first match is used: its site and area are shown, and the loop breaks
                // after one pass. Its keyWord is overwritten with the typed text, so duplicate
                // checks compare against what the user entered.
                Iterator<SearchItem.Item> iterator = response.list.iterator();
                while (iterator.hasNext()) {
                    mCurrentItem = iterator.next();
                    mCurrentItem.keyWord = keyword;
                    siteTv.setText(mCurrentItem.site);
                    areaTv.setText(mCurrentItem.area);
                    ViewUtils.showView(siteTv);
                    ViewUtils.showView(areaTv);
                    ViewUtils.goneView(loading);

                    if (!isItemExist(mCurrentItem)) {
                        searchItemList.add(mCurrentItem);
                        addItem(mCurrentItem);
                    }

                    break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the history and mCurrentItem are left as they were.
                ViewUtils.goneView(loading);
                toast("网络错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing empties both the chips and the in-memory set; the empty set is persisted at
            // the next saveData call.
            case R.id.clear:
                flowLayout.removeAllViews();
                if (!StrongUtils.isEmpty(searchItemList)) {
                    searchItemList.clear();
                }
                ViewUtils.goneView(clearBtn);
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvSearch:
                doSearch();
                break;

            case R.id.rlSearchResult:
                // Before any search, mCurrentItem is null and toSearchResult does nothing.
                toSearchResult(this, mCurrentItem);
                break;

            case R.id.flClear:
                keywordEt.getText().clear();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onPause saves again as the screen closes; writing twice stores the same set.
        saveData();
    }

    /**
     * History is also written whenever the screen leaves the foreground, so leaving by home or
     * losing the process keeps it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveData();
    }

    /**
     * An id other than -1 marks a destination, whose page opens by id; -1 falls back to a keyword
     * query. For example, the keyword "west lake" is encoded as west+lake. A null item does
     * nothing.
     */
    public static void toSearchResult(Context context, SearchItem.Item item) {
        if (item != null) {
            if (item.id != -1) { //目的地
                String url = String.format("https://guide.example/guide/search_result?id=%d&pv_from=guide_search_current", item.id);
                Utils.toWeb(context, url, null,true);
            } else { //关键字
                String url = String.format("https://guide.example/guide/search_result?keyword=%s&pv_from=guide_search_current", URLEncoder.encode(item.keyWord));
                Utils.toWeb(context, url, null, true);
            }
        }
    }
}
