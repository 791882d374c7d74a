/*
 * Parses one member object from the login or member-info data into a bean. Only the user name and
 * recommend code can be changed afterwards through setters; every other field is fixed by the
 * parse.
 */
package com.lantalio.zhs.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的会员，由登录和会员信息接口返回的 data 解析
 */
public class UserBean {
    private String userName = "";
    private String name = "";
    private String cellPhone = "";
    private String recommendCode = "";
    private boolean hasRecommend;
    /**
     * Starts at "0", and the parse also falls back to "0", so a missing key reads as 0 points
     * rather than an empty string.
     */
    private String integral = "0";
    private String portrait = "";
    private String invitationCode = "";

    /**
     * Expects the data object's JSON text. On malformed JSON the constructor call throws before
     * any field is set, so a bean holding only the defaults above is returned, never null.
     */
    public static UserBean getUserBean(String json) {
        UserBean bean = new UserBean();
        try {
            JSONObject o = new JSONObject(json);
            bean.userName = o.optString("username");
            bean.name = o.optString("name");
            bean.cellPhone = o.optString("cellphone");
            bean.recommendCode = o.optString("recommendCode");
            // A missing key gives false.
            bean.hasRecommend = o.optBoolean("hasRecommend");
            bean.integral = o.optString("integral", "0");
            bean.portrait = o.optString("portrait");
            bean.invitationCode = o.optString("invitationCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public boolean isHasRecommend() {
        return hasRecommend;
    }

    public String getIntegral() {
        return integral;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getInvitationCode() {
        return invitationCode;
    }
}
