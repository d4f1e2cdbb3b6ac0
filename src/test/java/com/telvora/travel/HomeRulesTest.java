/*
 * Robolectric tests of the home screen against the local API server that AppTestBase starts, plus
 * unit checks of the adapters, the loop pager, TabLayout attributes and the response parser. The
 * network tests either stop the server or serve an edited copy of its data file. They then read
 * the texts shown in the fully laid-out home list and the JSON cached in the profile. The adapter
 * tests count rows and record, through a data observer, which positions an adapter reports as
 * changed.
 */
package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvora.stub.ApiServer;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.fragment.HomeFragment;
import com.telvora.travel.app.fragment.StrategyFragment;
import com.telvora.travel.common.Global;
import com.telvora.travel.http.RemoteClient;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.BaseResponse;
import com.telvora.travel.http.model.CityList;
import com.telvora.travel.http.model.FunNewsList;
import com.telvora.travel.http.model.ThemeList;
import com.telvora.travel.ui.adapter.HomeRecyclerViewAdapter;
import com.telvora.travel.ui.adapter.LoopPagerAdapter;
import com.telvora.travel.ui.adapter.StrategyRecyclerViewAdapter;
import com.telvora.travel.ui.holder.ViewHolder;
import com.telvora.travel.ui.holder.ViewHolderCreator;
import com.telvora.travel.ui.view.LoopViewPager;
import com.telvora.travel.ui.view.TabLayout;
import com.telvora.travel.utils.Utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class HomeRulesTest extends AppTestBase {

    /**
     * Theme JSON seeded in the profile before launch. Its theme name can only appear if the app
     * shows the cache instead of the network reply.
     */
    private static final String CACHED_THEMES = "{\"list\":[{\"id\":\"9\",\"name\":\"缓存主题\"}]}";

    @Test
    public void sectionsShowTheCachedCopyWhenTheNetworkFails() throws Exception {
        // The first launch runs while the server is up, so each section has a reply to store.
        // After the server stops, the second launch must still show the same three texts.
        launchHome().finish();
        server.stop();
        HomeActivity offline = launchHome();
        assertTrue(homeTexts(offline).containsAll(Arrays.asList("古镇", "千亩香雪海景美翻天", "茶人老李")));
    }

    /**
     * Serves the data file with changes in place of the shared stand-in server.
     */
    private void serve(Consumer<JsonObject> change) throws Exception {
        // Stops the shared server and loads the checked-in data file as a JSON tree, so change can
        // edit it before a new server serves a temporary copy.
        server.stop();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("api-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = new ApiServer(file);
        // Points the app at the new server. RemoteClient reads this key on every request, so the
        // next launch uses it.
        Global.getProfile().edit().putString(RemoteClient.API_BASE_URL, server.baseUrl()).commit();
    }

    @Test
    public void networkReplacesAndCachesASectionButAReplyWithoutAListKeepsTheCache() throws Exception {
        // The theme entry becomes an empty object, so the theme reply carries no list, while fun
        // news still comes from the data file.
        serve(data -> data.add("theme", new JsonObject()));
        Global.getProfile().edit()
                .putString("THEME_LIST_CONFIG", CACHED_THEMES)
                .putString("FUN_NEWS_CONFIG", "{\"list\":[{\"title\":\"缓存资讯\",\"viewCount\":1,\"time\":\"t\"}]}").commit();

        // Both sections are seeded in the profile, so these checks show which cache each kind of
        // reply keeps or replaces.
        List<String> shown = homeTexts(launchHome());
        // The cached theme is still shown and stored exactly as seeded. Fun news shows the network
        // item in place of its cached one, and its cache now holds that item.
        assertTrue(shown.contains("缓存主题"));
        assertTrue(shown.contains("千亩香雪海景美翻天"));
        assertFalse(shown.contains("缓存资讯"));
        assertEquals(CACHED_THEMES, Global.getProfile().getString("THEME_LIST_CONFIG", ""));
        assertTrue(Global.getProfile().getString("FUN_NEWS_CONFIG", "").contains("千亩香雪海景美翻天"));
    }

    @Test
    public void aSectionThatFailsOnFirstLaunchLeavesTheRestOfTheHomeShown() throws Exception {
        // With ace and cityList removed, those two requests fail on a launch that has no cache for
        // them.
        serve(data -> {
            data.remove("ace");
            data.remove("cityList");
        });
        HomeActivity home = launchHome();
        List<String> shown = homeTexts(home);
        assertTrue(shown.contains("千亩香雪海景美翻天"));
        // The text from the removed section is missing, while other sections still appear.
        assertFalse(shown.contains("茶人老李"));
        // Even with failed requests, the loading dialog must close and the strategy list must
        // still get an adapter.
        idleUntil(() -> !loadingShown(home));
        RecyclerView strategy = fragment(home, StrategyFragment.class).getView().findViewById(R.id.rv);
        idleUntil(() -> strategy.getAdapter() != null);
    }

    @Test
    public void homeAndStrategyListsComeBackWhenTheirViewsAreRebuilt() throws Exception {
        HomeActivity home = launchHome();
        FragmentManager manager = home.getSupportFragmentManager();
        for (Fragment tab : new Fragment[]{fragment(home, HomeFragment.class), fragment(home, StrategyFragment.class)}) {
            idleUntil(() -> ((RecyclerView) tab.getView().findViewById(R.id.rv)).getAdapter() != null);
            // Detach then attach destroys and recreates the fragment's view. commitNow applies
            // each change at once, so getView below returns the rebuilt view, which must get its
            // adapter again.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            RecyclerView list = tab.getView().findViewById(R.id.rv);
            idleUntil(() -> list.getAdapter() != null && !loadingShown(home));
        }
    }

    @Test
    public void isResultUpdateComparesListContents() {
        assertFalse(Utils.isResultUpdate(themes("a", "b"), themes("a", "b"), ThemeList.Data.class));
        assertTrue(Utils.isResultUpdate(themes("a", "b"), themes("a", "c"), ThemeList.Data.class));
        // A null old list against a non-empty new one counts as an update, but against an empty
        // one it does not.
        assertTrue(Utils.isResultUpdate(null, themes("a"), ThemeList.Data.class));
        assertFalse(Utils.isResultUpdate(null, Collections.emptyList(), ThemeList.Data.class));
    }

    @Test
    public void homeAdapterRowsAndTheRowsItsSettersRefresh() {
        Activity activity = startHome();
        // All sections except themes are null, yet the adapter reports 12 rows. Types equal
        // positions at 3 and 9, and position 10 has type -1.
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(activity, null, null, null, null, null, null, null, null, themes("a"));
        assertEquals(12, adapter.getItemCount());
        assertEquals(3, adapter.getItemViewType(3));
        assertEquals(9, adapter.getItemViewType(9));
        assertEquals(-1, adapter.getItemViewType(10));
        List<Integer> changed = observe(adapter);

        // An equal theme list notifies nothing. A different theme list and a new fun news list
        // each refresh a single row, at positions 3 and 4.
        adapter.setThemeList(themes("a"));
        assertEquals(Collections.emptyList(), changed);
        adapter.setThemeList(themes("b"));
        adapter.setFunNewsList(new ArrayList<>(Collections.singletonList(new FunNewsList.Item())));
        assertEquals(Arrays.asList(3, 4), changed);
    }

    @Test
    public void strategyAdapterHasThreeHeaderRowsThenOneRowPerArea() {
        Activity activity = startHome();
        // Two areas give three header rows of types 0 to 2 plus one type-3 row per area: 3 + 2 =
        // 5.
        StrategyRecyclerViewAdapter adapter = new StrategyRecyclerViewAdapter(activity, areas(2), null, null);
        assertEquals(5, adapter.getItemCount());
        assertEquals(Arrays.asList(0, 1, 2, 3, 3), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
        List<Integer> changed = observe(adapter);
        // Three areas give 6 rows. The observer sees a single full onChanged (-1) rather than a
        // range change.
        adapter.setCityList(areas(3));
        assertEquals(6, adapter.getItemCount());
        assertEquals(Collections.singletonList(-1), changed);
    }

    @Test
    public void loopPagerMapsPagesOntoItemsAndStartsOneRoundIn() {
        Activity activity = startHome();
        List<String> items = Arrays.asList("x", "y", "z");
        // Each holder's view is a TextView showing its item, so texts() can tell which items the
        // pages currently show.
        ViewHolderCreator<ViewHolder<String>> creator = () -> new ViewHolder<String>() {
            private TextView text;

            @Override
            public android.view.View createView(android.content.Context context) {
                text = new TextView(context);
                return text;
            }

            @Override
            public void update(android.content.Context context, int position, String data) {
                text.setText(data);
            }
        };
        LoopPagerAdapter<String> adapter = new LoopPagerAdapter<>(creator, items);
        // Three looping items report 150 pages. Page 7 maps to item 1, since 7 mod 3 = 1.
        assertEquals(150, adapter.getCount());
        assertEquals(1, adapter.currPosition(7));
        // An adapter with no data maps any page to item 0.
        assertEquals(0, new LoopPagerAdapter<String>(null, null).currPosition(5));
        LoopViewPager pager = new LoopViewPager(activity);
        pager.setAdapter(adapter, true);
        // Looping starts one round in: page 3, which is item 0.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0, pager.getCurrentPosition());
        // Turning looping off shrinks the count to the 3 real items and moves the pager to page 0.
        pager.setCanLoop(false);
        assertEquals(3, adapter.getCount());
        assertEquals(0, pager.getCurrentItem());

        // Without looping the pager starts on the first item.
        pager.setAdapter(adapter, false);
        assertEquals(0, pager.getCurrentItem());

        // Scrolls report item indexes, and new data rebinds the pages already shown.
        LoopPagerAdapter<String> looped = new LoopPagerAdapter<>(creator, items);
        LoopViewPager looping = new LoopViewPager(activity);
        looping.setAdapter(looped, true);
        // A pager adds pages only while it is in a window.
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(looping);
        layoutAll(looping);
        final List<Integer> scrolled = new ArrayList<>();
        looping.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolled.add(position);
            }
        });
        // Jumping to page 4 reports 1 to the scroll listener, which is the item index 4 mod 3, not
        // the page number.
        looping.setCurrentItem(4, false);
        assertEquals(Collections.singletonList(1), scrolled);
        // After new data and another layout, the shown pages contain the new "q" and no longer the
        // old "y".
        looped.setData(Arrays.asList("p", "q", "r"));
        layoutAll(looping);
        assertTrue(texts(looping).contains("q"));
        assertFalse(texts(looping).contains("y"));
    }

    @Test
    public void tabLayoutReadsItsAttributesByIndexAndColoursTheSelectedTab() throws Exception {
        // Pins each attribute's styleable index: the twelve TabLayout attributes sit at 0 to 11 in
        // this order, and the canLoop attributes of Banner and LoopViewPager both sit at 0.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), Arrays.asList(R.styleable.TabLayout_tl_tab_padding,
                R.styleable.TabLayout_tl_tab_space_equal, R.styleable.TabLayout_tl_tab_width, R.styleable.TabLayout_tl_textBold,
                R.styleable.TabLayout_tl_textSelectColor, R.styleable.TabLayout_tl_textsize, R.styleable.TabLayout_tl_textUnselectColor,
                R.styleable.TabLayout_tl_iconWidth, R.styleable.TabLayout_tl_iconHeight, R.styleable.TabLayout_tl_iconVisible,
                R.styleable.TabLayout_tl_iconGravity, R.styleable.TabLayout_tl_iconMargin));
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(R.styleable.Banner_canLoop, R.styleable.Banner_canAutoLoop, R.styleable.LoopViewPager_canLoop));

        HomeActivity home = startHome();
        TabLayout tabs = home.findViewById(R.id.tab);
        // With tab 2 selected, its title uses the accent colour, tab 0 uses text_light, and the
        // icon width comes from the tab_icon dimension. The tab views are children of the layout's
        // first child.
        tabs.setCurrentTab(2);
        ViewGroup container = (ViewGroup) tabs.getChildAt(0);
        int selected = home.getResources().getColor(R.color.accent);
        int unselected = home.getResources().getColor(R.color.text_light);
        assertEquals(selected, ((TextView) container.getChildAt(2).findViewById(R.id.tv_tab_title)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) container.getChildAt(0).findViewById(R.id.tv_tab_title)).getCurrentTextColor());
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.tab_icon), container.getChildAt(0).findViewById(R.id.iv_tab_icon).getLayoutParams().width);
    }

    @Test
    public void responseParserReadsTheEnvelope() {
        FunNewsList.main(new String[0]);
        // The JSON key "tags" fills the item's tag list, and viewCount 3 is read as an int.
        BaseResponse<FunNewsList.Data> ok = ResponseParser.parseBaseResult("{\"statusCode\":200,\"result\":{\"list\":[{\"title\":\"t\",\"viewCount\":3,\"tags\":[\"古镇\"]}]}}", FunNewsList.Data.class);
        assertTrue(ok.isSuccess());
        assertEquals(3, ok.result.list.get(0).viewCount);
        assertEquals(Collections.singletonList("古镇"), ok.result.list.get(0).tag);
        assertEquals("", ok.getErrorMsg());
        // Status 500 with an errorCode is not a success and reports that errorCode's message. Text
        // that is not JSON parses to null rather than throwing.
        BaseResponse<FunNewsList.Data> refused = ResponseParser.parseBaseResult("{\"statusCode\":500,\"errorCode\":{\"code\":9,\"message\":\"busy\"}}", FunNewsList.Data.class);
        assertFalse(refused.isSuccess());
        assertEquals("busy", refused.getErrorMsg());
        assertNull(ResponseParser.parseBaseResult("{not json", FunNewsList.Data.class));
    }

    /**
     * Records each notification: -1 for a full onChanged, otherwise the first changed position.
     * Insertions and removals are not recorded.
     */
    private static List<Integer> observe(RecyclerView.Adapter<?> adapter) {
        final List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed.add(-1);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        return changed;
    }

    /**
     * Theme items with only their name set.
     */
    private static List<ThemeList.Item> themes(String... names) {
        List<ThemeList.Item> list = new ArrayList<>();
        for (String name : names) {
            ThemeList.Item item = new ThemeList.Item();
            item.name = name;
            list.add(item);
        }
        return list;
    }

    /**
     * City items whose area is "area0", "area1" and so on, up to count items.
     */
    private static List<CityList.Item> areas(int count) {
        List<CityList.Item> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CityList.Item item = new CityList.Item();
            item.area = "area" + i;
            list.add(item);
        }
        return list;
    }
}
