/*
 * Hosts a web page inside a fragment, with a title bar holding back, close and share buttons, and
 * links the page to native features. newInstance puts the URL, the title flag and the share data
 * into the argument bundle, and onCreate reads them back. The page loads from onActivityCreated
 * once initWebSetting has configured the view and attached its clients. Navigation callbacks keep
 * mCurrentUrl up to date, and the back button, the share dialogs and the login-page check all read
 * it. File pickers opened by the page are answered through a camera-or-gallery dialog, and
 * onActivityResult hands the chosen image back to the stored WebView callback.
 */
package com.telvora.travel.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvora.travel.R;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.app.dialog.ShareDialog;
import com.telvora.travel.common.Global;
import com.telvora.travel.utils.Utils;
import com.telvora.travel.utils.ViewUtils;
import com.telvora.travel.utils.ZLog;
import com.telvora.travel.vo.ShareData;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys read back in onCreate. The share data key is written as a literal both in
     * newInstance and in onCreate, so those two strings must stay equal.
     */
    protected static final String ARG_PARAM_URL = "param_url";
    protected static final String ARG_PARAM_SHOW_TITLE = "param_show_title";

    private View mTitleLayout, mBackBtn, mCloseBtn;
    private View mShareBtn;
    private TextView mTitleTv;
    private String mUrl;
    private ProgressBar topProgressBar;
    private WebView mWebView;
    private boolean showTitle = false;
    private WebChromeClient mChromeClient;
    private OnWebViewClientListener mOnWebViewClientListener;
    /**
     * URL of the page most recently started or finished, read by historyBack and both share paths.
     * It is null until the first page starts.
     */
    private String mCurrentUrl;
    ShareData shareData;
    ShareDialog mShareDialog;

    /**
     * Builds an instance with no share data and with showTitle false.
     */
    public static BaseWebFragment newInstance(String url) {
        return newInstance(url, null, false);
    }

    /**
     * Stores all three values in the argument bundle so they are available again when the fragment
     * is re-created. shareData may be null and is then passed to the share dialog as null.
     */
    public static BaseWebFragment newInstance(String url, ShareData shareData, boolean showTitle) {
        Bundle args = new Bundle();
        BaseWebFragment fragment = new BaseWebFragment();

        args.putString(ARG_PARAM_URL, url);
        args.putBoolean(ARG_PARAM_SHOW_TITLE, showTitle);
        args.putParcelable("param_share_data", shareData);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseWebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mUrl stays null, and load passes that null to the WebView.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_PARAM_URL);
            showTitle = getArguments().getBoolean(ARG_PARAM_SHOW_TITLE);
            shareData = getArguments().getParcelable("param_share_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The back, close, share and title views are looked up inside mTitleLayout, so the layout
        // must nest them under it. Only the WebView is looked up from root.
        final View root = inflater.inflate(R.layout.fragment_webview, container, false);
        mTitleLayout = root.findViewById(R.id.titleLayout);
        mTitleTv = mTitleLayout.findViewById(R.id.tvTitle);
        mBackBtn = mTitleLayout.findViewById(R.id.rlBack);
        mCloseBtn = mTitleLayout.findViewById(R.id.rlClose);
        mShareBtn = mTitleLayout.findViewById(R.id.rlShare);

        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        // This only shows the bar early. When showTitle is false, the layout decides visibility
        // until the first onPageStarted sets it.
        if (showTitle) {
            ViewUtils.showView(mTitleLayout);
        }
        mWebView = root.findViewById(R.id.webview);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs before load so that the clients and the script bridge are attached before the
        // first request. Both steps need the view from onCreateView and the host activity.
        init();
        load();
    }

    private void init(){
        initWebSetting();
    }

    @SuppressLint({"JavascriptInterface"})
    protected void initWebSetting(){
        WebSettings nSettings = mWebView.getSettings();
        nSettings.setJavaScriptEnabled(true); // 使用 JavaScript 脚本
        nSettings.setBuiltInZoomControls(true); // 显示放大缩小按钮，需与 displayZoomControls 结合使用
        nSettings.setSupportZoom(true); // 支持缩放手势
        nSettings.setSavePassword(false); // 不保存密码，系统会弹密码保存对话框，所以disable
        nSettings.setUseWideViewPort(true); // 使用 viewport 宽度
        nSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //设置 WebView 内加载项的优先级
        nSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS弹窗
        nSettings.setAppCacheEnabled(true); // 开启 HTML5 Application Caches 功能
        nSettings.setAllowFileAccess(true); // 允许访问 file 域的内容
        nSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        nSettings.setDatabaseEnabled(true); // 开启 database storage（HML5 的本地存储方案）
        // Database and geolocation data both go to the app-private "database" directory; getDir
        // creates it if it is absent.
        String dbPath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        nSettings.setDatabasePath(dbPath);
        nSettings.setDomStorageEnabled(true); // 开启 DOM storage（HML5 的本地存储方案）
        nSettings.setGeolocationDatabasePath(dbPath); // 设置 Geolocation 缓存的保存路径
        nSettings.setGeolocationEnabled(true); // 开启 Geolocation 功能

        // UA 设置
        String ua = nSettings.getUserAgentString();
        // Appends fixed platform and version markers after the default agent string, so every
        // request from this view carries them.
        nSettings.setUserAgentString(ua + " Platform:" + "101" + " ZLVersion:1.2.3");

        nSettings.setTextSize(WebSettings.TextSize.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            nSettings.setDisplayZoomControls(false); // 隐藏缩放控件
            // Takes these named objects off the WebView so page scripts cannot reach them; the
            // "android" bridge is added separately below.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The third-party cookie setting and the mixed-content mode exist only from API 21.
            // Mixed content is blocked, so an HTTPS page will not load HTTP subresources.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            nSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //暴露给JS的接口
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "android");

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                ZLog.e("onPageOverride", s);
                // Rules are tried in this order and the first match wins: the registered listener,
                // the login page, tel: links, the site's home pages, then the personal page.
                // Anything left falls through to the default, which lets the WebView load the URL
                // itself.
                if(mOnWebViewClientListener != null){
                     if(mOnWebViewClientListener.shouldOverrideUrlLoading(webView, s)){
                         return true;
                     }
                }

                // Loading the login URL explicitly and returning true keeps it inside this WebView
                // instead of leaving the choice to the default handling.
                if("http://m.travel-site.example/login".equalsIgnoreCase(s)){ //登录页在当前 WebView 中直接加载
                    webView.loadUrl(s);
                    return true;
                }

                // A tel: link is passed to Utils.call together with the hosting activity. When the
                // fragment is detached, the link falls back to the default handling.
                if(s.startsWith(CALL_SYS_TEL)){
                    Context context = getActivity();
                    if(context != null){
                        Utils.call(context, s);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                if("https://wap.travel-site.example/".equalsIgnoreCase(s)
                        || "http://m.travel-site.example/".equalsIgnoreCase(s)
                        || s.contains("https://wap.travel-site.example/guide/index")
                        ){
                    // Inside HomeActivity, the home pages are replaced by asking HomeActivity to
                    // switch to its home tab. In any other activity, that activity is finished
                    // instead.
                    if(getActivity() instanceof HomeActivity) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra(HomeActivity.ARG_SWITCH_TAB, "home");
                        startActivity(intent);
                        return true;
                    }else{
                        // 关闭当前页面
                        doFinish();
                        return true;
                    }
                }

                // Any URL under the personal path opens HomeActivity on its "me" tab, whichever
                // activity hosts this fragment.
                if(s.startsWith("http://m.travel-site.example/personal")){
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra(HomeActivity.ARG_SWITCH_TAB, "me");
                    startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                ZLog.e("onPageStarted", s);
                // Recorded before the listener runs, so the listener and any button tapped during
                // loading see the new URL.
                mCurrentUrl = s;

                if(mOnWebViewClientListener != null){
                    mOnWebViewClientListener.onPageStarted(webView, s, bitmap);
                }


                // shouldShowTitle returns true for any URL, so each page start shows the title
                // bar.
                if (shouldShowTitle(s)) {
                    ViewUtils.showView(mTitleLayout);
                } else {
                    ViewUtils.goneView(mTitleLayout);
                }
                // The share button is shown only on page types matched by shouldShowShareIcon and
                // is hidden on every other page.
                if (shouldShowShareIcon(s)) {
                    ViewUtils.showView(mShareBtn);
                } else {
                    ViewUtils.goneView(mShareBtn);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if(mOnWebViewClientListener != null){
                    mOnWebViewClientListener.onPageFinished(webView, s);
                }
                ZLog.e("onPageFinished", s);
                // Set again here so the stored value is the URL the page finished on, even when it
                // differs from the one reported at start.
                mCurrentUrl = s;
            }
        });
        mChromeClient = new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The geolocation callback is answered on every path: approve, deny, dismiss or no
                // activity. retain is false each time, so the choice is not remembered and the
                // origin is asked again on its next request.
                Activity activity = getActivity();
                if (activity == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView webView, final String title) {
                super.onReceivedTitle(webView, title);

                // Posted to the view's queue so the TextView is updated from the UI thread. A null
                // or empty title leaves the previous text in place.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(title)) {
                            mTitleTv.setText(title);
                        }
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to answering filePathCallback later. The cancel listener,
                // the permission-denied branch and onActivityResult each deliver a result or null,
                // then clear the field.
                uploadMessageAboveL = filePathCallback;
                uploadPicture();
                return true;
            }

            //旧版 WebView 选择文件时调用
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // The single-Uri form gets its own field, so onActivityResult can answer whichever
                // form is waiting.
                uploadMessage = valueCallback;
                uploadPicture();
            }
        };
        mWebView.setWebChromeClient(mChromeClient);
    }

    private boolean shouldShowTitle(String url) {
        return true;
    }

    /**
     * Matches by prefix, so query strings and deeper paths under these page types still show the
     * icon.
     */
    private boolean shouldShowShareIcon(String url) {
        return url.startsWith("https://wap.travel-site.example/column/article")
                || url.startsWith("https://wap.travel-site.example/play/detail")
                || url.startsWith("http://m.travel-site.example/product/")
                || url.startsWith("https://wap.travel-site.example/guide/path_detail")
                || url.startsWith("https://wap.travel-site.example/guide/theme_detail");
    }

    /**
     * Protected so subclasses can change what is loaded; here it loads the URL taken from the
     * arguments.
     */
    protected void load(){
        mWebView.loadUrl(mUrl);
    }

    /**
     * Returns true only when the WebView had history and went back. It returns false on the login
     * page, when there is no history, after onDestroy, or when goBack throws, so the caller can
     * close instead.
     */
    public boolean historyBack(){
        boolean handled = false;
        if("http://m.travel-site.example/login".equalsIgnoreCase(mCurrentUrl)){ //登录页不回退
            return false;
        }

        try{
            if(mWebView != null){
                if(mWebView.canGoBack()) {
                    mWebView.goBack();
                    handled = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlClose:
                doFinish();
                break;
            case R.id.rlBack:
                // Back walks the page history first and finishes the activity only when
                // historyBack could not go back.
                if(!historyBack()){
                    doFinish();
                }
                break;
            case R.id.rlShare:
                // The dialog is created once and reused. Its URL, share data and title are
                // refreshed on each tap, so the argument share data replaces any data an earlier
                // script call put on the dialog.
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(getActivity());
                }
                mShareDialog.setUrl(mCurrentUrl);
                mShareDialog.setShareData(shareData);
                mShareDialog.setTitle(mTitleTv.getText().toString());
                mShareDialog.show(getFragmentManager(), "SHARE_DIALOG");
                break;
        }
    }

    @Override
    public void onDestroy() {
        try{
            if(mWebView != null) {
                // The WebView is detached from its parent and emptied before destroy(). Nulling
                // the field afterwards lets historyBack's null check skip it.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
                mShareDialog = null;
            }
        }catch (Exception e){
            // 忽略销毁 WebView 时的异常
        }
        super.onDestroy();
    }

    /**
     * Finishes the whole hosting activity, not just this fragment, and does nothing when detached.
     */
    private void doFinish() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
    class MyJavaScriptInterface {
        
        public MyJavaScriptInterface(Context context) {
        }

        //js通知 java 层分享事件
        // The page calls this off the main thread, so the dialog is shown from the main thread.
        @JavascriptInterface
        public void zjtour_share(String data) {
            JSONObject jsonObject;
            try {
                // data must be a JSON object string. optString gives an empty string for a missing
                // key: for example, an object with only a title opens the dialog with an empty
                // image URL and description. Malformed JSON is logged and no dialog appears.
                jsonObject = new JSONObject(data);
                final String title = jsonObject.optString("title");
                final String imageurl = jsonObject.optString("imageurl");
                final String desc = jsonObject.optString("desc");

                postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mShareDialog == null) {
                            mShareDialog = new ShareDialog(getActivity());
                        }
                        mShareDialog.setUrl(mCurrentUrl);
                        // ShareData takes the image URL first, then title, then description. This
                        // data stays on the reused dialog only until the title-bar share button
                        // sets the argument data again.
                        mShareDialog.setShareData(new ShareData(imageurl, title, desc));
                        mShareDialog.show(getFragmentManager(), "SHARE_DIALOG");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base class with no-op defaults, so callers override only the hooks they need. Returning true
     * from shouldOverrideUrlLoading skips this fragment's own URL rules for that URL.
     */
    public static class OnWebViewClientListener{
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return false;
        }

        public void onPageStarted(WebView webView, String s, Bitmap bitmap){
        }

        public void onPageFinished(WebView webView, String s){
        }
    }

    /**
     * Only one listener is kept, and each client callback reads the field when it fires, so it can
     * be replaced at any time.
     */
    public void setOnWebViewClientListener(OnWebViewClientListener onWebViewClientListener){
        mOnWebViewClientListener = onWebViewClientListener;
    }

    /**
     * Prefix for phone links, checked in shouldOverrideUrlLoading.
     */
    private static final String CALL_SYS_TEL = "tel:";

    //----image choose-----/


    //拍照和选择图片及上传图片
    private static final int REQUEST_CODE_ALBUM = 1;

    /**
     * The gallery code (1) and this camera code (2) are the only request codes onActivityResult
     * acts on.
     */
    private static final int REQUEST_CODE_CAMERA = 2;

    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    /**
     * Pending chooser callbacks, with uploadMessage for the single-Uri form and
     * uploadMessageAboveL for the array form. Non-null means the page is still waiting for an
     * answer.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * mCurrentPhotoPath is the file the camera was told to write. mLastPhothPath is the last photo
     * returned to the page; it is never cleared, so once set, every later camera pick deletes that
     * file first.
     */
    private String mCurrentPhotoPath;
    private String mLastPhothPath;
    private Thread mThread;

    /**
     * Each shot writes to a new UUID-named PNG in the app's external Pictures directory. Nothing
     * happens when the fragment is detached.
     */
    private void takePhoto() {
        if (getActivity() != null) {
            StringBuilder fileName = new StringBuilder();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileName.append(UUID.randomUUID()).append("_upload.png");
            File tempFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName.toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageaUri = FileProvider.getUriForFile(getActivity(), "com.telvora.travel.fileProvider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageaUri);
            } else {
                Uri imageaUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageaUri);
            }
            // Saved before launching because the camera may return no data when EXTRA_OUTPUT is
            // set; onActivityResult finds the photo through this path.
            mCurrentPhotoPath = tempFile.getAbsolutePath();
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so takePhoto runs there once the
     * deletion thread signals. The message content is ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    /**
     * 处理图片的方式。
     */
    public void uploadPicture() {
        // Offers camera or gallery. A pick ends in onActivityResult, while backing out of the
        // dialog answers the page with null.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            builder.setTitle("请选择图片上传方式");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                /**
                 * 如果选择框中取消操作，则需要调用下面的代码返回值，否则上传图片按钮再次无法使用
                 * @param dialog
                 */
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;

                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }
            });
            builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After an earlier camera photo, that file is deleted on a background thread
                    // and the handler then calls takePhoto. The first time, the camera permission
                    // is checked before taking a photo.
                    if (!TextUtils.isEmpty(mLastPhothPath)) {
                        mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(mLastPhothPath);
                                if (file != null){
                                    file.delete();
                                }
                                mHandler.sendEmptyMessage(1);

                            }
                        });
                        mThread.start();
                    } else {
                        if (permissionsCheck(getActivity(),Manifest.permission.CAMERA)) {
                            takePhoto();
                        } else {
                            Global.toast("请到“设置--应用管理--浙里好玩--权限管理--打开拍照权限“”");
                            // Cancelling answers the page's chooser with nothing, as the cancel
                            // listener above does, so its upload control keeps working.
                            dialog.cancel();
                        }
                    }
                }
            });
            builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	/*
                	 * 调用相册（图库）操作
                	 */
                    chooseAlbumPic();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Below API 23 the result stays true. From 23, apps targeting 23 or later use
     * Context.checkSelfPermission, and others use PermissionChecker, which also reports a
     * permission turned off in app ops.
     */
    private boolean permissionsCheck(Context context, String permission) {
        boolean result = true;
        int targetSdkVersion = getTargetSdkVersion(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetVersionSDK>=23 判断权限
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            } else {
                // targetVersionSDK<23 判断权限
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        }
        return result;
    }

    private int getTargetSdkVersion(Context context) {
        // Stays 0 if the package lookup fails, which sends permissionsCheck down the
        // PermissionChecker branch.
        int sdkVersion = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    private void chooseAlbumPic() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as streams, and
        // the system chooser lets the user pick the app that supplies one.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored when detached, for other request codes, or when no chooser callback
        // is waiting.
        if (getActivity() != null) {
            if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
                if (uploadMessage != null || uploadMessageAboveL != null) {
                    // A cancelled or failed pick answers with null and clears both callbacks, so
                    // the success branch below finds nothing to answer.
                    if (resultCode != Activity.RESULT_OK) {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        Uri imageUri = null;
                        switch (requestCode) {
                            case REQUEST_CODE_ALBUM:
                                if (data != null) {
                                    imageUri = data.getData();
                                }
                                break;
                            case REQUEST_CODE_CAMERA:
                                if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                                    File file = new File(mCurrentPhotoPath);
                                    Uri localUri = Uri.fromFile(file);
                                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                    getActivity().sendBroadcast(localIntent);
                                    // 此处只返回了普通的拍照图片
                                    imageUri = Uri.fromFile(file);
                                    mLastPhothPath = mCurrentPhotoPath;
                                }
                                break;
                        }
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(imageUri);
                            uploadMessage = null;
                        }
                        if (uploadMessageAboveL != null) {
                            // The array form gets a one-element array, or null when no image was
                            // found. For example, an OK album result with no data intent sends
                            // null.
                            uploadMessageAboveL.onReceiveValue(imageUri == null ? null : new Uri[]{imageUri});
                            uploadMessageAboveL = null;
                        }
                    }
                }
            }
        }
    }

}
