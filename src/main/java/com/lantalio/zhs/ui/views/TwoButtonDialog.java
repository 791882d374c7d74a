/*
 * Non-cancelable two-button dialog with fixed text from its layout. Cancel always dismisses.
 * Confirm notifies the registered listener, or dismisses the dialog when none is set.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantalio.zhs.R;

public class TwoButtonDialog extends Dialog {
    private Button okBtn, quxiaoBtn;
    private OnButtonClickListener mOnButtonClickListener;


    public OnButtonClickListener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public TwoButtonDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_two_button);
        // Confirm is the view with id bangding_btn.
        okBtn = (Button) findViewById(R.id.bangding_btn);
        quxiaoBtn = (Button) findViewById(R.id.quxiao_btn);
        // Cancel closes the dialog without any callback to the listener.
        quxiaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is present the dialog stays open until the listener dismisses
                // it.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnOk();
                } else {
                    dismiss();
                }
            }
        });
        // Only the two buttons can close the dialog.
        setCancelable(false);
    }

    public interface OnButtonClickListener {
        void OnOk();
    }
}
