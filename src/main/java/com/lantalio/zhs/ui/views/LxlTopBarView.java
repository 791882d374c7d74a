/*
 * Builds a reusable top bar from a layout file, with a title, left and right text, a left icon,
 * two right icons, a divider line and a cart-count badge. The constructor reads the custom TopBar
 * XML attributes into fields. init then inflates the bar, applies those values and registers this
 * view as the click handler for every tappable child. onClick drops rapid repeat taps and sends
 * each tap to the matching listener interface. The left text and left icon fall back to finishing
 * the host Activity when no listener is set. The public setters only change child views, so they
 * work at any time after construction.
 */
package com.lantalio.zhs.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.utils.Utils;

public class LxlTopBarView extends LinearLayout implements View.OnClickListener {

    private OnLeftTvClickListener mOnLeftTvClickListener;

    public OnLeftTvClickListener getmOnLeftTvClickListener() {
        return mOnLeftTvClickListener;
    }

    public void setmOnLeftTvClickListener(OnLeftTvClickListener mOnLeftTvClickListener) {
        this.mOnLeftTvClickListener = mOnLeftTvClickListener;
    }

    private OnLeftIvClickListener onLeftIvClickListener;

    public void setOnLeftIvClickListener(OnLeftIvClickListener onLeftIvClickListener) {
        this.onLeftIvClickListener = onLeftIvClickListener;
    }

    private OnRightTvClickListener onRightTvClickListener;

    public void setOnRightTvClickListener(OnRightTvClickListener onRightTvClickListener) {
        this.onRightTvClickListener = onRightTvClickListener;
    }

    private OnRightIvClickListener onRightIvClickListener;

    public void setOnRightIvClickListener(OnRightIvClickListener onRightIvClickListener) {
        this.onRightIvClickListener = onRightIvClickListener;
    }

    /**
     * 右侧按钮
     *
     * @param text
     */
    public void setRightTvText(String text) {
        tv_right.setText(text);
    }

    /**
     * 中间文字
     *
     * @param text
     */
    public void setTitle(String text) {
        tv_title.setText(text);
    }

    /**
     * 左侧图标
     */
    public void setLeftImgInVisible() {
        iv_left.setVisibility(View.GONE);
    }

