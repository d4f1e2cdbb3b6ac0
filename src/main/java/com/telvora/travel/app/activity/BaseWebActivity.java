/*
 * Hosts one BaseWebFragment built from the launching Intent's url, share data and title flag, and
 * routes the back key to that fragment first.
 */
package com.telvora.travel.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.telvora.travel.R;
import com.telvora.travel.app.fragment.BaseWebFragment;
import com.telvora.travel.vo.ShareData;

public class BaseWebActivity extends BaseActivity {

    public final static String ARG_PARAM_URL = "url";
    public final static String ARG_PARAM_SHOW_TITLE = "param_show_title";
    public final static String ARG_PARAM_SHARE_DATA = "param_share_data";

    BaseWebFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        String url = getIntent().getStringExtra(ARG_PARAM_URL);
        // The title flag defaults to false; a missing url or share data is passed on as null.
        boolean showTitle = getIntent().getBooleanExtra(ARG_PARAM_SHOW_TITLE, false);
        ShareData shareData = getIntent().getParcelableExtra(ARG_PARAM_SHARE_DATA);
        fragment = BaseWebFragment.newInstance(url,shareData,showTitle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container,fragment,"web");
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if(fragment != null){
            // True means the fragment handled back itself, so the activity stays open; otherwise
            // the normal back behavior runs.
            if(fragment.historyBack()){
                return;
            }
        }
        super.onBackPressed();
    }
}
