/*
 * Shows a search screen whose spinner offers five categories and whose list is filled with
 * recommended goods fetched from the server on creation. initData posts to the recommendation
 * endpoint, parses the response's data field into mHistoryList, and setData shows that list
 * through a new adapter. Tapping a row opens that item's goods page in WebActivity, found by the
 * tapped position in the same list. The back area closes the screen and the clear area empties the
 * text field.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.HistoryListAdapter;
import com.lantalio.zhs.adapter.SearchAdapter;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.HistoryBean;
import com.lantalio.zhs.http.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：查询
 */

public class SearchActivity extends BaseActivity {
    @BindView(R.id.ac_search_bac_rl)
    RelativeLayout acSearchBacRl;
    @BindView(R.id.ac_search_sp)
    Spinner acSearchSp;
    @BindView(R.id.ac_search_edt)
    EditText acSearchEdt;
    @BindView(R.id.ac_search_delet_rl)
    RelativeLayout acSearchDeletRl;
    @BindView(R.id.ac_search_search_rl)
    RelativeLayout acSearchSearchRl;
    @BindView(R.id.ac_search_list)
    ListView acSearchList;
    /**
     * Category labels in spinner order, at indices 0 to 4.
     */
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    private SearchAdapter mTypeAdapter;
    private HistoryListAdapter mAdapter;
    /**
     * Starts empty and is replaced as a whole by each response. Because the adapter is built on
     * the same list, row positions match indices in this list.
     */
    private List<HistoryBean> mHistoryList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        ButterKnife.bind(this);
        data_list = new ArrayList<String>();
        data_list.add("商品");
        data_list.add("企业");
        data_list.add("法人");
        data_list.add("证书");
        data_list.add("编号");
        mTypeAdapter = new SearchAdapter(this, data_list);
        acSearchSp.setAdapter(mTypeAdapter);
        initData();
        // Registered before any data arrives. Until initData's response comes back the list has no
        // rows, so there is nothing to tap.
        acSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tiao(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(SearchActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(SearchActivity.this);
    }

    /**
     * The position indexes mHistoryList directly. For example, tapping the third row opens the
     * page for the goodsId of mHistoryList.get(2).
     */
    private void tiao(int position) {
        Intent it = new Intent(SearchActivity.this, WebActivity.class);
        it.putExtra("web", "http://www.app-backend.example/index.php/index/demo/good.html?id=" + mHistoryList.get(position).getGoodsId());
        startActivity(it);
    }

    /**
     * The back area finishes the activity, and the clear area empties the search text.
     */
    @OnClick({R.id.ac_search_bac_rl, R.id.ac_search_delet_rl, R.id.ac_search_search_rl})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_search_bac_rl:
                finish();
                break;
            case R.id.ac_search_delet_rl:
                acSearchEdt.setText("");
                break;
            case R.id.ac_search_search_rl:
                break;
        }
    }

    private void initData() {
        //获取推荐商品
        mDialog.show();
        OkHttpClientManager.postAsyn(AppConfig.GROOMGOOD, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // optString returns "" when the data field is missing, and that value is what
                    // HistoryBean.getHistoryBeans receives.
                    String jsonData = json.optString("data");
                    mHistoryList = HistoryBean.getHistoryBeans(jsonData);
                    // setData must follow the reassignment, because the old adapter still holds
                    // the previous list.
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        mAdapter = new HistoryListAdapter(SearchActivity.this, mHistoryList, 1);
        acSearchList.setAdapter(mAdapter);
    }
}
