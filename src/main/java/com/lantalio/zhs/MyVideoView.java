package com.lantalio.zhs;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

// 锁屏广告的视频：铺满父布局，不按视频比例缩放
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
    }
}
