/*
 * A staggered grid layout manager whose scrolling can be switched off for each axis. RecyclerView
 * asks canScrollVertically and canScrollHorizontally before it scrolls, and both answers come from
 * public flags that start true and change through the enable methods or by writing the fields
 * directly.
 */
package com.lantalio.zhs.Adapter;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * The flag is read on every scroll check, so a change applies to the next scroll attempt.
     */
    public boolean canScrollVertically = true;
    public boolean canScrollHorizontally = true;

    public MyGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertically;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontally;
    }

    /**
     * 设置是否可上下滑动
     *
     * @param canScrollVertically 禁止和可用
     */
    public void enableScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    /**
     * 设置是否可左右滑动
     *
     * @param canScrollHorizontally 禁止和可用
     */
    public void enableScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }
}
