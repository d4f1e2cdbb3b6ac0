/*
 * Tests WeChat login and sharing without WeChat installed. recordWeChat swaps HomeActivity.api for
 * a proxy that records each sendReq into sent, and replyFromWeChat delivers an auth reply through
 * the SDK's MMessageActV2 channel, then builds the WXEntryActivity that the channel started. Login
 * tests check the uid stored under USER_ID, the uid cookie, and the page that is reloaded or
 * opened. Share tests drive ShareDialog and inspect the SendMessageToWX.Req it sends. Each test
 * installs the recorder after the home is up and before the click that reaches WeChat.
 */
package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.telvora.travel.app.activity.BaseWebActivity;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.dialog.ShareDialog;
import com.telvora.travel.app.fragment.MeFragment;
import com.telvora.travel.app.fragment.ShareFragment;
import com.telvora.travel.common.Global;
import com.telvora.travel.ui.view.TabLayout;
import com.telvora.travel.vo.ShareData;
import com.telvora.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Native graphics mode makes bitmap encoding real, which the thumbnail size and first-byte checks
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest extends AppTestBase {

    /**
     * Requests in the order sent; tests index into this list to pick out the request a given click
     * produced.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /**
     * Puts an API that records what the app sends to WeChat in HomeActivity's place.
     */
    private void recordWeChat() {
        // Only sendReq is recorded. Every other call returns false, 0 or null by return type,
        // because a proxy that returns null for a boolean or int method throws on unboxing.
        HomeActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        });
    }

    /**
     * Plays WeChat's part: its SDK channel starts WXEntryActivity with the auth reply.
     */
    private void replyFromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is written into a bundle the way the SDK carries it, and the same token
        // string goes into both the bundle and args.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's own package and WXEntryActivity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The channel's startActivity is read back through nextStarted and turned into a real
        // WXEntryActivity, so its response handling runs.
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
    }

    @Test
    public void shareTabAsksForAWeChatLoginThatStoresTheUidAndReloadsThePage() throws Exception {
        final HomeActivity home = launchHome();
        recordWeChat();
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(3).performClick();
        SendAuth.Req auth = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", auth.scope);

        WebView shareWeb = fragment(home, ShareFragment.class).getView().findViewById(R.id.webview);
        // Loading about:blank first means only a fresh load can turn the last loaded URL into
        // play/edit.
        shareWeb.loadUrl("about:blank");
        replyFromWeChat("wx-code-alice");
        idleUntil(() -> !loadingShown(home) && "https://zwap.travel-app.example/play/edit".equals(shadowOf(shareWeb).getLastLoadedUrl()));
        // The reply code leads to uid zj~1001, which is saved in the profile and set as a uid
        // cookie on the share domain.
        assertEquals("zj~1001", Global.getProfile().getString("USER_ID", ""));
        assertEquals("uid=zj~1001", CookieManager.getInstance().getCookie("https://zwap.travel-app.example"));

        // Signed in, the share tab asks for nothing more.
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(3).performClick();
        // Leaving the tab and coming back adds no second request.
        assertEquals(1, sent.size());
    }

    @Test
    public void aRecreatedHomeReloadsItsOwnShareTabAfterLogin() throws Exception {
        launchHome();
        // After recreation, the login reply must reach the new instance's share tab and reload it.
        homeController.recreate();
        final HomeActivity home = homeController.get();
        recordWeChat();
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(3).performClick();
        WebView shareWeb = fragment(home, ShareFragment.class).getView().findViewById(R.id.webview);
        shareWeb.loadUrl("about:blank");
        replyFromWeChat("wx-code-alice");
        idleUntil(() -> !loadingShown(home) && "https://zwap.travel-app.example/play/edit".equals(shadowOf(shareWeb).getLastLoadedUrl()));
    }

    @Test
    public void aLoginReplyThatArrivesWhileHomeIsInTheBackgroundIsKept() throws Exception {
        final HomeActivity home = launchHome();
        recordWeChat();
        fragment(home, MeFragment.class).getView().findViewById(R.id.me_tour_layout).performClick();
        // The user is in WeChat, so the home screen is stopped and its state saved.
        homeController.pause().saveInstanceState(new Bundle()).stop();
        replyFromWeChat("wx-code-bob");
        idleUntil(() -> "zj~1002".equals(Global.getProfile().getString("USER_ID", "")));
        shadowOf(Looper.getMainLooper()).idle();
        homeController.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After start and resume, no loading indicator is left over from the login.
        assertFalse(loadingShown(home));
    }

    @Test
    public void tourLoginOpensTheAuthorPageAndAnEmptyOrRefusedLoginStoresNothing() throws Exception {
        final HomeActivity home = launchHome();
        recordWeChat();
        MeFragment me = fragment(home, MeFragment.class);
        me.getView().findViewById(R.id.me_tour_layout).performClick();
        assertTrue(sent.get(0) instanceof SendAuth.Req);
        replyFromWeChat("wx-code-bob");
        idleUntil(() -> !loadingShown(home) && "zj~1002".equals(Global.getProfile().getString("USER_ID", "")));
        // The author page id is the number after "~" in the stored uid: zj~1002 gives id=1002.
        assertEquals("https://wap.travel.example/user/author?id=1002", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));

        // USER_ID is cleared, so the failed replies can be checked for storing nothing.
        Global.getProfile().edit().putString("USER_ID", "").commit();
        for (String code : new String[]{"wx-code-nouid", "wx-code-unknown"}) {
            replyFromWeChat(code);
            // Time for the server's answer; the loading indicator is hidden either way.
            final long end = System.currentTimeMillis() + 1500;
            idleUntil(() -> System.currentTimeMillis() > end);
            assertFalse(loadingShown(home));
            assertEquals("", Global.getProfile().getString("USER_ID", ""));
            assertNull(nextStarted());
        }
    }

    @Test
    public void meTabEntriesOpenTheirPages() throws Exception {
        HomeActivity home = launchHome();
        MeFragment me = fragment(home, MeFragment.class);
        Global.getProfile().edit().putString("USER_ID", "zj~1002").commit();
        // Each row pairs a view's resource name, resolved through getIdentifier, with the URL that
        // tapping it should open.
        String[][] entries = {
                {"me_tour_layout", "https://wap.travel.example/user/author?id=1002"},
                {"me_coupon_layout", "http://mall.travel.example/ticket"},
                {"me_orders_layout", "http://mall.travel.example/order"},
                {"me_feedback_layout", "http://mall.travel.example/feedback"},
                {"me_collection_layout", "http://mall.travel.example/collect"}};
        for (String[] entry : entries) {
            me.getView().findViewById(home.getResources().getIdentifier(entry[0], "id", home.getPackageName())).performClick();
            assertEquals(entry[1], nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        }
        CookieManager.getInstance().setCookie("https://zwap.travel-app.example", "uid=zj~1002");
        // Exit opens the login page and removes the uid cookie from the share domain.
        me.getView().findViewById(R.id.me_exit_layout).performClick();
        assertEquals("http://mall.travel.example/login", nextStarted().getStringExtra(BaseWebActivity.ARG_PARAM_URL));
        assertNull(CookieManager.getInstance().getCookie("https://zwap.travel-app.example"));
        // The phone entry opens the dialer with the number filled in, not a call.
        me.getView().findViewById(R.id.phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // The uid is the part after "~"; without one nothing opens.
        me.openTour("zj1002");
        assertNull(nextStarted());
    }

    private ShareDialog showShare(FragmentActivity activity, ShareData data) {
        // Every dialog shares one fixed page URL, and idling lets the dialog be created before
        // getDialog is used.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setUrl("https://wap.travel-site.example/column/article?id=5");
        dialog.setShareData(data);
        dialog.show(activity.getSupportFragmentManager(), "SHARE_DIALOG");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private SendMessageToWX.Req share(ShareDialog dialog, int button) throws Exception {
        // The request is sent only after the thumbnail is fetched, so the helper waits for sent to
        // grow. It returns the entry at the old size, which is the request this click produced.
        final int before = sent.size();
        dialog.getDialog().findViewById(button).performClick();
        idleUntil(() -> sent.size() > before);
        return (SendMessageToWX.Req) sent.get(before);
    }

    @Test
    public void shareDialogSendsTheDownloadedThumbnailToFriendsOrMoments() throws Exception {
        HomeActivity home = startHome();
        recordWeChat();
        String image = server.baseUrl() + "img/share.png";
        // The rlShareWx button sends to the chat session scene with the given title and
        // description. The thumbnail must be non-empty and at most 20 × 1024 = 20480 bytes.
        SendMessageToWX.Req friends = share(showShare(home, new ShareData(image, "标题", "描述")), R.id.rlShareWx);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals("标题", friends.message.title);
        assertEquals("描述", friends.message.description);
        assertTrue(friends.message.thumbData.length > 0 && friends.message.thumbData.length <= 20 * 1024);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(showShare(home, new ShareData(image, "标题")), R.id.rlSharePyq).scene);

        // With no title in the share data, the dialog's own title and description are used
        // instead.
        ShareDialog titled = showShare(home, new ShareData(image, null));
        titled.setTitle("页面标题");
        titled.setDesc("页面描述");
        SendMessageToWX.Req fallback = share(titled, R.id.rlShareWx);
        assertEquals("页面标题", fallback.message.title);
        assertEquals("页面描述", fallback.message.description);
        // With neither set, the title falls back to a fixed string and the description stays null.
        SendMessageToWX.Req plain = share(showShare(home, new ShareData(image, null)), R.id.rlShareWx);
        assertEquals("浙里好玩", plain.message.title);
        assertNull(plain.message.description);
    }

    @Test
    public void shareDialogCancelsStaysWithoutDataAndToastsADownloadError() throws Exception {
        HomeActivity home = startHome();
        recordWeChat();
        ShareDialog empty = showShare(home, null);
        // With null share data, the button does nothing and the dialog stays open.
        empty.getDialog().findViewById(R.id.rlShareWx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.getDialog().isShowing());
        empty.getDialog().findViewById(R.id.cancelTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses the dialog, after which getDialog returns null.
        assertNull(empty.getDialog());

        String image = server.baseUrl() + "img/share.png";
        // With the server gone the thumbnail fetch fails, a toast reports it, and no request
        // reaches WeChat.
        server.stop();
        showShare(home, new ShareData(image, "标题")).getDialog().findViewById(R.id.rlSharePyq).performClick();
        idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void thumbnailsAreSqueezedTowardsTheLimit() {
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise the same on every run. OR-ing with Color.BLACK makes each
        // pixel opaque, and random pixels leave little room for compression, so the output has to
        // be squeezed to fit the 20480-byte limit.
        Random random = new Random(1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                noise.setPixel(x, y, random.nextInt() | Color.BLACK);
            }
        }
        byte[] squeezed = ShareDialog.bmpToByteArray(noise, 20 * 1024);
        assertTrue(squeezed.length <= 20 * 1024);
        // The large bitmap and the 10×10 one start with different first bytes, so the two sizes
        // come out in different encodings.
        assertEquals((byte) 0xFF, squeezed[0]);
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertEquals((byte) 0x89, ShareDialog.bmpToByteArray(small, 20 * 1024)[0]);
    }
}
