// Stand-in for the Baidu map SDK's InfoWindow (see BaiduMap): a view shown at a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
