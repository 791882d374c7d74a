/*
 * Non-cancelable confirmation that shows four caller strings: the points value, a name, and the
 * name and phone number of the other party. Cancel always closes the dialog. Confirm is passed to
 * the registered listener, or closes the dialog if none is set.
 */
package com.lantalio.zhs.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class TurnJifenDialog extends Dialog {

    private Button okBtn, quxiaoBtn;
    private TextView jifenTv, nameTv, turnNameTv, turnCellphoneTv;
    private String jifen, name, turnName, turnCellphone;
    private OnButtonClickListener mOnButtonClickListener;


    public OnButtonClickListener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    /**
     * Each string goes straight into its own text view, so the argument order must match the
     * labels in the layout.
     */
    public TurnJifenDialog(Context context, String jifen, String name, String turnName, String turnCellphone) {
        super(context, R.style.custom_dialog);
        this.jifen = jifen;
        this.name = name;
        this.turnName = turnName;
        this.turnCellphone = turnCellphone;
        setContentView(R.layout.dialog_turn_jifen);
        // The confirm button is the view with id bangding_btn.
        okBtn = (Button) findViewById(R.id.bangding_btn);
        quxiaoBtn = (Button) findViewById(R.id.quxiao_btn);
        jifenTv = (TextView) findViewById(R.id.jifen_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        turnNameTv = (TextView) findViewById(R.id.turn_name_tv);
        turnCellphoneTv = (TextView) findViewById(R.id.turn_cellphone_tv);
        jifenTv.setText(jifen);
        nameTv.setText(name);
        turnNameTv.setText(turnName);
        turnCellphoneTv.setText(turnCellphone);
        // Cancel dismisses without notifying the listener, so callers are never told of a cancel.
        quxiaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set listener must dismiss the dialog itself; otherwise the dialog stays open
                // after confirm.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnOk();
                } else {
                    dismiss();
                }
            }
        });
        // Back and outside taps are ignored.
        setCancelable(false);
    }

    public interface OnButtonClickListener {
        void OnOk();
    }
}
