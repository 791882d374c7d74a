package com.lantalio.zhs.beans;

/**
 * 商品图片
 */
public class GoodsImageBean {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
