/*
 * The constructor builds the whole dialog at once: one image view per address inside a pager
 * adapter, and the pager inside a frame layout with the caption view over its bottom edge.
 * setContentText and show only work on that finished dialog.
 */
package com.lantalio.zhs.imagebrowsing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.zhs.adapter.ImagePagerAdapter;
import com.lantalio.zhs.application.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：每页一张网络图片，从第 position 张开始，可左右翻；底部显示说明文字；点图片关闭
 */
public class ImagPagerUtil {
    private final Dialog dialog;
    private final TextView contentTv;

    public ImagPagerUtil(Activity activity, List<String> urls, int position) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        List<View> pages = new ArrayList<>();
        // Every image is requested up front through AppContext.imageLoader, one view per address.
        // An empty list leaves the pager with no pages.
        for (String url : urls) {
            ImageView imageView = new ImageView(activity);
            AppContext.imageLoader.displayImage(url, imageView);
            pages.add(imageView);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(pages);
        // The index passed to OnChecked is ignored; any reported item simply dismisses the dialog.
        adapter.setmOnItemListener(new ImagePagerAdapter.OnItemListener() {
            @Override
            public void OnChecked(int position) {
                dialog.dismiss();
            }
        });
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(adapter);
        // Called after the adapter is attached, because the pager has no pages to move to before
        // that.
        viewPager.setCurrentItem(position);
        contentTv = new TextView(activity);
        contentTv.setTextColor(Color.WHITE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(viewPager);
        // Added after the pager, so the FrameLayout draws it on top, spanning the full width at
        // the bottom edge.
        root.addView(contentTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
    }

    public void setContentText(String text) {
        contentTv.setText(text);
    }

    public void show() {
        dialog.show();
    }
}
