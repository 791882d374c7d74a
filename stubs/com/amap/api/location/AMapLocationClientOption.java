// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocationClientOption (the
// SDK needs AMap's servers): the settings ScanActivity makes. The stand-in client reads only
// onceLocation (stop after the first fix); the other settings change nothing here.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose {SignIn}

    public enum AMapLocationMode {Battery_Saving}

    boolean onceLocation;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
