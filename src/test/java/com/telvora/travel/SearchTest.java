/*
 * Exercises SearchActivity: typing into etKeyword, tapping tvSearch, reading the single result row
 * and the URL it opens, and checking the history chips in flowlayout. A new SearchActivity shows
 * the same chips as the previous one, and the profile's RECENT_SEARCH entry reads as empty after
 * the history is cleared. Results the server knows open search_result by id, and any other keyword
 * opens it by keyword. The search helper waits until the loading view is gone or a chip has been
 * added before the test asserts.
 */
package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvora.travel.app.activity.BaseWebActivity;
import com.telvora.travel.app.activity.SearchActivity;
import com.telvora.travel.common.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;


public class SearchTest extends AppTestBase {

    @Test
    public void searchFromTheSearchBarShowsResultsAndKeepsHistory() throws Exception {
        // The activity is built from the intent that the home search bar started, so it receives
        // whatever extras home passes.
        launchHome().findViewById(R.id.searchBtn).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        // With no history yet, the clear-history button is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.clear).getVisibility());

        type(search, "西湖");
        // Setting the text alone shows flClear, without tapping search.
        assertEquals(View.VISIBLE, search.findViewById(R.id.flClear).getVisibility());
        search(search);
        assertEquals("西湖", ((TextView) search.findViewById(R.id.tvSite)).getText().toString());
        assertEquals("杭州", ((TextView) search.findViewById(R.id.tvArea)).getText().toString());
        search.findViewById(R.id.rlSearchResult).performClick();
        Intent page = nextStarted();
        assertEquals("https://guide.example/guide/search_result?id=1&pv_from=guide_search_current", page.getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        assertTrue(page.getBooleanExtra(BaseWebActivity.ARG_PARAM_SHOW_TITLE, false));

        search.findViewById(R.id.flClear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.etKeyword)).getText().toString());
        type(search, "abc");
        search(search);
        assertEquals("https://guide.example/guide/search_result?keyword=abc&pv_from=guide_search_current", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        // Chips are kept oldest first.
        assertEquals(Arrays.asList("西湖", "abc"), chips(search));

        search.findViewById(R.id.ivBack).performClick();
        assertTrue(search.isFinishing());
        // A brand-new activity shows the same two chips and the clear button.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("西湖", "abc"), chips(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void historyKeepsOneChipPerKeywordAndOpensByIdOrKeyword() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "abc");
        search(search);
        // "ABC" after "abc" adds no chip, so duplicate keywords are matched without regard to case
        // and the first spelling is kept.
        type(search, "ABC");
        search(search);
        type(search, "雁荡山");
        search(search);
        assertEquals(Arrays.asList("abc", "雁荡山"), chips(search));

        ViewGroup flow = search.findViewById(R.id.flowlayout);
        // Tapping a chip searches again: "abc" opens by keyword, and the second chip opens by
        // id=3.
        flow.getChildAt(0).findViewById(R.id.tvItem).performClick();
        assertTrue(lastStarted().endsWith("keyword=abc&pv_from=guide_search_current"));
        flow.getChildAt(1).findViewById(R.id.tvItem).performClick();
        assertTrue(lastStarted().endsWith("id=3&pv_from=guide_search_current"));

        search.findViewById(R.id.clear).performClick();
        assertEquals(Collections.emptyList(), chips(search));
        assertEquals(View.GONE, search.findViewById(R.id.clear).getVisibility());
        // After clearing, the back press leaves RECENT_SEARCH empty and a new activity hides the
        // history area.
        search.onBackPressed();
        assertEquals("", Global.getProfile().getString("RECENT_SEARCH", ""));
        assertEquals(View.GONE, Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.flowlayout).getVisibility());
    }

    @Test
    public void aFailedSearchHidesTheLoadingAndSaysSo() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The server is stopped after setup, so only the search request fails.
        server.stop();
        type(search, "西湖");
        search.findViewById(R.id.tvSearch).performClick();
        idleUntil(() -> search.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the URL extra of the next started intent.
     */
    private String lastStarted() {
        return nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL);
    }

    /**
     * Sets the text only, without tapping search.
     */
    private static void type(SearchActivity search, String text) {
        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.setText(text);
    }

    private void search(final SearchActivity search) throws Exception {
        // The chip count taken before the tap lets the wait end on whichever comes first, the
        // loading view hiding or a new chip appearing. The final idle runs any work still posted
        // after that.
        final int before = chips(search).size();
        search.findViewById(R.id.tvSearch).performClick();
        final View loading = search.findViewById(R.id.rlLoading);
        idleUntil(() -> loading.getVisibility() == View.GONE || chips(search).size() > before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chip texts in the order the flow layout holds them.
     */
    private static List<String> chips(SearchActivity search) {
        return texts(search.findViewById(R.id.flowlayout));
    }
}
