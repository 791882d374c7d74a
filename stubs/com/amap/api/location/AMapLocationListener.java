// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocationListener
// (the SDK needs AMap's servers); see AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
