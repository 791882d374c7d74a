/*
 * Shows a loading dialog, built from a fixed layout, that the user cannot cancel. Callers change
 * its text through setMessage, which returns the dialog so the call can be chained with show().
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class LoadingDialog extends Dialog {
    private static LoadingDialog customProgressDialog = null;
    private Context context = null;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        //加载布局文件
        setContentView(R.layout.dialog_loading);
        //点击外部是否消失
        setCancelable(false);
    }

    /**
     * [Summary]
     * setTitile 标题
     */
    public LoadingDialog setTitile(String strTitle) {
        return this;
    }

    /**
     * [Summary]
     * setMessage 提示内容
     *
     * @param strMessage
     */
    public LoadingDialog setMessage(String strMessage) {
        // The message view is looked up on every call. If the layout has no such view, the text is
        // skipped rather than causing an exception.
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }

}
