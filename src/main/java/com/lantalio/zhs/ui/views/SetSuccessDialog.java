/*
 * Non-cancelable result dialog with a fixed layout and one OK button. OK notifies the registered
 * listener when there is one; otherwise it closes the dialog.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class SetSuccessDialog extends Dialog {
    private Button okBtn;
    private OnButtonClickListener mOnButtonClickListener;
    private ImageView result;
    private TextView resultTv, content;

    public OnButtonClickListener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public SetSuccessDialog(Context context) {
        super(context, R.style.custom_dialog);
        // The layout must be set before okBtn is looked up.
        setContentView(R.layout.dialog_set_success);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set listener takes over completely: the dialog stays open until the listener
                // dismisses it.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnOk();
                } else {
                    dismiss();
                }
            }
        });
        // Back and outside taps are ignored, leaving OK as the only exit.
        setCancelable(false);
    }


    public interface OnButtonClickListener {
        void OnOk();
    }
}
