/*
 * Shows a paged list of transfer records fetched from a remote endpoint, 20 rows per request,
 * filtered by the text in searchEdt when that text is non-empty. getJiLu() loads the first page
 * and replaces the adapter, and addData() appends the next page when the list is scrolled to its
 * end. The fields page and canLoadMore carry the shared paging state: page is the next page number
 * to request, and canLoadMore gates infinite scrolling so only one append request runs at a time.
 * The right title button resets page to 1 and reloads.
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
import com.lantalio.zhs.adapter.JiFenJiLuListAdapter;
import com.lantalio.zhs.beans.JiFenJiLuBean;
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

public class JiLuListActivity extends BaseActivity {
    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.title_right_rl)
    RelativeLayout titleRightRl;
    @BindView(R.id.jifen_jilu_list)
    ListView jifenJiluList;
    @BindView(R.id.search_edt)
    EditText searchEdt;
    /**
     * Backing list for the adapter. getJiLu() replaces it with a new list, and addData() appends
     * to whichever list is current.
     */
    private List<JiFenJiLuBean> mList = new ArrayList<>();
    private JiFenJiLuListAdapter mAdapter;
    /**
     * Next page to request, starting at 1. Each successful non-empty response increments it, so
     * after the first load it is 2 and the first append asks for page 2.
     */
    private int page = 1;
    /**
     * Starts false, so no append can run until a first load returns a full page.
     */
    private boolean canLoadMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set and bound before getJiLu(), which reads searchEdt.
        setContentView(R.layout.ac_jilu_list);
        ButterKnife.bind(this);
        getJiLu();
        jifenJiluList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list reports a last visible position of -1, so -1 + 1 == 0 would match
                // without the count check. With 20 items the trigger fires when position 19 is
                // visible.
                if (jifenJiluList.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0) {
                    // onScroll fires repeatedly while the end is visible. Clearing the flag right
                    // after starting the request keeps it from sending duplicates.
                    if (canLoadMore) {
                        addData();
                        canLoadMore = false;//下一页等这一页的回复后再加载
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh adapter over the current mList, so after a reload addData() notifies the
     * adapter that wraps the newest list.
     */
    private void setAdapter() {
        mAdapter = new JiFenJiLuListAdapter(this, mList);
        jifenJiluList.setAdapter(mAdapter);
    }

    private void getJiLu() {
        mDialog.show();
        Map<String, String> map = new HashMap<>();
        // The text filter is sent only when the trimmed search text is non-empty; otherwise the
        // request carries just rows and page.
        if (!searchEdt.getText().toString().trim().equals("")) {
            map.put("text", searchEdt.getText().toString().trim());
        }
        map.put("rows", "20");
        map.put("page", page + "");
        OkHttpUtils.get().url("http://member.api.example/zhsapp/transfer/list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiLuListActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            json.optInt("code");
                            String message = json.optString("message");
                            boolean isSuccess = json.optBoolean("success");
                            if (isSuccess) {
                                String data = json.optString("data");
                                // Replaces rather than appends, so a reload with page reset to 1
                                // discards earlier pages.
                                mList = JiFenJiLuBean.getJiFenJiLuBeans(data);
                                page++;
                                // A page of 20 rows suggests more may follow. A shorter first page
                                // leaves canLoadMore unchanged, so scrolling never requests page
                                // 2.
                                if (mList.size() > 19) {
                                    canLoadMore = true;
                                }
                                setAdapter();
                            } else {
                                Utils.showHintInfo(JiLuListActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiLuListActivity.this, "网络错误请重试");
                        }
                    }
                });
    }
    /**
     * Precondition: mAdapter was set by an earlier successful getJiLu(), since only that success
     * first turns canLoadMore on.
     */
    private void addData(){
        mDialog.show();
        final Map<String, String> map = new HashMap<>();
        if (!searchEdt.getText().toString().trim().equals("")) {
            map.put("text", searchEdt.getText().toString().trim());
        }
        map.put("rows", "20");
        map.put("page", page + "");
        OkHttpUtils.get().url("http://member.api.example/zhsapp/transfer/list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        // Re-enables loading after a failure, so scrolling to the end again
                        // retries the same page.
                        canLoadMore = true;
                        Utils.showHintInfo(JiLuListActivity.this, "网络错误请重试");
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        // Set before parsing so a server-side failure or a parse error still
                        // allows a retry on the next scroll to the end.
                        canLoadMore = true;
                        try {
                            JSONObject json = new JSONObject(response);
                            json.optInt("code");
                            String message = json.optString("message");
                            boolean isSuccess = json.optBoolean("success");
                            if (isSuccess) {
                                String data = json.optString("data");
                                List<JiFenJiLuBean> list = JiFenJiLuBean.getJiFenJiLuBeans(data);
                                /*
                                * 集合判断是否有数据  有数据去添加  无数据不添加如果有数据在去加载
                                * */
                                if (list.size()>0){
                                    // page advances only when rows arrive, so the next request
                                    // continues from the following page.
                                    mList .addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                    page++;

                                }else {
                                    Utils.showHintInfo(JiLuListActivity.this,"已经没有更多的数据了");
                                    // Overrides the earlier re-enable so that reaching the end no
                                    // longer sends requests once a page comes back empty.
                                    canLoadMore =false;
                                }
                            } else {
                                Utils.showHintInfo(JiLuListActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiLuListActivity.this, "网络错误请重试");
                        }
                    }
                });

    }
    /**
     * Both title areas share this handler, chosen by view id.
     */
    @OnClick({R.id.title_left_img_rl, R.id.title_right_rl})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img_rl:
                finish();
                break;
            case R.id.title_right_rl:
                // Restarts paging from the first page with the current searchEdt text; getJiLu()
                // then increments page again on success.
                page = 1;
                getJiLu();
                break;
        }
    }
}
