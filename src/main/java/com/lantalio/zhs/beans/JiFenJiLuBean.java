/*
 * Parses the data array of the points-transfer-record response into one record bean per array
 * element. The static parser fills the private fields directly, and the getters then expose them
 * read-only.
 */
package com.lantalio.zhs.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条积分转让记录，由转让记录接口的 data 数组解析
 */
public class JiFenJiLuBean {
    private String username = "";
    private String name = "";
    private String integral = "";
    private String type = "";
    private String createTime = "";

    /**
     * Expects the JSON array text itself, not the whole response. A key missing from an element
     * leaves an empty string. On a parse error, or an element that is not an object, the loop
     * stops and the beans read so far are returned, so the result is never null.
     */
    public static List<JiFenJiLuBean> getJiFenJiLuBeans(String json) {
        List<JiFenJiLuBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JiFenJiLuBean bean = new JiFenJiLuBean();
                bean.username = o.optString("username");
                bean.name = o.optString("name");
                bean.integral = o.optString("integral");
                bean.type = o.optString("type");
                bean.createTime = o.optString("createTime");
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 对方的用户名 */
    public String getUsername() {
        return username;
    }

    /** 对方的姓名 */
    public String getName() {
        return name;
    }

    public String getIntegral() {
        return integral;
    }

    /** out：转出，in：转入 */
    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }
}
