/*
 * Feeds a grid with one cell per image path plus a trailing add-image cell. getCount reports the
 * list size plus one. getView loads the path at a position with Glide, and shows the add icon past
 * the end of the list or when the list is null.
 */
package com.lantalio.zhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantalio.zhs.R;

import java.util.List;

/**
 * Description:图片网格适配器，最后一项为添加图片按钮
 */
public class AddImageGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mList;

    public AddImageGridViewAdapter(Context context, List<String> mList) {
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // The extra slot is the add button: with three paths, positions 0 to 2 are images and
            // position 3 is the add cell.
            return mList.size() + 1;
        } else {
            return 1;
        }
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
        // A fresh view is inflated on every call, so convertView is never reused.
        convertView = inflater.inflate(R.layout.item_zhengshu, parent, false);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
        if (mList != null && position < mList.size()) {
            String path = mList.get(position);//获取到路径
            Glide.with(mContext).load(path).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.in_jia);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
