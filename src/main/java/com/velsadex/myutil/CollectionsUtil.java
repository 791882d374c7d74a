/*
 * Copies a list of integers into a new JSONArray in list order.
 */
package com.velsadex.myutil;

import org.json.JSONArray;

import java.util.List;

public class CollectionsUtil {
    public static JSONArray list2Array(List<Integer> list) {
        JSONArray array = new JSONArray();
        for (Integer i : list) {
            array.put(i);
        }
        return array;
    }
}
