package com.velsadex.myutil;

// 全局开关
public class Config {
    // 静音
    public static boolean isSilent = false;
}
