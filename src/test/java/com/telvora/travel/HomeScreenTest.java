/*
 * Drives the home screen under Robolectric against the test server, reading the tab labels and
 * rendered rows and clicking tabs, rows and dialogs. Each click that should open something is
 * followed by a read of the intent it started through nextStarted, with its URL, show-title flag
 * and share data checked. The main looper is idled by hand so that delayed work has run before it
 * is asserted on: banner auto-scroll, the location dialog's button and loading timeouts. Each test
 * starts from launchHome, and homeController delivers later intents to that same activity.
 */
package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.travel.app.activity.BaseWebActivity;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.activity.SearchActivity;
import com.telvora.travel.app.fragment.HomeFragment;
import com.telvora.travel.app.fragment.StrategyFragment;
import com.telvora.travel.common.Global;
import com.telvora.travel.ui.view.TabLayout;
import com.telvora.travel.vo.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void homeOpensWithFiveTabsAndSectionsFromTheServer() throws Exception {
        HomeActivity home = launchHome();
        // Labels are compared as an ordered list, so reordering or renaming a tab in the layout
        // fails here.
        assertEquals(Arrays.asList("首页", "攻略", "商城", "分享", "我的"), texts(home.findViewById(R.id.tab)));
        List<String> shown = homeTexts(home);
        // The whole rendered list is passed as the message, so a failure prints every text the
        // home actually showed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("美宿", "古镇", "千亩香雪海景美翻天", "杭州", "乌镇", "茶人老李", "去看一片油菜花", "两天玩转绍兴", "敬请期待")));
        // Six city recommendations at most, and the two tours the home asks for.
        assertFalse(shown.contains("舟山"));
        assertFalse(shown.contains("普陀山"));
    }

    @Test
    public void tabsSelectTheirPagesWithoutSwipingAndBackTwiceExits() throws Exception {
        HomeActivity home = launchHome();
        ViewGroup tabs = (ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0);
        ViewPager pager = home.findViewById(R.id.vp);
        // The clickable tab views are children of the TabLayout's first child, and index 1
        // corresponds to pager page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's icon switches to its _p drawable while the others keep their _n
        // drawable; getCreatedFromResId compares resource ids rather than pixels.
        assertEquals(R.drawable.icon_strategy_p, icon(tabs, 1));
        assertEquals(R.drawable.icon_home_n, icon(tabs, 0));
        // A false result for ACTION_DOWN shows the pager ignores touch, so only the tabs or
        // ARG_SWITCH_TAB change the page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // ARG_SWITCH_TAB selects by name: "me" gives page 4, "strategy" page 1 and "home" page 0.
        homeController.newIntent(new Intent().putExtra(HomeActivity.ARG_SWITCH_TAB, "me"));
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.drawable.icon_me_p, icon(tabs, 4));
        homeController.newIntent(new Intent().putExtra(HomeActivity.ARG_SWITCH_TAB, "strategy"));
        assertEquals(1, pager.getCurrentItem());
        homeController.newIntent(new Intent().putExtra(HomeActivity.ARG_SWITCH_TAB, "home"));
        assertEquals(0, pager.getCurrentItem());

        // The first back press only shows exit_tip and keeps the activity alive. The second press,
        // made without idling the looper, finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeRowsOpenWhatTheyName() throws Exception {
        HomeActivity home = launchHome();
        RecyclerView list = home.findViewById(R.id.rv);
        // Every row is laid out so that findViewById can reach rows below the first screen.
        layoutAll(list);

        // The banner loops by itself and its dots follow.
        ViewPager banner = list.findViewById(R.id.lvp_loop);
        ViewGroup dots = list.findViewById(R.id.indicator);
        // The banner starts on item 3 and one 5000 ms idle moves it to item 4. The dot that lights
        // up is index 1, so the pager item and the dot index are not the same number.
        assertEquals(3, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(4, banner.getCurrentItem());
        assertEquals(R.drawable.ic_page_indicator_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_page_indicator, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // A tap on the banner's image opens a web page and attaches share data whose image comes
        // from the test server.
        banner.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent page = nextStarted();
        ShareData share = page.getParcelableExtra(BaseWebActivity.ARG_PARAM_SHARE_DATA);
        assertTrue(page.getStringExtra(BaseWebActivity.ARG_PARAM_URL).startsWith("https://m.portal.example/column/article?id=10"));
        assertTrue(share.imgUrl.startsWith(server.baseUrl() + "img/banner-"));

        list.findViewById(R.id.searchBtn).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, llNear shows a dialog instead of a page. Its positive
        // button opens the system location settings once the looper is idled.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        list.findViewById(R.id.llNear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        // With the provider back on, the same tap opens the nearby page directly with no dialog.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        list.findViewById(R.id.llNear).performClick();
        assertEquals("https://m.portal.example/zjnearby", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));

        // Row 2 is the category grid, with eight cells.
        ViewGroup categories = (ViewGroup) row(list, 2).findViewById(R.id.gridview);
        assertEquals(8, categories.getChildCount());
        categories.getChildAt(0).performClick();
        page = nextStarted();
        assertEquals("https://wap.travel-portal.example/poi/product?id=2&pv_from=index_topnav", page.getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        // Both show-title checks use the opposite default, so they pass only when the extra is
        // actually present: true for cell 0 and false for cell 4.
        assertTrue(page.getBooleanExtra(BaseWebActivity.ARG_PARAM_SHOW_TITLE, false));
        categories.getChildAt(4).performClick();
        assertFalse(nextStarted().getBooleanExtra(BaseWebActivity.ARG_PARAM_SHOW_TITLE, true));

        ((ViewGroup) row(list, 3).findViewById(R.id.gridview)).getChildAt(0).performClick();
        assertEquals("https://app.travel.example/poi/product?id=21&pv_from=index-poi", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));

        row(list, 4).findViewById(R.id.footer).findViewById(R.id.tvTitle).performClick();
        assertEquals("https://m.portal.example/column/news", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));

        // The row 5 footer starts HomeActivity itself with ARG_SWITCH_TAB set to "strategy", which
        // is the same extra the tab test sends through newIntent.
        row(list, 5).findViewById(R.id.footer).performClick();
        Intent strategy = nextStarted();
        assertEquals(HomeActivity.class.getName(), strategy.getComponent().getClassName());
        assertEquals("strategy", strategy.getStringExtra(HomeActivity.ARG_SWITCH_TAB));

        // In row 8, child 0 is the header, whose "more" link opens the column page with a title.
        // Child 1 is an article item.
        ViewGroup editorSelect = row(list, 8).findViewById(R.id.container);
        editorSelect.getChildAt(0).findViewById(R.id.header_more).performClick();
        page = nextStarted();
        assertEquals("https://m.portal.example/column/officialColumnNew?id=31&pv_from=index-rec", page.getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        assertTrue(page.getBooleanExtra(BaseWebActivity.ARG_PARAM_SHOW_TITLE, false));
        editorSelect.getChildAt(1).performClick();
        page = nextStarted();
        assertEquals("https://m.portal.example/column/article?id=a1==&pv_from=index-rec", page.getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        // The article's title is passed on as the share title, and its tags are shown joined by a
        // space.
        assertEquals("去看一片油菜花", ((ShareData) page.getParcelableExtra(BaseWebActivity.ARG_PARAM_SHARE_DATA)).title);
        assertEquals("春季 摄影", ((TextView) editorSelect.getChildAt(1).findViewById(R.id.tvTags)).getText().toString());

        ViewGroup columns = (ViewGroup) row(list, 9).findViewById(R.id.gridview);
        columns.getChildAt(0).performClick();
        assertEquals("https://zwap.travel-portal.example/column/officialColumnNew?id=28&pv_from=column", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        // The third column cell has no click listener.
        assertFalse(columns.getChildAt(2).hasOnClickListeners());
        // The row 9 footer has its own label and opens the full column list.
        assertEquals("更多专栏", ((TextView) row(list, 9).findViewById(R.id.footer).findViewById(R.id.tvTitle)).getText().toString());
        row(list, 9).findViewById(R.id.footer).performClick();
        assertEquals("https://m.portal.example/column/column_list?pv_from=index-rec", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
    }

    @Test
    public void strategyTabShowsAreasWithCitiesThatOpenTheirGuides() throws Exception {
        // A cached city list that no longer parses is passed over.
        Global.getProfile().edit().putString("CITY_LIST_CONFIG", "{\"list\":[{\"area\":\"旧\",\"layout\":\"x\"}]}").commit();
        HomeActivity home = launchHome();
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
        final RecyclerView list = fragment(home, StrategyFragment.class).getView().findViewById(R.id.rv);
        // The strategy list gets its adapter only after data arrives, so the test waits for it
        // before laying out the rows.
        idleUntil(() -> list.getAdapter() != null);
        layoutAll(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("浙北", "湖光山色", "杭州", "嘉兴", "浙东", "舟山", "浙南", "温州", "7位达人推荐")));
        // Six adapter items cover the search row plus the area rows shown.
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((ViewGroup) row(list, 4).findViewById(R.id.gridview)).getChildAt(1).performClick();
        assertEquals("https://zwap.travel-portal.example/guide/detail?id=7", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
    }

    @Test
    public void loadingShowsAndHidesFromActivitiesAndFragments() throws Exception {
        // The server is stopped before launch, so every home request fails.
        server.stop();
        // No section arrives; the failed requests still open the home and hide its indicator.
        HomeActivity home = launchHome();
        idleUntil(() -> !loadingShown(home));

        // The looper is idled after each show or hide call before the indicator is read.
        home.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loadingShown(home));
        home.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loadingShown(home));

        HomeFragment fragment = fragment(home, HomeFragment.class);
        // showLoading(3000) shows the indicator and takes it down by itself once 3000 ms of looper
        // time has passed.
        fragment.showLoading(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loadingShown(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(loadingShown(home));
        // A show followed at once by a hide leaves nothing visible after idling.
        fragment.showLoading();
        fragment.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loadingShown(home));
    }

    /**
     * Returns the drawable resource the tab's icon was created from, letting the assertions tell
     * the selected and unselected icons apart by id.
     */
    private static int icon(ViewGroup tabs, int position) {
        return shadowOf(((ImageView) tabs.getChildAt(position).findViewById(R.id.iv_tab_icon)).getDrawable()).getCreatedFromResId();
    }
}
