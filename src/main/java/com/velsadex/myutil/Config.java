/*
 * Static switches and code-marker lists that the whole app reads. As plain static fields, they
 * start from these defaults in every new process.
 */
package com.velsadex.myutil;

import org.json.JSONArray;

// 全局开关
public class Config {
    // 静音
    public static boolean isSilent = false;
    // 是否启用粒子码检测（版本接口的is_lizi）
    public static boolean isUsed = false;
    // 码的标记：粒子码、专属码、tts码（来自uni-app的androidPrivacy.json）
    public static JSONArray lizi = new JSONArray();
    public static JSONArray store = new JSONArray();
    public static JSONArray tts = new JSONArray();
    // 锁屏广告：上次看到第几条
    public static int num = 0;
}
