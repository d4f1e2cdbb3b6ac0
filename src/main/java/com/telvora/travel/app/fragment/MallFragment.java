/*
 * Shows the mall site in a web tab and decides, for each link, whether it stays in this tab, opens
 * the me tab of HomeActivity, or opens in a separate web page through Utils.toWeb. The factories
 * store the URL and title flag under BaseWebFragment's argument keys; the one-argument form hides
 * the title.
 */
package com.telvora.travel.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.utils.Utils;

/**
 * 商城 tab
 */
public class MallFragment extends BaseWebFragment {
    public MallFragment() {
    }

    public static MallFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static MallFragment newInstance(String url, boolean showTitle) {
        Bundle args = new Bundle();
        MallFragment fragment = new MallFragment();
        args.putString(ARG_PARAM_URL, url);
        args.putBoolean(ARG_PARAM_SHOW_TITLE, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOnWebViewClientListener(new OnWebViewClientListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load of the personal page; HomeActivity
                // is started with the me tab instead.
                if (url.startsWith("http://mall.travel.example/personal")) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra(HomeActivity.ARG_SWITCH_TAB, "me");
                    startActivity(intent);
                    return true;
                }

                // Only the mall index page stays inside this tab
                if (!"http://mall.travel.example/".equalsIgnoreCase(url)) {
                    // The match is exact apart from case, so the index URL with a query string or
                    // fragment also leaves the tab.
                    Utils.toWeb(getActivity(), url);
                    return true;
                }

                return false;
            }
        });
    }
}
