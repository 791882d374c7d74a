/*
 * Shows a message dialog the user cannot cancel, with a single confirm button. The message text
 * comes from the constructor. Tapping the button notifies the optional OnButtonClickListener and
 * then closes the dialog.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class OneButtonDialog extends Dialog {

    private OnButtonClickListener mOnButtonClickListener;

    public OnButtonClickListener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public OneButtonDialog(Context context, String msg) {
        super(context, R.style.custom_dialog);
        //加载布局文件
        setContentView(R.layout.dialog_one_button);
        //点击外部是否消失
        setCancelable(false);

        // findViewById only finds views after setContentView has run, which is why the text is set
        // here.
        TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        titleTv.setText(msg);

        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnClick();
                }
                // Runs after the callback whether or not a listener is set, so every tap closes
                // the dialog. cancel() also fires any OnCancelListener.
                cancel();
            }
        });
    }

    public interface OnButtonClickListener {
        public void OnClick();
    }

}
