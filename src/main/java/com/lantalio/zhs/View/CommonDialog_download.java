/*
 * Shows download progress in a dialog with a title, a progress bar, a progress text and one or two
 * buttons. Labels, the title and the single-button flag are stored by chained setters and applied
 * by refreshView, which runs in onCreate after the views are found and again on each show.
 * setProgress and setProgressBar write straight into the views, so they work only once the first
 * show has created the dialog; before that the view fields are null. Button clicks go to the
 * OnClickBottomListener if one is set.
 */
package com.lantalio.zhs.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class CommonDialog_download extends Dialog {

    public Button positiveBn, negtiveBn;
    public TextView titleTv;
    public ProgressBar progressBar;
    public OnClickBottomListener onClickBottomListener;
    public String positive;
    public String title;
    public View columnLineView;
    public TextView progress;


    public String negtive;
    //可以设置Dialog是单按钮还是双按钮
    public boolean isSingle = false;

    public CommonDialog_download(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_layout);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    //按钮点击监听器
                    onClickBottomListener.onPositiveClick();

                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    //按钮点击监听器
                    onClickBottomListener.onNegtiveClick();

                }
            }
        });
    }

    /**
     * Span that draws its text without an underline and does nothing when clicked.
     */
    public class TextClick1 extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    private void refreshView() {

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }


        // With no label set, each button gets a fixed Chinese label written in code rather than a
        // string resource.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("取消");
        }

        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("确定");
        }


        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            positiveBn.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.VISIBLE);
            // Looked up on each refresh instead of being stored, since initView does not keep this
            // view.
            findViewById(R.id.seven).setVisibility(View.GONE);

        } else {
            columnLineView.setVisibility(View.VISIBLE);
            negtiveBn.setVisibility(View.VISIBLE);
            positiveBn.setVisibility(View.VISIBLE);
            findViewById(R.id.seven).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }


    private void initView() {
        progress = findViewById(R.id.progress);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        // In this layout the progress bar has the id message.
        progressBar = findViewById(R.id.message);
        columnLineView = findViewById(R.id.column_line);

    }


    public CommonDialog_download setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    /**
     * The caller formats the text, for example "45%".
     */
    public void setProgress(String s) {
        progress.setText(s);
    }

    /**
     * ProgressBar.setProgress clamps the value to the bar's range, so 150 on a bar with max 100
     * shows as full.
     */
    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
    }

    public String getTitle() {
        return title;
    }

    public CommonDialog_download setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog_download setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog_download setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }


    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog_download setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    /**
     * 监听器回调类
     */
    public interface OnClickBottomListener {
        /**
         * The positive button runs onPositiveClick and the negative button runs onNegtiveClick.
         */
        void onPositiveClick();

        void onNegtiveClick();


        void onSingletiveClick();
    }
}
