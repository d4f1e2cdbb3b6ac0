/*
 * Offers sharing to a WeChat chat or to the WeChat timeline. A tap fetches the share image,
 * shrinks it into a thumbnail and sends a webpage message through the WeChat SDK api held on
 * HomeActivity. The caller builds the dialog with a Context and must set the share data, url and
 * optional title and description before a share button is tapped, because these fields are read
 * only when sharing runs. Text from ShareData takes precedence over the separately set title and
 * description.
 */
package com.telvora.travel.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.telvora.travel.R;
import com.telvora.travel.app.activity.HomeActivity;
import com.telvora.travel.common.Global;
import com.telvora.travel.vo.ShareData;

import java.io.ByteArrayOutputStream;

@SuppressLint("ValidFragment")
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private String url;
    private Context mContext;
    private ShareData mShareData;
    private String mTitle;
    private String mDesc;
    /**
     * Maximum width and height, in pixels, of the downloaded thumbnail image.
     */
    private static final int THUMB_SIZE = 150;

    public ShareDialog(Context context) {
        mContext = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareData(ShareData data) {
        this.mShareData = data;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDesc(String msg) {
        this.mDesc = msg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_share, null);
        view.findViewById(R.id.rlShareWx).setOnClickListener(this);
        view.findViewById(R.id.rlSharePyq).setOnClickListener(this);
        view.findViewById(R.id.cancelTv).setOnClickListener(this);
        // 创建dialog，并设置样式主题
        Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                super.dismiss();
                break;

            case R.id.rlShareWx:
                // The int becomes req.scene.
                downloadAndShare(SendMessageToWX.Req.WXSceneSession);
                break;

            case R.id.rlSharePyq:
                downloadAndShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    /**
     * Tries lossless PNG first, then JPEG at falling quality until the output fits. maxkb is
     * compared with the byte count, so 20*1024 means 20480 bytes. JPEG passes run at quality 100,
     * then 90, and on down to 20, at most nine in all; if even quality 20 is too large, that
     * output is returned anyway.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final int maxkb) {
        int options = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        while (output.toByteArray().length > maxkb && options != 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }

    private String buildTransaction(final String type) {
        // A null type gives just the current time in milliseconds; otherwise the type is used as a
        // prefix, so each request id differs per millisecond.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    void downloadAndShare(final int type) {
        // Without share data or an image URL, the tap does nothing and the dialog stays open.
        if (this.mShareData == null || TextUtils.isEmpty(this.mShareData.imgUrl)) {
            return;
        }

        dismiss();
        // The image is decoded to fit within 150 by 150 pixels in RGB_565, two bytes per pixel,
        // which keeps the bitmap small before compression.
        ImageRequest imageRequest = new ImageRequest(mShareData.imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                share(type, response);
            }
        }, THUMB_SIZE, THUMB_SIZE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is already dismissed and detached here, so it toasts through mContext.
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

        Global.getRemoteClient().sendRequest(imageRequest);
    }

    private void share(int type, Bitmap bmp) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // The title falls back from share data to setTitle and then to this fixed default. The
        // description has no default and stays unset if neither source has one.
        msg.title = "浙里好玩";
        if (this.mShareData != null && !TextUtils.isEmpty(this.mShareData.title)) {
            msg.title = this.mShareData.title;
        } else if (!TextUtils.isEmpty(this.mTitle)) {
            msg.title = this.mTitle;
        }

        if (this.mShareData != null && !TextUtils.isEmpty(this.mShareData.desc)) {
            msg.description = this.mShareData.desc;
        } else if(!TextUtils.isEmpty(this.mDesc)) {
            msg.description = this.mDesc;
        }

        // The thumbnail is limited to 20480 bytes through bmpToByteArray.
        msg.thumbData = bmpToByteArray(bmp, 20*1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("zhelihaowan");
        req.message = msg;
        req.scene = type;

        // HomeActivity.api must already exist before any share is sent.
        HomeActivity.api.sendReq(req);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
