// Stand-in for the Baidu map SDK's OverlayOptions (see BaiduMap).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
