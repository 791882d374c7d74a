/*
 * Builds an ad-style popup with an optional title, message text, a remote image, one action button
 * and a close view. Chained setters only store fields; refreshView copies those fields into the
 * views, both in onCreate once the views are found and again on every show, so values changed
 * between shows appear on the next show. Both clicks are passed to an OnClickBottomListener, and
 * nothing in this class dismisses the dialog.
 */
package com.lantalio.zhs.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lantalio.zhs.R;

public class ADDialog extends Dialog {

    public Button singleBn;
    public TextView titleTv;
    public TextView messageTv;
    public ImageView imageIv;

    /**
     * May stay null, in which case both clicks do nothing.
     */
    public OnClickBottomListener onClickBottomListener;
    public String singletive;
    public String title;
    public String message;
    public String imageUrl;
    /**
     * Must be a string Color.parseColor accepts, like this default; otherwise refreshView throws
     * whenever a title is shown.
     */
    public String titleColor = "#FB4D48";
    public ImageView close;
    public int singResId = R.drawable.bg_button15;

    public ADDialog(Context context) {
        super(context, R.style.AdDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_layout);
        setCanceledOnTouchOutside(false);
        // initView must run before refreshView, because refreshView writes to the view fields that
        // initView fills.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        singleBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {

                onClickBottomListener.onSingletiveClick();

            }

        });
        close.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                //按钮点击监听器
                onClickBottomListener.onCloseClick();

            }
        });
    }

    private void refreshView() {


        if (!TextUtils.isEmpty(title)) {

            titleTv.setText(title);

            titleTv.setTextColor(Color.parseColor(titleColor));

            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // An empty message leaves messageTv with the text it already had, from the layout or an
        // earlier show; it is not cleared.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);

        }
        singleBn.setBackgroundResource(singResId);

        if (!TextUtils.isEmpty(singletive)) {
            singleBn.setText(singletive);

        } else {
            // Falls back to the ad_btn string resource when no label was given.
            singleBn.setText(getContext().getString(R.string.ad_btn));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            imageIv.setVisibility(View.VISIBLE);
            // imageUrl holds whatever Glide can load from a string. Corners are rounded by 10 px
            // and the image is resized to 300x300.
            RoundedCorners roundedCorners = new RoundedCorners(10);

            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300);

            Glide.with(getContext()).load(imageUrl).apply(options).into(imageIv);
        } else {
            imageIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // On the first call super.show creates the dialog, running onCreate and its refresh; this
        // refresh lets later calls pick up changed fields.
        super.show();
        refreshView();
    }


    private void initView() {
        singleBn = findViewById(R.id.single);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        close = findViewById(R.id.close);
    }


    public ADDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public String getMessage() {
        return message;
    }

    public ADDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty or null color keeps the previous titleColor, so setTitle("Hi", null) keeps
     * "#FB4D48" unless another color was set before.
     */
    public ADDialog setTitle(String title, String color) {
        this.title = title;
        if (!TextUtils.isEmpty(color)) {
            titleColor = color;
        }

        return this;
    }


    /**
     * res replaces the button background even when singletive is empty.
     */
    public ADDialog setSingletive(String singletive, int res) {
        this.singletive = singletive;
        this.singResId = res;
        return this;
    }


    public ADDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }


    public interface OnClickBottomListener {
        void onSingletiveClick();

        void onCloseClick();
    }


}
