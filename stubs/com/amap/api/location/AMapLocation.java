// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocation (the SDK needs
// AMap's servers): a fix from Android's LocationManager, with an error code and an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    // 与高德一致：0成功，12缺少定位权限
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
