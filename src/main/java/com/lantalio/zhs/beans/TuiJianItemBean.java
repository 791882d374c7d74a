/*
 * Parses the referral-list data array into one bean per referred member, with username, name,
 * cellphone and creation time all kept as strings.
 */
package com.lantalio.zhs.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个我推荐的会员（绑定了我的邀请码），由推荐列表接口的 data 数组解析
 */
public class TuiJianItemBean {
    private String username = "";
    private String name = "";
    /**
     * Stored exactly as the server sent it; no format check is done here.
     */
    private String cellphone = "";
    private String createTime = "";

    /**
     * Works like the transfer-record parser: missing keys become empty strings, and a JSON error
     * ends the loop and returns whatever was parsed before it. The result can be an empty list but
     * is never null.
     */
    public static List<TuiJianItemBean> getTuiJianItemBeans(String json) {
        List<TuiJianItemBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TuiJianItemBean bean = new TuiJianItemBean();
                bean.username = o.optString("username");
                bean.name = o.optString("name");
                bean.cellphone = o.optString("cellphone");
                bean.createTime = o.optString("createTime");
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCreateTime() {
        return createTime;
    }
}
