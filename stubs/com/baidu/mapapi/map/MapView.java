// Stand-in for the Baidu map SDK's MapView (a renderer that can't be had): an empty frame that
// holds its BaiduMap and shows the info window's view as its child. Its lifecycle calls have no
// renderer to pause, resume or free.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
