// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocationClientOption (the
// SDK needs AMap's servers): the settings ScanActivity makes. The stand-in client reads only
// onceLocation (stop after the first fix).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose {SignIn}

    public enum AMapLocationMode {Battery_Saving}

    AMapLocationPurpose purpose;
    AMapLocationMode mode;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.purpose = purpose;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
