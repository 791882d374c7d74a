package com.lantalio.zhs.beans;

import java.io.Serializable;

/**
 * 商品被扫描的地点：坐标、次数和类型（1 绿 2 黄 3 红 4 我的位置）
 */
public class AddressBean implements Serializable {
    private double currentLat;
    private double currentLon;
    private int num;
    private int type;

    public double getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(double currentLat) {
        this.currentLat = currentLat;
    }

    public double getCurrentLon() {
        return currentLon;
    }

    public void setCurrentLon(double currentLon) {
        this.currentLon = currentLon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
