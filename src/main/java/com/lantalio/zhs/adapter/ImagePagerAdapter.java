/*
 * Pages through a caller-supplied list of ready-made views, one page per view. instantiateItem
 * adds the view for a position to the pager and attaches a click listener that reports that
 * position. destroyItem removes the view, and the view itself serves as the page key checked in
 * isViewFromObject.
 */
package com.lantalio.zhs.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<View> mListViews;

    public interface OnItemListener {
        void OnChecked(int position);
    }

    public void setmOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

    private OnItemListener mOnItemListener;

    public ImagePagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;//构造方法，参数是页卡列表
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));//删除页卡
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {  //这个方法用来实例化页卡
        container.addView(mListViews.get(position), 0);//添加页卡
        // Attached each time the page is instantiated, replacing any earlier listener on the same
        // view.
        mListViews.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemListener != null) {
                    mOnItemListener.OnChecked(position);
                }
            }
        });
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return  mListViews.size();//返回页卡的数量
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
