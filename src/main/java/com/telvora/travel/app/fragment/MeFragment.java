/*
 * Shows the account tab as a fixed menu whose rows each open a mall or site page through
 * Utils.toWeb, place a phone call, or start a login. onCreateView wires every row to onClick,
 * which dispatches on the clicked view's id. The tour row needs a user id saved in the profile;
 * without one it posts a WxAuthLoginEvent on the default EventBus for a subscriber to handle.
 */
package com.telvora.travel.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.telvora.travel.R;
import com.telvora.travel.common.Global;
import com.telvora.travel.utils.StrUtils;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.event.WxAuthLoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    public MeFragment() {
        // Required empty public constructor
    }

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_me, container, false);

        v.findViewById(R.id.me_collection_layout).setOnClickListener(this);
        v.findViewById(R.id.me_orders_layout).setOnClickListener(this);
        v.findViewById(R.id.me_feedback_layout).setOnClickListener(this);
        v.findViewById(R.id.me_exit_layout).setOnClickListener(this);
        v.findViewById(R.id.me_tour_layout).setOnClickListener(this);
        v.findViewById(R.id.me_coupon_layout).setOnClickListener(this);
        v.findViewById(R.id.phone).setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.me_tour_layout) {
            // An empty saved value, or none at all, is handled as no user id and leads to the
            // login event.
            String uid = Global.getProfile().getString("USER_ID", "");
            if (!StrUtils.isEmpty(uid)) {
                openTour(uid);
            } else {
                EventBus.getDefault().post(new WxAuthLoginEvent(WxAuthLoginEvent.FROM_TYPE.TOUR));
            }
        } else if (id == R.id.me_coupon_layout)
            openWebView("http://mall.travel.example/ticket");
        else if (id == R.id.me_orders_layout)
            openWebView("http://mall.travel.example/order");
        else if (id == R.id.me_feedback_layout)
            openWebView("http://mall.travel.example/feedback");
        else if (id == R.id.me_exit_layout) {
            openWebView("http://mall.travel.example/login");
            // Runs after the login page is requested and clears every cookie in the app's WebView
            // CookieManager, including any uid cookie ShareFragment set.
            CookieManager.getInstance().removeAllCookie();
        } else if (id == R.id.me_collection_layout) {
            openWebView("http://mall.travel.example/collect");
        } else if (id == R.id.phone) {
            Utils.call(getActivity(), "tel:4001234567");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void openTour(String saveUid) {
        // A value without '~' throws ArrayIndexOutOfBoundsException, which the catch swallows, so
        // the tap does nothing; with 'a~42', split gives ['a', '42'] and the author page opens for
        // id 42.
        try{
            // The stored id has the form "<prefix>~<uid>"
            String uid = saveUid.split("~")[1];
            openWebView("https://wap.travel.example/user/author?id=" + uid);
        } catch (Exception ex){

        }
    }

    private void openWebView(String url) {
        Utils.toWeb(getActivity(), url);
    }
}
