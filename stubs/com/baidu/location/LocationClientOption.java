// Stand-in for the Baidu location SDK's options (see LocationClient). It keeps what is set; the
// stand-in client reads the scan span and whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public LocationMode locationMode = LocationMode.Hight_Accuracy;
    public String coorType = "gcj02";
    public int scanSpan;
    public boolean isNeedAddress;
    public boolean openGps;
    public boolean locationNotify;
    public boolean isNeedLocationDescribe;
    public boolean isNeedLocationPoiList;
    public boolean ignoreKillProcess = true;
    public boolean ignoreCacheException = true;
    public boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean b) {
        isNeedAddress = b;
    }

    public void setOpenGps(boolean b) {
        openGps = b;
    }

    public void setLocationNotify(boolean b) {
        locationNotify = b;
    }

    public void setIsNeedLocationDescribe(boolean b) {
        isNeedLocationDescribe = b;
    }

    public void setIsNeedLocationPoiList(boolean b) {
        isNeedLocationPoiList = b;
    }

    public void setIgnoreKillProcess(boolean b) {
        ignoreKillProcess = b;
    }

    public void SetIgnoreCacheException(boolean b) {
        ignoreCacheException = b;
    }

    public void setEnableSimulateGps(boolean b) {
        enableSimulateGps = b;
    }
}
