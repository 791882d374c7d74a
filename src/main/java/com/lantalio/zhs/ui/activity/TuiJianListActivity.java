/*
 * Shows the users the current user can recommend, 20 rows per page, with optional search text.
 * getTuiJian loads a page and replaces the list and adapter. addData fires when the last row
 * scrolls into view and appends the next page to that same list. The page counter and canLoadMore
 * are shared by both requests and the scroll listener. page names the next page to request, and
 * canLoadMore lets a new addData start only after the previous one has answered. The title's right
 * area resets to page 1 and reloads with the current search text.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.TuiJianListAdapter;
import com.lantalio.zhs.beans.TuiJianItemBean;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户可推荐列表页
 */

public class TuiJianListActivity extends BaseActivity {


    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.search_edt)
    EditText searchEdt;
    @BindView(R.id.title_right_rl)
    RelativeLayout titleRightRl;
    @BindView(R.id.tuijian_list)
    ListView tuijianList;

    /**
     * Created in setmAdapter. addData calls notifyDataSetChanged on it, which is reachable only
     * after a successful first load has set canLoadMore.
     */
    private TuiJianListAdapter mAdapter;
    /**
     * Replaced on each first-page load; addData appends to the list object last passed to the
     * adapter.
     */
    private List<TuiJianItemBean> mList = new ArrayList<>();
    /**
     * Next page to request. A successful first load takes it from 1 to 2, and each non-empty
     * addData advances it by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_tuijian_list);
        ButterKnife.bind(this);
        getTuiJian();
        tuijianList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem:第一个可见的item
                //visibleItemCount:可见的item个数
                //totalItemCount :item总数
                if ((tuijianList.getLastVisiblePosition()+1) == totalItemCount){
                    //当前页面显示的是最后一个item
                    if (totalItemCount > 0){
                        if (canLoadMore){
                            addData();
                            // Cleared at once so further scroll events don't start duplicate
                            // requests; both addData callbacks set it back.
                            canLoadMore = false;//下一页等这一页的回复后再加载
                        }
                    }
                }
            }
        });
    }

    /**
     * Becomes true after a first page of 20 or more rows, or when an addData request answers.
     */
    private boolean canLoadMore = false;

    /**
     * 用户可推荐列表请求
     */
    private void getTuiJian(){
        mDialog.show();
        Map<String, String> mStringMap = new HashMap<>();
        // The search text is sent only when it is non-blank, so an empty box lists without a
        // filter.
        if (!searchEdt.getText().toString().trim().equals("")){
            mStringMap.put("text",searchEdt.getText().toString().trim());
        }
        // 20 rows per page, matching the more-than-19 check that enables loading more.
        mStringMap.put("rows", "20");
        mStringMap.put("page", page + "");
        OkHttpUtils.get()
                .url("http://member.server.example/zhsapp/recommend/list")
                .params(mStringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(TuiJianListActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            boolean is_suc = jsonObject.optBoolean("success");
                            if (is_suc){
                                String data = jsonObject.optString("data");
                                // The parsed page replaces the whole list, so a reload after a
                                // reset drops earlier pages.
                                mList = TuiJianItemBean.getTuiJianItemBeans(data);
                                page++;
                                // A full page of 20 rows suggests more may follow, so paging is
                                // enabled.
                                if (mList.size() > 19){
                                    canLoadMore = true;
                                }
                                // A new adapter is built on each first-page load around the new
                                // list.
                                setmAdapter();
                            }else{
                                Utils.showHintInfo(TuiJianListActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(TuiJianListActivity.this, "网络错误请重试");
                        }
                    }
                });
    }

    /**
     * 更多
     */
    private void addData(){
        mDialog.show();
        Map<String, String> mStringMap = new HashMap<>();
        if (!searchEdt.getText().toString().trim().equals("")){
            mStringMap.put("text",searchEdt.getText().toString().trim());
        }
        mStringMap.put("rows", "20");
        mStringMap.put("page", page + "");
        OkHttpUtils.get()
                .url("http://member.server.example/zhsapp/recommend/list")
                .params(mStringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        // Re-enabled on error with page unchanged, so the next scroll to the
                        // bottom retries the same page.
                        canLoadMore = true;
                        Utils.showHintInfo(TuiJianListActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        // Re-enabled before parsing; an empty page below switches it off again.
                        canLoadMore = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            boolean is_suc = jsonObject.optBoolean("success");
                            if (is_suc){
                                String data = jsonObject.optString("data");
                                List<TuiJianItemBean> page_list = TuiJianItemBean.getTuiJianItemBeans(data);
                                // A non-empty page is appended and advances page. An empty one
                                // ends paging until the next reload.
                                if (page_list.size() > 0){
                                    mList.addAll(page_list);
                                    mAdapter.notifyDataSetChanged();
                                    page++;
                                }else{
                                    Utils.showHintInfo(TuiJianListActivity.this,"已经没有更多的数据了");
                                    canLoadMore = false;
                                }
                            }else{
                                Utils.showHintInfo(TuiJianListActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(TuiJianListActivity.this, "网络错误请重试");
                        }
                    }
                });
    }


    /**
     * 设置adapter
     */
    private void setmAdapter(){
        // Binding a fresh adapter shows the list from its first row.
        mAdapter = new TuiJianListAdapter(this, mList);
        tuijianList.setAdapter(mAdapter);
    }


    @OnClick({R.id.title_left_img_rl, R.id.title_right_rl})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img_rl:
                finish();
                break;
            case R.id.title_right_rl:
                // Restarting at page 1 makes the reload replace the list, using the current search
                // text.
                page = 1;
                getTuiJian();
                break;
        }
    }
}
