/*
 * Shows a web tab through BaseWebFragment, with factories that store the URL and title flag as
 * arguments. saveUidToCookie lets the site's pages in the WebView carry the user id as a cookie.
 */
package com.telvora.travel.app.fragment;

import android.os.Bundle;
import android.webkit.CookieManager;

/**
 * 分享 tab
 */
public class ShareFragment extends BaseWebFragment {
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static ShareFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static ShareFragment newInstance(String url, boolean showTitle) {
        Bundle args = new Bundle();
        ShareFragment fragment = new ShareFragment();
        args.putString(ARG_PARAM_URL, url);
        args.putBoolean(ARG_PARAM_SHOW_TITLE, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void load() {
        super.load();
    }

    public void saveUidToCookie(String uid){
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = "uid=" + uid;
        // setCookie sets uid on the shared CookieManager for that site, so later WebView requests
        // there send it; MeFragment's exit row clears it along with all other cookies.
        cookieManager.setCookie("https://wap.travel.example", cookieString);
    }
}
