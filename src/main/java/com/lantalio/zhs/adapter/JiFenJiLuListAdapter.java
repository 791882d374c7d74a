package com.lantalio.zhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.zhs.beans.JiFenJiLuBean;

import java.util.List;

/**
 * 积分转让记录：对方和积分数（转出为负），下一行是时间
 */
public class JiFenJiLuListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<JiFenJiLuBean> mList;

    public JiFenJiLuListAdapter(Context context, List<JiFenJiLuBean> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        JiFenJiLuBean bean = mList.get(position);
        boolean out = "out".equals(bean.getType());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((out ? "转给 " : "来自 ")
                + bean.getName() + "（" + bean.getUsername() + "）  " + (out ? "-" : "+") + bean.getIntegral());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCreateTime());
        return convertView;
    }
}
