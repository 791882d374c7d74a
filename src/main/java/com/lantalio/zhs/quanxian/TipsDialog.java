/*
 * A dialog built from a fixed layout whose four text views hold the title, message and two
 * buttons. The setters fill those views and wire each button to a DialogInterface listener.
 */
package com.lantalio.zhs.quanxian;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lantalio.zhs.R;

/**
 * 权限说明对话框：标题、说明和两个按钮，按钮回调 DialogInterface.OnClickListener
 * （BUTTON_POSITIVE / BUTTON_NEGATIVE）。返回键和点外面不关闭。
 */
public class TipsDialog extends Dialog {
    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView positiveTv;
    private final TextView negativeTv;

    public TipsDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_tips);
        // Closing therefore depends on the button handlers or a caller's dismiss. A positive
        // button set with dismiss false keeps the dialog open until the caller acts.
        setCancelable(false);
        titleTv = (TextView) findViewById(R.id.tips_title);
        messageTv = (TextView) findViewById(R.id.tips_message);
        positiveTv = (TextView) findViewById(R.id.tips_positive);
        negativeTv = (TextView) findViewById(R.id.tips_negative);
    }

    /**
     * Sends the title to the layout's own text view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * @param dismiss 点击后是否自动关闭；false 时由调用方关闭
     */
    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener, boolean dismiss) {
        positiveTv.setText(textId);
        // The listener receives this dialog and BUTTON_POSITIVE, and it runs before the optional
        // dismiss.
        positiveTv.setOnClickListener(v -> {
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            if (dismiss) dismiss();
        });
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeTv.setText(textId);
        // Unlike the positive button, this one always dismisses after the listener returns.
        negativeTv.setOnClickListener(v -> {
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            dismiss();
        });
    }
}
