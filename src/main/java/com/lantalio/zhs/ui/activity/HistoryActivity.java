/*
 * Shows the device's browsing history as a list and lets the user delete or pin entries. onCreate
 * first gives the list an adapter over the empty list. initData then posts the equipment id and,
 * on reply, replaces mHistoryList and builds a fresh adapter through setData. The edit button
 * flips isEditor, shows or hides the bottom popup and clears every check mark. The popup's delete
 * action posts the checked ids and removes them locally after a reply without code 101, while pin
 * only reorders the local list. Back, from the layout or the key, first leaves edit mode and
 * finishes the activity only when not editing.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.HistoryListAdapter;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.HistoryBean;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.lantalio.zhs.ui.views.EditHistoryPopWindow;
import com.lantalio.zhs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录界面
 */

public class HistoryActivity extends BaseActivity {

    //返回键布局
    @BindView(R.id.ac_history_bac_rl)
    RelativeLayout acHistoryBacRl;
    //编辑按钮
    @BindView(R.id.ac_history_set_tv)
    TextView acHistorySetTv;

    //历史记录列表
    @BindView(R.id.ac_history_list)
    ListView acHistoryList;

    //历史记录数据
    private List<HistoryBean> mHistoryList = new ArrayList<>();
    //适配器
    private HistoryListAdapter mAdapter;

    /**
     * Bottom popup holding the delete and pin actions; it is shown when edit mode starts and
     * dismissed when edit mode ends.
     */
    private EditHistoryPopWindow mEditPPW;

    //是不是在编辑模式
    private boolean isEditor = false;

    /**
     * Value from Utils.getPhongId, sent as the "equipment" parameter of both the load and the
     * delete requests, so it must be set before initData runs.
     */
    private String mPhoneId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_history);
        // Views must be bound before setData, which puts the adapter on acHistoryList.
        ButterKnife.bind(this);
        mPhoneId = Utils.getPhongId(this);
        setData();
        initData();
        // Row taps pass the row index to tiao, which indexes mHistoryList directly, so the
        // adapter's rows must follow that list's order.
        acHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tiao(position);
            }
        });
        mEditPPW = new EditHistoryPopWindow(this);
        mEditPPW.setmOnCheckBtnListener(new EditHistoryPopWindow.OnCheckBtnListener() {
            @Override
            public void OnDelet() {
                delet();
            }

            // Pins only when exactly one item is checked. With none checked the order stays
            // unchanged. With more than one, only a hint is shown.
            @Override
            public void OnFirst() {
                // first keeps the index of the last checked item; it is used only when num is 1,
                // where it is the single checked item.
                int num = 0;
                int first = 0;
                for (int i = 0; i < mHistoryList.size(); i++) {
                    if (mHistoryList.get(i).isCheked()) {
                        num++;
                        first = i;
                    }
                }
                if (num > 1){
                    Utils.showHintInfo(HistoryActivity.this,"只能置顶一项");
                }else if (num == 1) {
                    setFirst(first);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Moves the entry at num to the top, e.g. [A, B, C] with num 2 becomes [C, A, B]; only the
     * local list changes and no request is sent.
     */
    private void setFirst(int num) {
        HistoryBean recordBean = mHistoryList.get(num);
        mHistoryList.remove(num);
        mHistoryList.add(0, recordBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens WebActivity with the "web" extra set to the goods page address ending in this entry's
     * goods id.
     */
    private void tiao(int position){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web", "http://www.shop.example/index.php/index/demo/good.html?id="+
                mHistoryList.get(position).getGoodsId());
        startActivity(intent);
    }

    /**
     * Collects the checked entries and joins their hisIds with commas, e.g. ids 3 and 7 give
     * "3,7", then posts that string with the equipment id.
     */
    private void delet() {
        //记录选中的记录
        List<HistoryBean> list = new ArrayList<>();
        //记录选中的记录id
        String his_id = "";

        for (int i = 0; i < mHistoryList.size(); i++) {
            if (mHistoryList.get(i).isCheked()) {
                list.add(mHistoryList.get(i));
                if (his_id.equals("")){
                    his_id = mHistoryList.get(i).getHisId();
                }else {
                    his_id = his_id + "," + mHistoryList.get(i).getHisId();
                }

            }
        }
        // mDialog is shown before the request and dismissed in both callbacks, so either outcome
        // closes it.
        mDialog.show();
        OkHttpClientManager.postAsyn(AppConfig.DELHISTORY,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        mDialog.dismiss();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // optInt yields 0 when "code" is absent, so only an explicit 101
                            // counts as failure; any other code removes the entries.
                            int code = jObject.optInt("code");
                            if (code == 101){
                                Utils.showHintInfo(HistoryActivity.this,"删除失败");
                            }else {
                                // Entries are matched by hisId against the snapshot in list, not
                                // by position, and the local list changes only after the server
                                // replies.
                                for (int i = 0 ; i < list.size() ;i++){
                                    for (int j = 0; j < mHistoryList.size() ;j++){
                                        if (mHistoryList.get(j).getHisId().
                                                equals(list.get(i).getHisId())){
                                            mHistoryList.remove(j);
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new OkHttpClientManager.Param("equipment", mPhoneId),
                new OkHttpClientManager.Param("his_id", his_id)
        );

    }

    /**
     * Clears every check mark; called when entering and when leaving edit mode so no selection
     * carries over.
     */
    private void setChecked() {
        for (int i = 0; i < mHistoryList.size(); i++) {
            mHistoryList.get(i).setCheked(false);
        }
    }

    /**
     * Shared by the back layout and the back key: in edit mode it restores the normal list and
     * clears checks instead of closing the screen.
     */
    private void bac() {
        if (isEditor) {
            mEditPPW.dismiss();
            isEditor = false;
            acHistorySetTv.setText("编辑");
            mAdapter.setEditor(isEditor);
            mAdapter.notifyDataSetChanged();
            setChecked();
        } else {
            finish();
        }
    }

    @Override
    @OnClick({R.id.ac_history_bac_rl, R.id.ac_history_set_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_history_bac_rl:
                bac();
                break;
            case R.id.ac_history_set_tv:
                // Both branches reset the check marks; after either one the adapter is given the
                // new mode and redrawn.
                if (isEditor) {
                    mEditPPW.dismiss();
                    isEditor = false;
                    acHistorySetTv.setText("编辑");
                    setChecked();
                } else {
                    // The popup is anchored to the bottom of the root layout R.id.ac_history.
                    mEditPPW.showAtLocation((View) findViewById(R.id.ac_history),
                            Gravity.BOTTOM, 0, 0);
                    isEditor = true;
                    setChecked();
                    acHistorySetTv.setText("取消");
                }
                mAdapter.setEditor(isEditor);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            bac();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //获取数据
    private void initData() {
        mDialog.show();
        OkHttpClientManager.postAsyn(AppConfig.SCAHISTORY,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        mDialog.dismiss();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // optString gives an empty string when "data" is missing;
                            // HistoryBean.getHistoryBeans builds the new list from this text.
                            String data = jObject.optString("data");
                            mHistoryList = HistoryBean.getHistoryBeans(data);
                            // mHistoryList now refers to a new list object, so setData builds a
                            // new adapter over it.
                            setData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new OkHttpClientManager.Param("equipment", mPhoneId)
        );
    }

    private void setData() {
        // Called once in onCreate with the empty list, then again with each loaded list.
        mAdapter = new HistoryListAdapter(this, mHistoryList, 1);
        acHistoryList.setAdapter(mAdapter);
    }

}
