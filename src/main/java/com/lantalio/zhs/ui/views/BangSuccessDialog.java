/*
 * Shows a modal confirmation that fills two text views with the points value and name passed to
 * the constructor. Its single OK button either hands control to a registered listener or, when
 * none is set, closes the dialog itself.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class BangSuccessDialog extends Dialog {

    private Button okBtn;
    private TextView jifenTv, nameTv;
    private String jifen;
    private String name;

    private OnButtonClickListener mOnButtonClickListener;


    public OnButtonClickListener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    /**
     * The layout must be set before the findViewById lookups, or they return null; the strings are
     * shown exactly as passed.
     */
    public BangSuccessDialog(Context context, String jifen, String name) {
        super(context, R.style.custom_dialog);
        this.jifen = jifen;
        this.name = name;
        setContentView(R.layout.dialog_bang_success);
        okBtn = (Button) findViewById(R.id.ok_btn);

        jifenTv = (TextView) findViewById(R.id.jifen_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);

        jifenTv.setText(jifen);
        nameTv.setText(name);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is set, OK only notifies it and does not dismiss, so the
                // listener must close the dialog itself.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnOk();
                } else {
                    dismiss();
                }
            }
        });
        // Back and outside taps cannot close the dialog, so the OK button is the only way out.
        setCancelable(false);
    }

    public interface OnButtonClickListener {
        void OnOk();
    }
}
