/*
 * Main screen with five tabs: a bottom TabLayout and a pager of fragments kept in step, one page
 * per tab. It also runs WeChat login. The share tab posts a WxAuthLoginEvent when no user id is
 * stored; this activity receives it over EventBus and sends an auth request. A GetUidEvent
 * carrying the auth code then starts a server login. The returned uid is saved to the profile and
 * cookies, and the share or me page is refreshed according to where the login started.
 */
package com.telvora.travel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvora.travel.R;
import com.telvora.travel.app.fragment.HomeFragment;
import com.telvora.travel.app.fragment.MallFragment;
import com.telvora.travel.app.fragment.MeFragment;
import com.telvora.travel.app.fragment.ShareFragment;
import com.telvora.travel.app.fragment.StrategyFragment;
import com.telvora.travel.common.Global;
import com.telvora.travel.http.model.Login;
import com.telvora.travel.ui.listener.OnTabStateChangeListener;
import com.telvora.travel.ui.view.NoScrollViewPager;
import com.telvora.travel.ui.view.TabLayout;
import com.telvora.travel.utils.AppDataUtils;
import com.telvora.travel.utils.StrUtils;
import com.telvora.travel.vo.TabEntity;
import com.telvora.travel.vo.event.GetUidEvent;
import com.telvora.travel.vo.event.WxAuthLoginEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity {

    public final static int TAB_LOAN = 0;
    public final static int TAB_SERVICE = 1;
    public final static int TAB_ME = 2;

    public final static String ARG_SWITCH_TAB = "switch_tab";

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Titles, unselected icons and selected icons are parallel arrays indexed by tab position.
     * They follow the order of mFragments: home, strategy, mall, share, me.
     */
    private String[] mTitles = {AppDataUtils.getString(R.string.tab_home)
            , AppDataUtils.getString(R.string.tab_strategy)
            , AppDataUtils.getString(R.string.tab_mall)
            , AppDataUtils.getString(R.string.tab_share)
            , AppDataUtils.getString(R.string.tab_me)};
    private int[] mIconUnselectIds = {
            R.drawable.icon_home_n
            , R.drawable.icon_strategy_n
            , R.drawable.icon_map_n
            , R.drawable.icon_share_n
            , R.drawable.icon_me_n};
    private int[] mIconSelectIds = {
            R.drawable.icon_home_p
            , R.drawable.icon_strategy_p
            , R.drawable.icon_map_p
            , R.drawable.icon_share_p
            , R.drawable.icon_me_p};
    private ArrayList<TabEntity> mTabs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findView();
        initData();
        // Registered for the whole life of the activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Stored in the static api field, which wxAuthLogin uses to send the auth request.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initData() {
        addFragments();
        // mTitles.length drives the loop, so each icon array needs at least that many entries.
        for (int i = 0; i < mTitles.length; i++) {
            mTabs.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // With five pages, a limit of five keeps every page attached, so the adapter never
        // destroys a page when tabs switch.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            /**
             * In a recreated activity the pager shows the fragments it restored, so the list and
             * fields are pointed at those.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments.set(position, fragment);
                if (fragment instanceof ShareFragment) {
                    shareFragment = (ShareFragment) fragment;
                } else if (fragment instanceof MeFragment) {
                    meFragment = (MeFragment) fragment;
                }
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step whenever the pager changes page, including changes
                // made by onNewIntent.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabLayout.setTabs(mTabs);
        mTabLayout.setOnTabStateChangeListener(new OnTabStateChangeListener() {

            @Override
            public void onTabSelected(int position) {

                // The page switches first; the login check below runs after it.
                mViewPager.setCurrentItem(position);

                // 分享页需要先登录
                if (position == 3) {
                    // Index 3 is the share page in mFragments. An empty stored USER_ID starts
                    // WeChat login with SHARE as the origin, and the share page is loaded after
                    // the login reply.
                    String uid = Global.getProfile().getString("USER_ID", "");
                    if (StrUtils.isEmpty(uid)) {
                        // With EventBus's default posting thread mode, this activity's wxAuthLogin
                        // runs synchronously inside this call.
                        EventBus.getDefault().post(new WxAuthLoginEvent(WxAuthLoginEvent.FROM_TYPE.SHARE));
                    }
                }
            }

            @Override
            public void onTabStateReset(int position) {
            }

        });
    }


    private void findView() {
        mTabLayout = $(R.id.tab);
        mViewPager = $(R.id.vp);
    }

    private void addFragments() {
        HomeFragment homeFragment = HomeFragment.newInstance();
        // The share and me fragments are also kept in fields so login replies can reach them;
        // instantiateItem swaps in restored copies after recreation.
        shareFragment = ShareFragment.newInstance("https://zwap.travel-app.example/play/edit");
        MallFragment mallFragment = MallFragment.newInstance("https://maps.example/upload_resource/2017/project/zhjmap/map.html?hid=15847");
        StrategyFragment strategyFragment = StrategyFragment.newInstance();
        meFragment = MeFragment.newInstance();
        // The add order sets the page index used by the tab positions, onNewIntent and the share
        // check.
        mFragments.add(homeFragment);
        mFragments.add(strategyFragment);
        mFragments.add(mallFragment);
        mFragments.add(shareFragment);
        mFragments.add(meFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only me, home and strategy are recognized, case-insensitively; any other or missing
            // value leaves the current page. For example, "ME" selects page 4.
            String switchTab = intent.getStringExtra(ARG_SWITCH_TAB);
            if ("me".equalsIgnoreCase(switchTab)) {
                mViewPager.setCurrentItem(4);
            } else if ("home".equalsIgnoreCase(switchTab)) {
                mViewPager.setCurrentItem(0);
            } else if ("strategy".equalsIgnoreCase(switchTab)) {
                mViewPager.setCurrentItem(1);
            }
        }
    }


    // 微信登录
    private WxAuthLoginEvent authLoginEvent;
    public static IWXAPI api;

    /**
     * 微信登录
     */
    @Subscribe
    public void wxAuthLogin(WxAuthLoginEvent event) {
        // 微信登录
        authLoginEvent = event;

        // The event is kept so the later login reply knows which page asked. The scope requests
        // user info, and the state string is sent along with the request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mini_loan";
        api.sendReq(req);
    }

    @Subscribe
    public void getUid(GetUidEvent event) {
        // The auth code in the event is passed straight to the server login.
        if (event != null) {
            getLoginUid(event.getCode());
        }
    }

    /**
     * 获取唯一uid
     */
    public void getLoginUid(String code) {
        // Shows the shared loading dialog; both the success listener and the error listener hide
        // it.
        showLoading();
        Global.getRemoteClient().login(code, new Response.Listener<Login.Data>() {
            @Override
            public void onResponse(Login.Data response) {
                hideLoading();
                Log.d("hihihi", response.toString());
                // An empty uid changes nothing. Otherwise the uid is stored under USER_ID, the key
                // the share tab checks, and set as a cookie before any page reloads. The origin is
                // read from authLoginEvent, so wxAuthLogin must have run first. SHARE reloads the
                // share page; TOUR opens the tour with the uid and reloads the share page; any
                // other origin only stores the uid.
                if (!StrUtils.isEmpty(response.uid)) {
                    Global.getProfile().edit().putString("USER_ID", response.uid).apply();
                    saveUidToCookie(response.uid);
                    if (authLoginEvent.from == WxAuthLoginEvent.FROM_TYPE.SHARE) {
                        shareFragment.load();
                    } else if (authLoginEvent.from == WxAuthLoginEvent.FROM_TYPE.TOUR) {
                        meFragment.openTour(response.uid);
                        shareFragment.load();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("hihihi", error.toString());
            }
        });
    }

    /***
     * 存储cookie
     */
    private void saveUidToCookie(String uid) {
        // Sets uid on the dotted domain and also on the share page's origin, so web pages from
        // either receive the cookie.
        String url = ".travel-app.example";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "uid=" + uid);
        cookieManager.setCookie("https://zwap.travel-app.example", "uid=" + uid);
    }

    ShareFragment shareFragment;
    MeFragment meFragment;

    /**
     * activityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转发至不同的fragment中去
        if (mFragments != null && mFragments.size() > 0) {
            // Every fragment receives every result, whatever the request code, so each one must
            // ignore codes it did not start.
            for (Fragment fragment : mFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 实现主页面按两次退出程序
     */
    private static boolean isExit = false;

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the double-press check.
        exitApp();
    }

    private void exitApp() {
        // The flag is static, so it is shared by every HomeActivity instance. For example, a press
        // at 0 ms shows the tip and a press at 1500 ms finishes; a press at 2500 ms only shows the
        // tip again, because the timer has cleared the flag by then.
        if (!isExit) {
            isExit = true;
            toast(getString(R.string.exit_tip), Toast.LENGTH_SHORT);
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    // Ends the Timer's thread along with its only task.
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }


}
