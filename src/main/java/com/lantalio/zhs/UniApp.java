package com.lantalio.zhs;

// dcloud_control.xml里的一个应用
public class UniApp {
    public String appid;
}
