package com.lantalio.zhs;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class KeyBoardWorkaround {
    public final String TAG = "KeyBoardWorkaround";
    public View rootView;
    public int rootViewVisibleHeight;
    public FrameLayout.LayoutParams frameLayoutParams;
    public int statusBarHeight;
    public int initHeight;
    public int initWidth;
    public boolean hasInit = false;
    public boolean hasRotate = false;

    public void solve(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();

            if (!hasInit) {
                initHeight = r.height();
                initWidth = r.width();
                hasInit = !hasInit;
            }

            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            if (visibleHeight == initWidth) {
                rootViewVisibleHeight = visibleHeight;

                frameLayoutParams.height = initWidth;
                frameLayoutParams.width = initHeight;
                mChildOfContent.requestLayout();
                hasRotate = true;
                return;
            }

            if (hasRotate) {
                rootViewVisibleHeight = visibleHeight;

                frameLayoutParams.height = initHeight;
                frameLayoutParams.width = initWidth;
                mChildOfContent.requestLayout();
                hasRotate = false;
                return;
            }

            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    frameLayoutParams.height = visibleHeight + statusBarHeight;
                else
                    frameLayoutParams.height = visibleHeight;
                mChildOfContent.requestLayout();
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            if (visibleHeight - rootViewVisibleHeight > 200) {
                frameLayoutParams.height = initHeight;
                mChildOfContent.requestLayout();
                rootViewVisibleHeight = visibleHeight;
                return;
            }

        });
    }
}
