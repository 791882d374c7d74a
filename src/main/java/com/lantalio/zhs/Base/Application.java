/*
 * Holds process-wide state in static fields that any class reads and writes through static getters
 * and setters. The defaults are "0" for url, 0 for iid and type, null for uri and an empty token.
 */
package com.lantalio.zhs.Base;

import android.content.Context;
import android.net.Uri;

import io.dcloud.application.DCloudApplication;

// 全局变量
public class Application extends DCloudApplication {
    public static String url = "0";
    public static int iid = 0;
    public static int type = 0;
    public static Uri uri = null;
    public static String token = "";
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this runs, so callers such as the MyWebChromeClientUtil
        // constructor depend on the application having been created first.
        mContext = getApplicationContext();
    }

    public static void setUrl(String url) {
        Application.url = url;
    }

    public static String getUrl() {
        return url;
    }

    public static void setType(int type) {
        Application.type = type;
    }

    public static int getType() {
        return type;
    }

    public static void setUri(Uri uri) {
        Application.uri = uri;
    }

    public static Uri getUri() {
        return uri;
    }

    public static void setIid(int iid) {
        Application.iid = iid;
    }

    public static int getIid() {
        return iid;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setToken(String token) {
        Application.token = token;
    }

    public static String getToken() {
        return token;
    }
}
