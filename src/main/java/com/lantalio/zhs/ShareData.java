package com.lantalio.zhs;

import android.content.Context;
import android.content.SharedPreferences;

// 本地键值存储（SharedPreferences），没存过的键读出"null"
public class ShareData {
    private final SharedPreferences sp;

    public ShareData(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String readValue(String key) {
        return sp.getString(key, "null");
    }

    public void saveData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
