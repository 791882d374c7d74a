/*
 * Bottom-anchored, full-width action dialog built from an inflated layout. The caller's text is
 * placed on the action item itself. Tapping the action only notifies the registered listener.
 * Tapping cancel dismisses the dialog.
 */
package com.lantalio.zhs.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantalio.zhs.R;
import com.lantalio.zhs.utils.DensityUtil;

public class OutLoginDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View view;
    private TextView outLogin, cancelTv;

    private OnChooseListener mOnChooseListener;

    public OnChooseListener getmOnChooseListener() {
        return mOnChooseListener;
    }

    public void setmOnChooseListener(OnChooseListener mOnChooseListener) {
        this.mOnChooseListener = mOnChooseListener;
    }

    private String content;

    public OutLoginDialog(Context context, String content) {
        super(context, R.style.dialog_one);
        // The context must be an Activity, or this cast throws ClassCastException; it is used to
        // read the screen width.
        this.activity = (Activity) context;
        this.content = content;
        init();
    }

    private void init() {
        // Inflated with no parent and only set as content after its listeners are attached.
        view = getLayoutInflater().inflate(R.layout.dialog_out_login, null);
        outLogin = (TextView) view.findViewById(R.id.out_login_tv);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        // The constructor text becomes the label of the tappable action, not a separate message.
        outLogin.setText(content);
        outLogin.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        this.setContentView(view);
        Window window = this.getWindow();
        // Pins the window to the bottom and stretches it to the full screen width reported by
        // DensityUtil.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = DensityUtil.getScreenWidth(activity);
        window.setAttributes(wl);
        // Applies the window animation style when the dialog is shown and hidden.
        window.setWindowAnimations(R.style.popwin_anim_style);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.out_login_tv:
                // Does not dismiss. With no listener, tapping the action does nothing and only
                // cancel closes the dialog.
                if (mOnChooseListener != null) {
                    mOnChooseListener.OnChoosed();
                }
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    public interface OnChooseListener {
        void OnChoosed();
    }
}
