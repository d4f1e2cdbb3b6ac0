/*
 * Builds a titleless dialog in the loading_dialog style that shows the base layout. Touches
 * outside it are ignored, while the back key still cancels it.
 */
package com.telvora.travel.app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.telvora.travel.R;

public class BaseLoading extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 创建dialog，并设置样式主题
        Dialog customProgressDialog = new Dialog(getActivity(), R.style.loading_dialog);
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        customProgressDialog.setContentView(R.layout.layout_dialog_base);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(true);
        return customProgressDialog;
    }
}
