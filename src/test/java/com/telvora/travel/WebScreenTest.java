/*
 * Robolectric tests that drive the web screens (BaseWebActivity and the mall and share tabs of
 * HomeActivity) by calling their WebViewClient and WebChromeClient callbacks by hand, then
 * checking the URL loaded, the intent started, view visibility, dialogs and the answers given back
 * to the page. openWeb builds BaseWebActivity from the intent that Utils.toWeb actually started,
 * so every test reads the same extras the app sends. Work the screens post to the main looper only
 * runs when a test idles that looper, so each check on titles, dialogs or callbacks comes after
 * such an idle.
 */
package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvora.travel.app.activity.BaseWebActivity;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.fragment.MallFragment;
import com.telvora.travel.app.fragment.ShareFragment;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.vo.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WebScreenTest extends AppTestBase {

    /**
     * An article page: the first test shows the share button visible for this URL and gone for the
     * /user page, so tests that need sharing start here.
     */
    private static final String ARTICLE = "https://wap.travel-site.example/column/article?id=5";

    /**
     * Opens BaseWebActivity with the intent Utils.toWeb sends.
     */
    private BaseWebActivity openWeb(String url, ShareData share, boolean showTitle) {
        // A plain activity serves only as the sender, and its shadow records the intent toWeb
        // starts; getNextStartedActivity also removes it, so each openWeb call sees only its own
        // intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.toWeb(from, url, share, showTitle);
        // setup() takes the activity through create, start and resume, so the web view already has
        // its clients and its first load before any check.
        return Robolectric.buildActivity(BaseWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static WebView web(Activity activity) {
        // The mall and share fragments use the same id for their web views (see the tab test).
        return activity.findViewById(R.id.webview);
    }

    private static WebViewClient client(Activity activity) {
        // The shadow WebView only records loads and loads no real page, so the tests get the
        // client the screen installed and call its callbacks themselves.
        return shadowOf(web(activity)).getWebViewClient();
    }

    @Test
    public void webScreenLoadsItsUrlWithTitleBarBackCloseAndShare() throws Exception {
        BaseWebActivity page = openWeb(ARTICLE, new ShareData(server.baseUrl() + "img/a.png", "分享标题"), true);
        WebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ARTICLE, shadow.getLastLoadedUrl());
        // The screen is expected to refuse mixed content on its WebView.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleLayout).getVisibility());

        // Starting a page is simulated by calling onPageStarted directly; the share button follows
        // the URL passed here, as the /user call further down shows.
        client(page).onPageStarted(web, ARTICLE, null);
        shadow.getWebChromeClient().onReceivedTitle(web, "文章标题");
        // The title change and the share dialog only show up once the main looper has run its
        // pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文章标题", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlShare).getVisibility());
        page.findViewById(R.id.rlShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SHARE_DIALOG")).getDialog().isShowing());

        // A page other than the article hides the share button again.
        client(page).onPageStarted(web, "https://wap.travel-site.example/user", null);
        assertEquals(View.GONE, page.findViewById(R.id.rlShare).getVisibility());

        // Two history entries let the back button step back inside the WebView: one goBack call
        // and a page that stays open. The later onBackPressed is then expected to finish the
        // screen.
        shadow.pushEntryToHistory(ARTICLE);
        shadow.pushEntryToHistory("https://wap.travel-site.example/user");
        page.findViewById(R.id.rlBack).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // With showTitle false the title bar is gone, and the close button finishes the screen
        // anyway.
        BaseWebActivity other = openWeb(ARTICLE, null, false);
        assertEquals(View.GONE, other.findViewById(R.id.titleLayout).getVisibility());
        other.findViewById(R.id.rlClose).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void linkRulesOfTheWebScreen() {
        BaseWebActivity page = openWeb(ARTICLE, null, true);
        WebView web = web(page);
        WebViewClient client = client(page);
        // The login link is consumed (true) but loaded into the same WebView, so it becomes the
        // last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.travel-site.example/login"));
        assertEquals("http://m.travel-site.example/login", shadowOf(web).getLastLoadedUrl());
        // A tel: link is consumed and opens the dialer with the same number as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        // A /personal path leaves the web screen for HomeActivity and asks it to switch to the
        // "me" tab.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.travel-site.example/personal/orders"));
        Intent me = nextStarted();
        assertEquals(HomeActivity.class.getName(), me.getComponent().getClassName());
        assertEquals("me", me.getStringExtra(HomeActivity.ARG_SWITCH_TAB));
        // An ordinary play page is left to the WebView (false), and the screen stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://wap.travel-site.example/play/detail?id=1"));
        assertFalse(page.isFinishing());
        // The site root is consumed by finishing the web screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wap.travel-site.example/"));
        assertTrue(page.isFinishing());

        // The login page is not left by going back.
        BaseWebActivity login = openWeb("http://m.travel-site.example/login", null, true);
        // Even with history to go back to, back on the login page must finish the screen rather
        // than return into it.
        shadowOf(web(login)).setCanGoBack(true);
        client(login).onPageStarted(web(login), "http://m.travel-site.example/login", null);
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void mallAndShareTabsFollowTheirLinkRules() throws Exception {
        // The mall tab: its own root stays in the WebView, /personal switches to the "me" tab, and
        // any other mall link opens a separate BaseWebActivity with the link in ARG_PARAM_URL.
        HomeActivity home = launchHome();
        MallFragment mall = fragment(home, MallFragment.class);
        WebView mallWeb = mall.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(mallWeb).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(mallWeb, "http://mall.travel.example/"));
        assertTrue(client.shouldOverrideUrlLoading(mallWeb, "http://mall.travel.example/personal"));
        assertEquals("me", nextStarted().getStringExtra(HomeActivity.ARG_SWITCH_TAB));
        assertTrue(client.shouldOverrideUrlLoading(mallWeb, "http://mall.travel.example/item/1"));
        Intent page = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://mall.travel.example/item/1", page.getStringExtra(BaseWebActivity.ARG_PARAM_URL));

        // The share tab loads the play edit page first. A guide link there sends HomeActivity to
        // the "home" tab without finishing it.
        WebView shareWeb = fragment(home, ShareFragment.class).getView().findViewById(R.id.webview);
        assertEquals("https://zwap.travel-app.example/play/edit", shadowOf(shareWeb).getLastLoadedUrl());
        assertTrue(shadowOf(shareWeb).getWebViewClient().shouldOverrideUrlLoading(shareWeb, "https://wap.travel-site.example/guide/index?x=1"));
        assertEquals("home", nextStarted().getStringExtra(HomeActivity.ARG_SWITCH_TAB));
        assertFalse(home.isFinishing());
    }

    @Test
    public void pageShareCallOpensTheShareDialog() throws Exception {
        BaseWebActivity page = openWeb(ARTICLE, null, false);
        // The page reaches the app through the object registered under the JavaScript name
        // "android". It is called by reflection; getMethod only finds public methods, and
        // setAccessible still matters because invoking through a class that is not public would
        // otherwise throw IllegalAccessException.
        Object bridge = shadowOf(web(page)).getJavascriptInterface("android");
        Method share = bridge.getClass().getMethod("zjtour_share", String.class);
        share.setAccessible(true);
        // The JSON carries title, imageurl and desc, as a page would send it. The dialog is shown
        // through the main looper, hence the idle before the check.
        share.invoke(bridge, "{\"title\":\"页面分享\",\"imageurl\":\"" + server.baseUrl() + "img/x.png\",\"desc\":\"描述\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SHARE_DIALOG")).getDialog().isShowing());
    }

    @Test
    public void fileChooserHandsThePickedImageBackToThePage() throws Exception {
        BaseWebActivity page = openWeb(ARTICLE, null, false);
        WebView web = web(page);
        final List<Object> picked = new ArrayList<>();
        // Records one entry per chooser answer, either the first URI or null, so picked[0],
        // picked[1] and picked[2] match the rounds below.
        ValueCallback<Uri[]> callback = value -> picked.add(value == null ? null : value[0]);

        // Without the camera permission the page's chooser is answered with nothing.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // The positive button takes the camera route. Without the camera permission that round
        // ends with a single null answer, so the page is not left waiting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(null), picked);
        picked.clear();

        // Once the permission is granted, the same button starts an image capture whose output
        // file is shared through the app's file provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telvora.travel.fileProvider", output.getAuthority());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // Only the file name is compared: the URI given to the page must end with the last segment
        // of the capture output.
        assertTrue(((Uri) picked.get(0)).getPath().endsWith(output.getLastPathSegment()));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // The negative button takes the album route, a chooser intent. The picked content URI is
        // passed back unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked.get(1));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled album pick still answers the page, with null, as the third entry.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(2));
    }

    @Test
    public void locationPromptAnswersThePage() {
        BaseWebActivity page = openWeb(ARTICLE, null, false);
        final List<Boolean> answers = new ArrayList<>();
        // Records only the allow flag of each answer. The positive button must give true and the
        // negative false, in that order.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        shadowOf(web(page)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://wap.travel-site.example", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web(page)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://wap.travel-site.example", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), answers);
    }
}
