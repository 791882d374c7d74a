/*
 * Shows a version notice the user cannot cancel, with a title, body text, a cancel button and a
 * confirm button. When isNeedUpdate is true the cancel button is hidden, leaving confirm as the
 * only way out; otherwise cancel closes the dialog. The confirm button calls the public ok()
 * method, so a subclass that overrides ok() decides what confirming does.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class VersionDialog extends Dialog {


    public VersionDialog(Context context, String title, String content, boolean isNeedUpdate) {
        super(context, R.style.custom_dialog);
        //加载布局文件
        setContentView(R.layout.dialog_version);
        //点击外部是否消失
        setCancelable(false);

        TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        TextView contentTv = (TextView) findViewById(R.id.dialog_content_tv);
        TextView cancelTv = (TextView) findViewById(R.id.cancel_tv);
        // True hides the cancel button so the user must take the update path; false shows it.
        if (isNeedUpdate) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setVisibility(View.VISIBLE);
        }

        contentTv.setText(content);
        titleTv.setText(title);

        if (isNeedUpdate) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setVisibility(View.VISIBLE);
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() dismisses the dialog and fires any OnCancelListener the caller has set.
                cancel();
            }
        });

        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok();
            }
        });
    }

    public void ok() {

    }
}
