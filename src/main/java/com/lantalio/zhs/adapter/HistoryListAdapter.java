/*
 * Shows rows of HistoryBean items, each with a goods name, content text, an image and an optional
 * check circle for multi-selection. getView reuses rows through a tagged ViewHolder and fills them
 * from the bean at that position. It hides the zheng label when type is 1 and hides the check area
 * unless editor mode is on. Tapping the check area notifies the registered listener, flips the
 * bean's checked flag and redraws the list, so the selection lives in the beans shared with the
 * caller's list.
 */
package com.lantalio.zhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppContext;
import com.lantalio.zhs.beans.HistoryBean;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryBean> mHistoryList;
    /**
     * Set once at construction: 1 hides zhengTv in every row, and any other value shows it.
     */
    private int type;

    public void setmOnCheckItemListener(OnCheckItemListener mOnCheckItemListener) {
        this.mOnCheckItemListener = mOnCheckItemListener;
    }

    private OnCheckItemListener mOnCheckItemListener;

    //内部接口，封装选中项的点击事件
    public interface OnCheckItemListener {
        void OnCheck(int position);
    }

    public HistoryListAdapter(Context context, List<HistoryBean> mHistoryList, int type) {
        this.context = context;
        this.mHistoryList = mHistoryList;
        this.type = type;
    }

    /**
     * Read only in getView, so after setEditor the caller must trigger a redraw, such as
     * notifyDataSetChanged, before rows change.
     */
    private boolean isEditor = false;

    public void setEditor(boolean editor) {
        isEditor = editor;
    }


    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here.
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the root layout parameters from the row's XML are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.list_history_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) view.getTag();//取出ViewHolder对象
        }
        //设置数据
        holder.nameTv.setText(mHistoryList.get(position).getGoodsName());

        holder.contentTv.setText(mHistoryList.get(position).getGoodsContent());
        AppContext.imageLoader.displayImage(mHistoryList.get(position).getImageUrl(),holder.goodImage);

        if (type == 1) {
            holder.zhengTv.setVisibility(View.GONE);
        } else {
            holder.zhengTv.setVisibility(View.VISIBLE);
        }

        if (isEditor) {
            holder.checkImagRl.setVisibility(View.VISIBLE);
        } else {
            holder.checkImagRl.setVisibility(View.GONE);
        }


        // Both states are set explicitly on every bind, so a recycled row never keeps the previous
        // item's icon.
        if (mHistoryList.get(position).isCheked()) {
            holder.checkImag.setImageResource(R.mipmap.right_redcircle);
        } else {
            holder.checkImag.setImageResource(R.mipmap.greycircle);
        }

        // A new listener is attached on each bind so that it captures this row's current position.
        holder.checkImagRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the flag flips, so it sees the bean's old checked
                // state.
                if (mOnCheckItemListener != null) {
                    mOnCheckItemListener.OnCheck(position);
                }
                if (mHistoryList.get(position).isCheked()) {
                    mHistoryList.get(position).setCheked(false);
                } else {
                    mHistoryList.get(position).setCheked(true);
                }
                // The redraw makes the circle icon match the new flag.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.checkImag)
        ImageView checkImag;
        @BindView(R.id.checkImag_rl)
        RelativeLayout checkImagRl;
        @BindView(R.id.goodImage)
        ImageView goodImage;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.content_tv)
        TextView contentTv;
        @BindView(R.id.zheng_tv)
        TextView zhengTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
