/*
 * Wraps one map of column names to values; getMap returns that same map, not a copy.
 */
package com.velsadex.myutil;

import java.util.Map;

// 一行数据：列名到值
public class User {
    private final Map<String, Object> map;

    public User(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
