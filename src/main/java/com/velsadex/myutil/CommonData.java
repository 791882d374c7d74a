/*
 * Holds the state that particle detection and the scan screen share, in static fields whose
 * accessors are all synchronized on the class.
 */
package com.velsadex.myutil;

import org.json.JSONArray;

// 一次扫码会话中扫码核心(CodeUtil)与ScanActivity共用的状态
public class CommonData {
    // 粒子位置（占裁剪宽度的百分比），随粒子码一起上报为code_location
    private static JSONArray array = new JSONArray();
    // 是否记录粒子位置；找到粒子后CodeUtil置false，ScanActivity拿到结果时再置true
    private static boolean canW = true;
    // 最近一次识别到的粒子码
    private static String code = "";

    /**
     * Hands out the live array, not a copy, so anything put into it afterwards becomes shared
     * state until clearArray swaps the array.
     */
    public static synchronized JSONArray getArray() {
        return array;
    }

    public static synchronized void setArray(JSONArray array) {
        CommonData.array = array;
    }

    // 换成新数组，已取走的数组不受影响
    public static synchronized void clearArray() {
        array = new JSONArray();
    }

    public static synchronized boolean isCanW() {
        return canW;
    }

    public static synchronized void setCanW(boolean canW) {
        CommonData.canW = canW;
    }

    public static synchronized String getCode() {
        return code;
    }

    public static synchronized void setCode(String code) {
        CommonData.code = code;
    }
}
