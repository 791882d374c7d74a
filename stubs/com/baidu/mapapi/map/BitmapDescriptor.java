// Stand-in for the Baidu map SDK's BitmapDescriptor (see BaiduMap): the marker image's resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
