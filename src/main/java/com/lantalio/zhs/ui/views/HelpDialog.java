/*
 * Non-cancelable dialog that shows a caller-given title over a fixed layout and closes when its OK
 * text is tapped.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class HelpDialog extends Dialog {
    private Context context;

    public HelpDialog(Context context, String title) {
        super(context, R.style.custom_dialog);
        this.context = context;
        setContentView(R.layout.dialog_help);
        // Only the OK text can close this dialog, because back and outside taps are ignored.
        setCancelable(false);

        TextView dialogTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
        dialogTitleTv.setText(title);

        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
