package com.lantalio.zhs.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.zhs.R;

/**
 * 提示对话框：标题、文字消息和一到两个按钮（CommonDialog_download的文字版），文字在show()前链式设置
 */
public class CommonDialog_2 extends Dialog {

    public Button positiveBn, negtiveBn;
    public TextView titleTv, messageTv;
    public View columnLineView;
    public OnClickBottomListener onClickBottomListener;
    public String title, message, positive, negtive;
    //可以设置Dialog是单按钮还是双按钮
    public boolean isSingle = false;

    public CommonDialog_2(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_2);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        columnLineView = findViewById(R.id.column_line);
        positiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    @Override
    public void show() {
        // 第一次show()时才执行onCreate，之后再填文字
        super.show();
        titleTv.setText(title);
        messageTv.setText(message);
        positiveBn.setText(positive);
        negtiveBn.setText(negtive);
        // 单按钮时只显示negtive
        positiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        columnLineView.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    public CommonDialog_2 setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CommonDialog_2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog_2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog_2 setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog_2 setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog_2 setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    /**
     * 监听器回调类
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onSingletiveClick();
    }
}
