/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.lantalio.zhs.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyNoSlideBarGridView extends GridView {

    public MyNoSlideBarGridView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyNoSlideBarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoSlideBarGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec. With AT_MOST, the grid reports its full content height.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);

    }
}
