package com.lantalio.zhs.beans;

/**
 * 一个点的两种坐标：gg（高德/国测局）和 bd（百度）
 */
public class CoordinatesBean {
    private double gg_lat;
    private double gg_lon;
    private double bd_lat;
    private double bd_lon;

    public double getGg_lat() {
        return gg_lat;
    }

    public void setGg_lat(double gg_lat) {
        this.gg_lat = gg_lat;
    }

    public double getGg_lon() {
        return gg_lon;
    }

    public void setGg_lon(double gg_lon) {
        this.gg_lon = gg_lon;
    }

    public double getBd_lat() {
        return bd_lat;
    }

    public void setBd_lat(double bd_lat) {
        this.bd_lat = bd_lat;
    }

    public double getBd_lon() {
        return bd_lon;
    }

    public void setBd_lon(double bd_lon) {
        this.bd_lon = bd_lon;
    }
}
