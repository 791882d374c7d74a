package com.lantalio.zhs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velsadex.myutil.DisplayUtil;

/**
 * 调节输入法遮挡问题
 */

public class CustomGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public View mRootView;
    public Context mContext;
    public View mScrollToView;

    public CustomGlobalLayoutListener(Context context, View rootView, View scrollToView) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mScrollToView = scrollToView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mRootView.getRootView().getHeight();
        int keyHeight = screenHeight - r.bottom;

        if(keyHeight > 100){ // 软键盘已经显示
            int[] location = new int[2];
            mScrollToView.getLocationInWindow(location);

            int srollHeight = (location[1] + mScrollToView.getHeight() - r.bottom);
            mRootView.scrollTo(0, srollHeight + DisplayUtil.dip2px(mContext, 30));
        } else { // 软键盘被隐藏
            mRootView.scrollTo(0, 0);
        }
    }
}
