/*
 * Binds each element of dataList to a row inflated from R.layout.recycler. getData and getData1
 * fill tv1 and tv2, and getData2 decides whether tv3 shows and how it looks. The label "详情" turns
 * tv3 into a tap target that switches tv2 between one line and wrapped text, while "安全", "风险" and
 * "危险" only set its color.
 */
package com.lantalio.zhs.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.zhs.R;

//继承recycleView下的适配器类
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    public Context context;
    public java.util.List<List> dataList;
    /**
     * Shared by all rows, it only holds the outcome of the latest tap, and each tap recomputes it
     * from the tapped row's own tv2.
     */
    public boolean isSingline = true;
    public RecyclerViewAdapter(Context context, java.util.List<List> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    //重写方法
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout attributes get no parent LayoutParams
        // at this step.
        View view = View.inflate(context, R.layout.recycler, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List list = dataList.get(position);
        holder.tv1.setText(list.getData());
        String code = list.getData1();
        holder.tv2.setText(code);
        String title = list.getData2();
        // With an empty getData2, tv3 is hidden, so a recycled row shows no earlier label.
        if (!TextUtils.isEmpty(title)) {
            holder.tv3.setVisibility(View.VISIBLE);
            // Clears any toggle listener left by an earlier binding, so a recycled row whose new
            // label is not "详情" does not react to taps.
            holder.tv3.setOnClickListener(null);
            if (title.equals("详情")) {
                holder.tv3.setTextColor(Color.parseColor("#157CF2"));
                holder.tv3.setOnClickListener(v -> {
                    // Each tap switches this row's tv2, so one showing a single line wraps.
                    isSingline = holder.tv2.getMaxLines() != 1;
                    holder.tv2.setSingleLine(isSingline);
                });
            } else if (title.equals("安全")) {
                holder.tv3.setTextColor(Color.parseColor("#27AF05"));
            } else if (title.equals("风险")) {
                holder.tv3.setTextColor(Color.parseColor("#EA0404"));
            } else if (title.equals("危险")) {
                holder.tv3.setTextColor(Color.parseColor("#EA0404"));
            }
            holder.tv3.setText(title);
        } else {
            holder.tv3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows dataList directly, so after the list changes the adapter has to be
        // notified before RecyclerView sees the new size.
        return dataList.size();
    }
    //自定义窗口显示，将指定布局与控件进行绑定赋值
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv1;
        public final TextView tv2;
        public final TextView tv3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.textView1);
            tv2 = itemView.findViewById(R.id.textView2);
            tv3 = itemView.findViewById(R.id.textView3);
        }
    }
}
