/*
 * Persists the logged-in user object and cached JSON strings in SharedPreferences. The user bean
 * is written with Java serialization, Base64-encoded, and saved under key "userInfo" in the
 * default preferences. That store is separate from the "userInfo" file that CodeUtil uses. Product
 * and advertisement JSON are kept as plain strings in the "CacheJson" file under separate keys.
 * Reading the user back reverses the encoding and returns null on any failure.
 */
package com.lantalio.zhs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lantalio.zhs.beans.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePerfenceUtil {

    /**
     * UserInfoBean must be Serializable. Otherwise writeObject throws an IOException that is only
     * printed, and nothing is saved.
     */
    public static void setUserInfo(Context context, UserInfoBean userInfoBean) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // 保存对象
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象放到OutputStream中
            oos.writeObject(userInfoBean);
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // 将编码后的字符串写到默认的SharedPreferences中
            preferences.edit().putString("userInfo", objectStr).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserInfoBean getUserInfo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 第一步：取出字符串形式的用户信息
        String userInfoString = preferences.getString("userInfo", "");
        // Returns null when no user has been saved or the saved string is empty.
        if (TextUtils.isEmpty(userInfoString)) {
            return null;
        }
        Object object = null;
        try {
            // 第二部：利用Base64将字符串转换为ByteArrayInputStream
            byte[] byteArray = Base64.decode(userInfoString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            // 第三部：利用ByteArrayInputStream生成UserInfoBean对象
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
            return (UserInfoBean) object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缓存获取的商品列表信息
     */
    public static void setCacheProductJson(Context context, String json) {
        // commit blocks until the JSON is written to disk.
        SharedPreferences sp = context.getSharedPreferences("CacheJson",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cacheProductJson", json);
        editor.commit();
    }

    /**
     * 读取缓存的商品列表信息
     */
    public static String getCacheProductJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CacheJson",
                Activity.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing is cached.
        return sp.getString("cacheProductJson", "");
    }

    /**
     * 缓存获取的广告信息
     */
    public static void setCacheAdvJson(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences("CacheJson",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Shares the "CacheJson" file with the product cache, under its own key.
        editor.putString("cacheAdvJson", json);
        editor.commit();
    }

}
