package com.lantalio.zhs.beans;

/**
 * 地图上的一个点：名字、坐标和类型
 */
public class BDMapData {
    private final String name;
    private final double latitude;
    private final double longitude;
    private final int type;

    public BDMapData(String name, double latitude, double longitude, int type) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