    /**
     * 左侧图标
     */
    public void setLeftImgVisible() {
        iv_left.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧图标
     */
    public void setRightImgInVisible() {
        iv_right.setVisibility(View.GONE);
    }

    /**
     * 右侧扩展图标
     */
    public void setRightImgTwoInVisible() {
        iv_right2.setVisibility(View.GONE);
    }

    /**
     * 右侧图标
     */
    public void setRightImgVisible() {
        iv_right.setVisibility(View.VISIBLE);

    }

    /**
     * 右侧扩展图标
     */
    public void setRightImgTwoVisible() {
        iv_right2.setVisibility(View.VISIBLE);

    }


    /**
     * 设置左侧图标
     *
     * @param resId
     */
    public void setLeftImgRes(int resId) {
        iv_left.setImageResource(resId);
    }

    /**
     * 设置右侧图标
     *
     * @param resId
     */
    public void setRightImgRes(int resId) {
        iv_right.setImageResource(resId);
    }

    /**
     * 设置右侧扩展图标
     *
     * @param resId
     */
    public void setRightImgTwoRes(int resId) {
        iv_right2.setImageResource(resId);
    }

    public ImageView getRightImageView() {
        return iv_right;
    }

    /**
     * Text for tv_right, read from the right_tv_string attribute. It is null when the attribute is
     * absent, which leaves the button blank.
     */
    private String right_tv_string;// 右侧按钮文字
    private String image_name;// 当前页面的名字
    /**
     * A value of 0 means no left_iv_res attribute was given, and init then keeps the icon the
     * layout declares.
     */
    private int left_iv_res;// 左侧按钮图标
    private int right_iv_res;// 右侧按钮图标

    /**
     * The context is cast to Activity so the left-side taps can call finish(). Inflating this view
     * with a non-Activity context throws ClassCastException in init.
     */
    private Activity activity;// 上下文对象
    private ImageView iv_left, iv_right, iv_right2;
    private TextView tv_title, tv_right, tv_left;
    private TextView tv_number;
    private LinearLayout ll_top_bar;
    private View view, line;
    private int bgColor;

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#FF0000" or "red"; any other
     * string throws IllegalArgumentException.
     */
    public void setTitleColor(String color) {
        tv_title.setTextColor(Color.parseColor(color));
    }

    /**
     * The int is a color resource id, not an ARGB value, because it is resolved through
     * getResources().getColor.
     */
    public void setTitleColor(Context context, int color) {
        tv_title.setTextColor(context.getResources().getColor(color));
    }

    /**
     * 设置数字
     */
    public void setNumber() {
        // Reads the shared AppConfig.cartNumber. For example, 5 shows "5", 150 is capped to "99",
        // and 0 or a negative count hides the badge.
        if (AppConfig.cartNumber > 0) {
            if (AppConfig.cartNumber > 99) {
                tv_number.setText("99");
            } else
                tv_number.setText(AppConfig.cartNumber + "");
            tv_number.setVisibility(VISIBLE);
        } else {
            tv_number.setVisibility(GONE);
        }
    }


    public void setLeftImg222(int res) {
        iv_left.setImageResource(res);
    }

    public void setBgColor(int color) {
        ll_top_bar.setBackgroundColor(color);
    }

    public void setLeftTv(String text) {
        tv_left.setText(text);
    }

    /**
     * 自定义布局的准备工作
     *
     * @param context
     * @param attrs
     */
    public LxlTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TopBar);
        right_tv_string = typedArray.getString(R.styleable.TopBar_right_tv_string);
        image_name = typedArray.getString(R.styleable.TopBar_image_name);
        left_iv_res = typedArray.getResourceId(R.styleable.TopBar_left_iv_res, 0);
        right_iv_res = typedArray.getResourceId(R.styleable.TopBar_right_iv_res, 0);
        // TypedArray instances are pooled and must be recycled after use, so every value was
        // copied into a field before this call.
        typedArray.recycle();
        init(context);
    }

    /**
     * 填充布局准备工作
     *
     * @param context
     */
    private void init(Context context) {
        activity = (Activity) context;
        // The layout is inflated without a parent, so its root's own size attributes are dropped;
        // addView below supplies full width and wrap-content height instead.
        view = LayoutInflater.from(context).inflate(R.layout.public_top_bar, null);
        ll_top_bar = (LinearLayout) view.findViewById(R.id.ll_top_bar);
        tv_title = (TextView) view.findViewById(R.id.tv_title);//标题
        tv_left = (TextView) view.findViewById(R.id.tv_left);//左侧文字
        tv_right = (TextView) view.findViewById(R.id.tv_right);//右侧按钮
        tv_number = (TextView) view.findViewById(R.id.tv_number);//数字

        iv_left = (ImageView) view.findViewById(R.id.iv_left);// 左侧图标
        iv_right = (ImageView) view.findViewById(R.id.iv_right);// 右侧图标
        iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);// 右侧图标
        line = view.findViewById(R.id.line);

        tv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_right2.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setText(right_tv_string);
        tv_title.setText(image_name);
        // Icon attributes that were not set are skipped, so the layout's default images stay in
        // place.
        if (left_iv_res != 0)
            iv_left.setImageResource(left_iv_res);
        if (right_iv_res != 0)
            iv_right.setImageResource(right_iv_res);
        addView(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Utils.isFastDoubleClick decides whether this tap came too soon after the previous one.
        // If it did, the tap is dropped for every child view.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_right:
                if (onRightTvClickListener != null)
                    onRightTvClickListener.rightTvClick();
                break;
            case R.id.tv_left:
                if (mOnLeftTvClickListener != null)
                    mOnLeftTvClickListener.leftTvClick();
                else
                    activity.finish();
                break;
            case R.id.iv_left:
                if (onLeftIvClickListener != null)
                    onLeftIvClickListener.leftIvClick();
                else
                    activity.finish();
                break;
            case R.id.iv_right:
                if (onRightIvClickListener != null)
                    onRightIvClickListener.rightIvClick();
                break;
            // The second right icon shares onRightIvClickListener with the first, so a single
            // implementation must handle both rightIvClick and rightIvClicktwo.
            case R.id.iv_right2:
                if (onRightIvClickListener != null)
                    onRightIvClickListener.rightIvClicktwo();
                break;
            default:
                break;
        }
    }

    public interface OnLeftTvClickListener {
        public void leftTvClick();
    }

    public interface OnLeftIvClickListener {
        public void leftIvClick();
    }

    public interface OnRightTvClickListener {
        public void rightTvClick();
    }

    public interface OnRightIvClickListener {
        public void rightIvClick();

        void rightIvClicktwo();
    }
}
