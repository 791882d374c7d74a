/*
 * A plain Serializable holder with two string fields that start empty and change only through the
 * setters.
 */
package com.lantalio.zhs.beans;

import java.io.Serializable;

/**
 * 保存在本机的登录信息：用户名和加密后的密码（SharePerfenceUtil 序列化保存）
 */
public class UserInfoBean implements Serializable {
    /**
     * A fixed version id lets previously saved copies deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String userName = "";
    private String pwd = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
