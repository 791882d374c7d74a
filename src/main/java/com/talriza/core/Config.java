package com.talriza.core;

// 扫码核心的全局开关
public class Config {
    // 扫码界面在前台（ScanActivity.onResume置为true）
    public static boolean isJug = false;
}
