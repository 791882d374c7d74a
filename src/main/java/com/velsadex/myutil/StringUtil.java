/*
 * String helpers that share one static Random: version comparison, JSON array containment,
 * web-link check and a random integer.
 */
package com.velsadex.myutil;

import org.json.JSONArray;

import java.util.Random;

public class StringUtil {
    private static final Random random = new Random();

    // remote比local新时为true，按点分隔的数字逐段比较
    public static boolean version(String local, String remote) {
        String[] l = local.split("\\."), r = remote.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            // A missing segment counts as 0, so 1.2 and 1.2.0 are equal; 1.9 against 1.10 compares
            // 9 with 10 and returns true.
            int a = i < l.length ? num(l[i]) : 0, b = i < r.length ? num(r[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int num(String s) {
        // Non-digits are stripped, so "3b" reads as 3 and an all-letter segment as 0.
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    // 字符串是否包含数组中的任一项
    public static boolean isContain(String s, JSONArray array) {
        for (int i = 0; s != null && i < array.length(); i++) {
            String item = array.optString(i);
            // Empty items are skipped, because every string contains the empty string.
            if (!item.isEmpty() && s.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    // min到max之间的随机数，含两端
    public static int getNum(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min.
        return min + random.nextInt(max - min + 1);
    }
}
