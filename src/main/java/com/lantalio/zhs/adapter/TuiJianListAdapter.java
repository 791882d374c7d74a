package com.lantalio.zhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.zhs.beans.TuiJianItemBean;

import java.util.List;

/**
 * 我推荐的会员：姓名和用户名，下一行是手机号和绑定时间
 */
public class TuiJianListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TuiJianItemBean> mList;

    public TuiJianListAdapter(Context context, List<TuiJianItemBean> list) {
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
        TuiJianItemBean bean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getName() + "（" + bean.getUsername() + "）");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCellphone() + "  " + bean.getCreateTime());
        return convertView;
    }
}
