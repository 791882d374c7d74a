/*
 * Shows a modal result dialog with an optional title, a message, an optional icon, either a button
 * pair or one single button, and a close view. Callers set content through chained setters, which
 * only store values in fields. refreshView later copies those fields onto the views, so setters
 * may be called before the dialog exists. onCreate inflates the layout, looks up the views,
 * applies the fields and attaches click handlers, in that order. Every click is forwarded to one
 * OnClickBottomListener, and no handler dismisses the dialog itself.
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

import com.lantalio.zhs.R;

public class ResultDialog extends Dialog {
    public String title;
    /**
     * Each color field must be a string that Color.parseColor accepts, such as "#FFFFFF", because
     * refreshView parses it and throws otherwise.
     */
    public String titleColor = "#1D50BF";
    public String posColor = "#FFFFFF";
    public String negColor = "#1D50BF";
    public String message;
    public String positive;
    public String negtive;
    public String singletive;
    public boolean needBtn;

    public TextView titleTv;
    public Button positiveBn;

    public Button singleBn;
    public Button negtiveBn;
    public TextView messageTv;
    public ImageView imageIv;
    /**
     * A value of -1 hides the icon instead of showing a resource.
     */
    public int imageResId = R.mipmap.lsuccess;
    public ImageView close;
    /**
     * Drawable resource ids that are applied as button backgrounds on every refresh.
     */
    public int negResId= R.drawable.bg_button1;
    public int posResId= R.drawable.bg_button4;
    public int singResId= R.drawable.bg_button4;
    /**
     * This is read only when needBtn is true: true shows the single button alone, and false shows
     * the positive and negative pair.
     */
    public boolean isSingle = false;

    public ResultDialog(Context context) {
        super(context,R.style.ResultDialog);
        // Buttons are shown by default, and IsNeedBtn(false) hides all three.
        needBtn = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_layout);
        // Touches outside the dialog no longer dismiss it, but the back key is not changed here.
        this.setCanceledOnTouchOutside(false);
        // initView must run first, since refreshView and initEvent dereference the view fields it
        // fills and would throw on null.
        initView();
        refreshView();
        initEvent();
    }
    /**
     * Each handler reads onClickBottomListener at click time, so a listener set after creation
     * still receives clicks, and with no listener a click does nothing.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        singleBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onSingletiveClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onCloseClick();
                }
            }
        });
    }

    private void refreshView() {
        // An empty or null title hides the title row rather than showing blank text.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setTextColor(Color.parseColor(titleColor));
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }
        // Without a message, the view keeps whatever text it already had, from the layout or an
        // earlier refresh.
        if (!TextUtils.isEmpty(message))
            messageTv.setText(message);
        // An empty label falls back to a fixed default text for that button.
        if (!TextUtils.isEmpty(positive))
            positiveBn.setText(positive);
        else
            positiveBn.setText("是");
        if (!TextUtils.isEmpty(negtive))
            negtiveBn.setText(negtive);
        else
            negtiveBn.setText("否");
        //颜色及背景修改
        positiveBn.setBackgroundResource(posResId);
        positiveBn.setTextColor(Color.parseColor(posColor));
        negtiveBn.setBackgroundResource(negResId);
        negtiveBn.setTextColor(Color.parseColor(negColor));
        // Only the background is applied to the single button, and no text color is set for it
        // here.
        singleBn.setBackgroundResource(singResId);

        if (!TextUtils.isEmpty(singletive))
            singleBn.setText(singletive);
        else
            singleBn.setText("取消");
        if(imageResId!=-1){
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        }else{
            imageIv.setVisibility(View.GONE);
        }
        // After this block exactly one button arrangement is visible: none, the single button, or
        // the positive and negative pair.
        if (needBtn){
            if (isSingle){
                positiveBn.setVisibility(View.GONE);
                negtiveBn.setVisibility(View.GONE);
                singleBn.setVisibility(View.VISIBLE);
            }else{
                singleBn.setVisibility(View.GONE);
                negtiveBn.setVisibility(View.VISIBLE);
                positiveBn.setVisibility(View.VISIBLE);
            }

        }else{
            positiveBn.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
            singleBn.setVisibility(View.GONE);
        }


    }

    /**
     * The first show runs onCreate inside super.show(), so it refreshes twice, and each later show
     * re-applies values that setters changed since the last display.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    /**
     * The lookups assume dialog_layout holds all seven ids, because a missing id leaves a null
     * field and later calls throw.
     */
    private void initView() {
        negtiveBn = (Button) findViewById(R.id.negtive);
        positiveBn = (Button) findViewById(R.id.positive);
        singleBn = (Button) findViewById(R.id.single);

        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        imageIv = (ImageView) findViewById(R.id.image);
        close=findViewById(R.id.close);
    }

    public OnClickBottomListener onClickBottomListener;

    /**
     * Returns this, as the other setters do, so configuration can be chained before show().
     */
    public ResultDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ResultDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty color keeps the previous title color, which is "#1D50BF" by default.
     */
    public ResultDialog setTitle(String title,String titleColor) {
        this.title = title;
        if(!TextUtils.isEmpty(titleColor))
            this.titleColor=titleColor;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    /**
     * posColor is stored without checks, so a null or invalid string makes the next refresh throw
     * in Color.parseColor.
     */
    public ResultDialog setPositive(String positive,int posResId,String posColor) {
        this.positive = positive;
        this.posResId = posResId;
        this.posColor = posColor;
        return this;
    }
    public ResultDialog setSingletive(String singletive,int singResId) {
        this.singletive = singletive;
        this.singResId = singResId;
        return this;
    }

    public ResultDialog setNegtive(String negtive,int negResId,String negColor) {
        this.negtive = negtive;
        this.negResId = negResId;
        this.negColor = negColor;
        return this;
    }

    /**
     * Passing false hides every bottom button, whatever setSingle holds.
     */
    public ResultDialog IsNeedBtn(boolean needbtn){
        this.needBtn=needbtn;
        return this;
    }
    public ResultDialog setSingle(boolean issingle){
        this.isSingle=issingle;
        return this;
    }
    public ResultDialog setImageResId(int imageResId){
        this.imageResId=imageResId;
        return this;
    }

    /**
     * The four callbacks match the four clickable views wired in initEvent, and onCloseClick comes
     * from the close image.
     */
    public interface OnClickBottomListener {
        /**
         * positive按钮被点击了
         */
        void onPositiveClick();

        /**
         * negtive按钮被点击了
         */
        void onNegtiveClick();
        /**
         * singletive按钮被点击了
         */
        void onSingletiveClick();
        void onCloseClick();
    }
}
