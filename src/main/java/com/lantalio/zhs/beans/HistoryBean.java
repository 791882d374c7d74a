package com.lantalio.zhs.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码记录或推荐商品一项，由接口返回的 data（数组）解析
 */
public class HistoryBean {
    private String hisId = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsContent = "";
    private String imageUrl = "";
    private boolean cheked;

    public static List<HistoryBean> getHistoryBeans(String json) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HistoryBean bean = new HistoryBean();
                bean.hisId = o.optString("his_id");
                bean.goodsId = o.optString("goods_id");
                bean.goodsName = o.optString("goods_name");
                bean.goodsContent = o.optString("goods_content");
                bean.imageUrl = o.optString("image_url");
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getHisId() {
        return hisId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCheked() {
        return cheked;
    }

    public void setCheked(boolean cheked) {
        this.cheked = cheked;
    }
}
