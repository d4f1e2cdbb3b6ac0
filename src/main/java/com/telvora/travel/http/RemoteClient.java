/*
 * Builds the app's API GET requests and runs them on one Volley queue owned by the client. Each
 * public call only supplies a path with its query and a result class, and the shared get helper
 * does the rest. That helper reads the base URL from the profile on every request, so changing
 * API_BASE_URL takes effect on the next call without a new client. It then parses the string reply
 * and sends each parsed reply to exactly one of the caller's two listeners.
 */
package com.telvora.travel.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telvora.travel.R;
import com.telvora.travel.common.TelvoraProfile;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.AceList;
import com.telvora.travel.http.model.BannerList;
import com.telvora.travel.http.model.BaseResponse;
import com.telvora.travel.http.model.CityList;
import com.telvora.travel.http.model.CityRecommendList;
import com.telvora.travel.http.model.Covertable;
import com.telvora.travel.http.model.EditorColunm;
import com.telvora.travel.http.model.EditorSelectList;
import com.telvora.travel.http.model.FunNewsList;
import com.telvora.travel.http.model.Login;
import com.telvora.travel.http.model.SearchItem;
import com.telvora.travel.http.model.ThemeList;
import com.telvora.travel.http.model.TourRecommendList;
import com.telvora.travel.http.model.YouxuanList;

/**
 * The app's API calls. Each is a GET to the API's base URL, the profile's API_BASE_URL or else
 * R.string.api_base_url; the reply is the BaseResponse envelope. A success hands its result to
 * the listener; bad JSON, another status or a network error reaches the error listener.
 */
public class RemoteClient {

    /**
     * The value stored under this profile key replaces the built-in base URL. Paths such as
     * "banner" are appended to it directly, so the value must end with any separator the server
     * expects.
     */
    public static final String API_BASE_URL = "API_BASE_URL";

    private final Context mContext;
    private final TelvoraProfile mProfile;
    private final RequestQueue mQueue;

    public RemoteClient(Context context) {
        // Holding the application context rather than the caller's lets the client outlive the
        // activity that created it without keeping that activity alive.
        mContext = context.getApplicationContext();
        mProfile = new TelvoraProfile(mContext);
        mQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Adds any Volley request, including one the caller builds itself, to the same queue that the
     * API calls use.
     */
    public void sendRequest(Request request) {
        mQueue.add(request);
    }

    /**
     * The code is URL-encoded so that characters such as & or spaces cannot split or end the
     * query. doSearch does the same with its keyword.
     */
    public void login(String code, Response.Listener<Login.Data> listener, Response.ErrorListener errorListener) {
        get("login?code=" + Uri.encode(code), Login.Data.class, listener, errorListener);
    }

    public void doSearch(String keyword, Response.Listener<SearchItem.Data> listener, Response.ErrorListener errorListener) {
        get("search?keyword=" + Uri.encode(keyword), SearchItem.Data.class, listener, errorListener);
    }

    public void getBanner(Response.Listener<BannerList.Data> listener, Response.ErrorListener errorListener) {
        get("banner", BannerList.Data.class, listener, errorListener);
    }

    public void getFunNewsList(Response.Listener<FunNewsList.Data> listener, Response.ErrorListener errorListener) {
        get("funNews", FunNewsList.Data.class, listener, errorListener);
    }

    /**
     * count is an int, so it goes into the query without encoding; for example, 6 gives
     * "tourRecommend?count=6".
     */
    public void getTourRecommendList(int count, Response.Listener<TourRecommendList.Data> listener, Response.ErrorListener errorListener) {
        get("tourRecommend?count=" + count, TourRecommendList.Data.class, listener, errorListener);
    }

    public void getThemeList(Response.Listener<ThemeList.Data> listener, Response.ErrorListener errorListener) {
        get("theme", ThemeList.Data.class, listener, errorListener);
    }

    public void getCityRecommendList(Response.Listener<CityRecommendList.Data> listener, Response.ErrorListener errorListener) {
        get("cityRecommend", CityRecommendList.Data.class, listener, errorListener);
    }

    public void getAceList(Response.Listener<AceList.Data> listener, Response.ErrorListener errorListener) {
        get("ace", AceList.Data.class, listener, errorListener);
    }

    public void getEditorColunm(Response.Listener<EditorColunm.Data> listener, Response.ErrorListener errorListener) {
        get("editorColumn", EditorColunm.Data.class, listener, errorListener);
    }

    public void getEditorSelectList(Response.Listener<EditorSelectList.Data> listener, Response.ErrorListener errorListener) {
        get("editorSelect", EditorSelectList.Data.class, listener, errorListener);
    }

    public void getCityList(Response.Listener<CityList.Data> listener, Response.ErrorListener errorListener) {
        get("cityList", CityList.Data.class, listener, errorListener);
    }

    public void getYouxuanList(Response.Listener<YouxuanList.Data> listener, Response.ErrorListener errorListener) {
        get("youxuan", YouxuanList.Data.class, listener, errorListener);
    }

    private <T extends Covertable> void get(String path, final Class<T> clazz, final Response.Listener<T> listener,
                                            final Response.ErrorListener errorListener) {
        String url = mProfile.getString(API_BASE_URL, mContext.getString(R.string.api_base_url)) + path;
        sendRequest(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // parseBaseResult returns null for text that is not JSON. The null check below
                // turns that into a "bad reply" error instead of a crash.
                BaseResponse<T> response = ResponseParser.parseBaseResult(json, clazz);
                if (response != null && response.isSuccess()) {
                    listener.onResponse(response.result);
                } else {
                    // A reply that parsed but is not a success passes on its own message; for
                    // example, errorCode message "busy" reaches the error listener as "busy".
                    errorListener.onErrorResponse(new VolleyError(response == null ? "bad reply" : response.getErrorMsg()));
                }
            }
        }, errorListener));
    }
}
