/*
 * Shows the signed-in user's profile, a balance and code block, and two tabbed preview lists, all
 * rendered from the shared static AppConfig.userBean and from server replies. onCreate fills the
 * views from the cached bean and loads the tab picked by mType; each onResume refetches the user
 * and refreshes the bound/unbound block. Changing the avatar is a chain: the photo picker result,
 * then CutActviity, which hands the cropped bitmap back through AppConfig.userIconBitmap, then a
 * file upload, then a portrait update call. Request codes 1, 2, 933 and REQUEST_CAMERA_CODE link
 * each started screen to its branch in onActivityResult.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.squareup.okhttp.Request;
import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.JiFenJiLuListAdapter;
import com.lantalio.zhs.adapter.TuiJianListAdapter;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.application.AppContext;
import com.lantalio.zhs.beans.JiFenJiLuBean;
import com.lantalio.zhs.beans.TuiJianItemBean;
import com.lantalio.zhs.beans.UserBean;
import com.lantalio.zhs.beans.UserInfoBean;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.lantalio.zhs.ui.views.CircleImageView;
import com.lantalio.zhs.ui.views.OutLoginDialog;
import com.lantalio.zhs.ui.views.TwoButtonDialog;
import com.lantalio.zhs.utils.ImageTools;
import com.lantalio.zhs.utils.SharePerfenceUtil;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class JiFenHomeActivity extends BaseActivity {

    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.title_right_rl)
    RelativeLayout titleRightRl;
    @BindView(R.id.user_icon_img)
    CircleImageView userIconImg;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.commend_tv)
    TextView commendTv;
    @BindView(R.id.no_jifen_ll)
    LinearLayout noJifenLl;
    @BindView(R.id.have_jifen_ll)
    LinearLayout haveJifenLl;
    @BindView(R.id.jifen_number_tv)
    TextView jifenNumberTv;
    @BindView(R.id.down_url_tv)
    TextView downUrlTv;
    @BindView(R.id.fenxiang_ll)
    LinearLayout fenxiangLl;
    @BindView(R.id.jilu_text)
    TextView jiluText;
    @BindView(R.id.tuijian_tv)
    TextView tuijianTv;
    @BindView(R.id.zhuanrang_tv)
    TextView zhuanrangTv;
    @BindView(R.id.jilu_line)
    ImageView jiluLine;
    @BindView(R.id.tuijian_line)
    ImageView tuijianLine;
    @BindView(R.id.look_more_jilu_tv)
    TextView lookMoreJiluTv;
    @BindView(R.id.look_more_tuijian_tv)
    TextView lookMoreTuijianTv;
    @BindView(R.id.have_jilu_rl)
    RelativeLayout haveJiluRl;
    @BindView(R.id.jili_rl)
    RelativeLayout jiliRl;
    @BindView(R.id.jilu_listView)
    ListView jiluListView;
    @BindView(R.id.jili_ll)
    LinearLayout jiliLl;
    @BindView(R.id.have_tuijian_rl)
    RelativeLayout haveTuijianRl;
    @BindView(R.id.tuijian_rl)
    RelativeLayout tuijianRl;
    @BindView(R.id.tuijian_listView)
    ListView tuijianListView;
    @BindView(R.id.tuijian_ll)
    LinearLayout tuijianLl;
    @BindView(R.id.yaoqing_number_tv)
    TextView yaoqingNumberTv;
    @BindView(R.id.bandding_tv)
    TextView banddingTv;
    /**
     * Set to this activity in onCreate so the anonymous callbacks and dialogs can reach a Context.
     */
    private Context mContext;
    /**
     * Selected tab: 1 shows the JiLu tab and loads it, any other value shows the TuiJian tab; the
     * click handler only ever sets 1 or 2.
     */
    private int mType = 1;
    /**
     * Reused for both the avatar-change and the sign-out confirmation; each click builds a new
     * dialog and overwrites this field.
     */
    private OutLoginDialog outLoginDialog;
    private JiFenJiLuListAdapter mJiLuAdapter;
    /**
     * Holds the first server file reference from the last successful upload, which is then sent as
     * the new portrait.
     */
    private String UserIconString = "";
    private TuiJianListAdapter mTuiJianAdapter;

    /**
     * Request code for the photo picker; its result decodes the first chosen path and opens the
     * crop screen.
     */
    private static final int REQUEST_CAMERA_CODE = 100;
    private static final int REQUEST_PREVIEW_CODE = 101;
    /**
     * Passed to EasyPermissions when storage access is requested, so the grant result can be
     * matched to the picker flow.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 102;

    /**
     * Replaced with a new list by each JiLu fetch rather than cleared, so the adapter is rebuilt
     * around the new object.
     */
    private List<JiFenJiLuBean> mJiLuList = new ArrayList<JiFenJiLuBean>();

    private List<TuiJianItemBean> mTuiJianList = new ArrayList<TuiJianItemBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_jifen_home);
        ButterKnife.bind(this);

        mContext = this;

        initUserData();
        // Must run after ButterKnife.bind, because it styles bound views and starts the network
        // load for the current tab.
        setType();//设置列表类型及默认选择收益记录

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so balance and binding state refresh after the bind
        // or transfer screens close.
        getMessage();//更新用户信息
    }

    /**
     * Fetches the current user. On success it replaces the global AppConfig.userBean and calls
     * updateMessage; on a false success flag it shows the server's message; on a network or JSON
     * error it shows a fixed hint. The loading dialog is closed on every path.
     */
    private void getMessage() {
        mDialog.show();


        String url = "https://member.app.example/zhsapp/member/info";

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenHomeActivity.this, "网络链接失败，请查看网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            if (object.optBoolean("success")) {
                                JSONObject data = new JSONObject(object.optString("data"));
                                // The data field is parsed again by UserBean.getUserBean; this
                                // global bean is what every other method here reads.
                                AppConfig.userBean = UserBean.getUserBean(object.optString("data"));
                                updateMessage();


                            } else {
                                Utils.showHintInfo(JiFenHomeActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenHomeActivity.this, "网络链接失败，请查看网络");
                        }


                    }
                });
    }

    /**
     * Refreshes only the code line and the bound/unbound block. Name, phone, avatar and invitation
     * code keep the values set in initUserData.
     */
    private void updateMessage() {
        commendTv.setText("关  联  码：" + AppConfig.userBean.getRecommendCode());

        // A bound user sees the block with the balance; an unbound user sees the other block with
        // no balance text set.
        if (AppConfig.userBean.isHasRecommend()) {
            haveJifenLl.setVisibility(View.VISIBLE);
            noJifenLl.setVisibility(View.GONE);
            jifenNumberTv.setText(AppConfig.userBean.getIntegral());
        } else {
            haveJifenLl.setVisibility(View.GONE);
            noJifenLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every profile view from AppConfig.userBean as it stands when onCreate runs, before the
     * onResume fetch returns; it needs that bean to be non-null already.
     */
    private void initUserData() {
        userNameTv.setText(AppConfig.userBean.getUserName());//用户名
        nameTv.setText("姓        名：" + AppConfig.userBean.getName());//名字
        phoneTv.setText("手机号码：" + AppConfig.userBean.getCellPhone());//手机号
        commendTv.setText("关  联  码：" + AppConfig.userBean.getRecommendCode());//关联码


        //头像
        if (AppConfig.userBean.getPortrait().equals("")) {
            userIconImg.setImageResource(R.mipmap.zhs_logo1);
        } else {
            AppContext.imageLoader.displayImage("https://pic.app.example/" + AppConfig.userBean.getPortrait(), userIconImg);
        }


        //是否绑定
        if (AppConfig.userBean.isHasRecommend()) {
            haveJifenLl.setVisibility(View.VISIBLE);
            noJifenLl.setVisibility(View.GONE);
            jifenNumberTv.setText(AppConfig.userBean.getIntegral());
        } else {
            haveJifenLl.setVisibility(View.GONE);
            noJifenLl.setVisibility(View.VISIBLE);
        }

        //邀请码
        yaoqingNumberTv.setText(AppConfig.userBean.getInvitationCode());
    }

    /**
     * A non-empty list shows the list layout with a freshly built adapter; an empty list hides it
     * and shows the placeholder layout. This means a later empty fetch leaves the old adapter
     * attached but hidden.
     */
    private void setmJiLuAdapter() {
        if (mJiLuList.size() > 0) {
            haveJiluRl.setVisibility(View.VISIBLE);
            jiliRl.setVisibility(View.GONE);
            mJiLuAdapter = new JiFenJiLuListAdapter(this, mJiLuList);
            jiluListView.setAdapter(mJiLuAdapter);
        } else {
            haveJiluRl.setVisibility(View.GONE);
            jiliRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same show-list-or-placeholder rule as setmJiLuAdapter, applied to the TuiJian views.
     */
    private void setmTuiJianAdapter() {
        if (mTuiJianList.size() > 0) {
            haveTuijianRl.setVisibility(View.VISIBLE);
            tuijianRl.setVisibility(View.GONE);
            mTuiJianAdapter = new TuiJianListAdapter(this, mTuiJianList);
            tuijianListView.setAdapter(mTuiJianAdapter);
        } else {
            haveTuijianRl.setVisibility(View.GONE);
            tuijianRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of saving a new avatar: uploads the local image file as multipart field
     * "fileList" with the extra parameter mark=false. On success it takes element 0 of the data
     * array as the stored reference and passes it with the local path to upUserIcon. A false
     * success flag closes the dialog with no hint, and an empty array throws JSONException inside
     * get(0), which shows the retry hint.
     */
    private void upImage(final String imagePath) {
        mDialog.show();


        File file = new File(imagePath);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("mark", "false");
        OkHttpClientManager.Param[] paramsArr = {param};
        try {
            OkHttpClientManager.postAsyn("https://base.app.example/publics/file/upload",
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mDialog.dismiss();
                            Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                        }

                        @Override
                        public void onResponse(String response) {
                            mDialog.dismiss();
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                int code = object.optInt("code");
                                boolean success = object.optBoolean("success");
                                String message = object.optString("message");
                                if (success) {
                                    JSONArray jsonArray = new JSONArray(object.optString("data"));
                                    UserIconString = jsonArray.get(0).toString();
                                    upUserIcon(UserIconString, imagePath);
                                }


                            } catch (JSONException e) {
                                Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                            }
                        }
                    }, file, "fileList", paramsArr);
        } catch (IOException e) {
            e.printStackTrace();
            mDialog.dismiss();
            Utils.showHintInfo(JiFenHomeActivity.this, "设置头像失败");
        }


    }


    /**
     * Second step: posts the uploaded reference as "portrait". On success the view is loaded from
     * the local file path instead of downloading the stored copy, so the new avatar appears at
     * once. A false success flag gives no hint.
     */
    private void upUserIcon(String portraitString, final String imagePath) {
        // Shown again because upImage's callback has already closed the dialog before calling
        // here.
        mDialog.show();


        String url = "https://member.app.example/zhsapp/member/portrait";

        OkHttpUtils.post()
                .url(url)
                .addParams("portrait",portraitString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenHomeActivity.this, "网络错误，设置头像失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            if (object.optBoolean("success")) {
                                Glide.with(mContext).load(imagePath).into(userIconImg);
                                Utils.showHintInfo(JiFenHomeActivity.this, "头像设置成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenHomeActivity.this, "网络错误，设置头像失败");
                        }

                    }
                });
    }

    /**
     * Loads page 1 with 2 rows, so this screen shows a short preview; the full list opens from the
     * look-more button. A success replaces mTuiJianList and redraws through setmTuiJianAdapter.
     */
    private void getTuiJian() {
        mDialog.show();

        String url = "https://member.app.example/zhsapp/recommend/list";

        OkHttpUtils.get()
                .url(url)
                .addParams("rows", "2")
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            if (object.optBoolean("success")) {
                                String dataArr = object.optString("data");
                                mTuiJianList = TuiJianItemBean.getTuiJianItemBeans(dataArr);
                                setmTuiJianAdapter();
                            } else {
                                Utils.showHintInfo(JiFenHomeActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                        }
                    }
                });
    }

    /**
     * Same preview fetch as getTuiJian (page 1, 2 rows) for the JiLu tab, feeding mJiLuList and
     * setmJiLuAdapter.
     */
    private void getJiLu() {
        mDialog.show();

        String url = "https://member.app.example/zhsapp/transfer/list";

        OkHttpUtils.get()
                .url(url)
                .addParams("rows", "2")
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            if (object.optBoolean("success")) {
                                String dataArr = object.optString("data");
                                mJiLuList = JiFenJiLuBean.getJiFenJiLuBeans(dataArr);
                                setmJiLuAdapter();
                            } else {
                                Utils.showHintInfo(JiFenHomeActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenHomeActivity.this, "网络错误请重试");
                        }
                    }
                });
    }


    /**
     * On API 23 and up the picker opens only when both storage permissions are already held;
     * otherwise a request is raised and this call returns without opening anything. Older versions
     * open the picker straight away, as permissions are granted at install.
     */
    private void checkPhotoPermission(int totalCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                selectPic(totalCount);
            } else {
                EasyPermissions.requestPermissions(this, "打开相册需要读取sd卡的权限", TAKE_PHOTO_REQUEST_CODE, perms);
            }
        } else {
            selectPic(totalCount);
        }
    }


    /**
     * Multi-select mode with a total limit of totalCount; the avatar flow passes 1, so at most one
     * photo comes back, and the camera option is shown in the picker.
     */
    private void selectPic(int totalCount) {
        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setMaxTotal(totalCount); // 最多选择照片数量
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Shows the first path straight from local storage without uploading it; throws if the list is
     * empty.
     */
    private void setUserIcon(ArrayList<String> paths) {

        Glide.with(mContext).load(paths.get(0)).into(userIconImg);
    }

    /**
     * Request code 1; the result is not matched by any branch in onActivityResult, and onResume's
     * refetch picks up the new binding.
     */
    private void bandDing() {
        Intent band = new Intent(JiFenHomeActivity.this, BangDingActivity.class);
        startActivityForResult(band, 1);
    }
    /**
     * Only a bound user can open the transfer screen, under request code 2. The check against "0"
     * is an exact string match, so only that text blocks with the no-balance hint. An unbound user
     * gets a two-button dialog whose OK starts binding.
     */
    private void zhuanrang() {
        if (AppConfig.userBean.isHasRecommend()) {
            if (AppConfig.userBean.getIntegral().equals("0")) {
                Utils.showHintInfo(this, "您暂时没有积分");
                return;
            }


            Intent turnJiFen = new Intent(JiFenHomeActivity.this, TurnJiFenActivity.class);
            startActivityForResult(turnJiFen, 2);
        } else {
            final TwoButtonDialog dialog = new TwoButtonDialog(JiFenHomeActivity.this);
            dialog.show();
            dialog.setmOnButtonClickListener(new TwoButtonDialog.OnButtonClickListener() {
                @Override
                public void OnOk() {
                    bandDing();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Applies the colours, underline and list container for the tab in mType, then fetches that
     * tab's data. Tab clicks call it only when the tab actually changes, so pressing the current
     * tab does not refetch.
     */
    private void setType() {
        if (mType == 1) {
            jiluText.setTextColor(getResources().getColor(R.color.blue1));
            tuijianTv.setTextColor(getResources().getColor(R.color.grey));
            jiluLine.setVisibility(View.VISIBLE);
            tuijianLine.setVisibility(View.GONE);
            jiliLl.setVisibility(View.VISIBLE);
            tuijianLl.setVisibility(View.GONE);

            getJiLu();
        } else {
            jiluText.setTextColor(getResources().getColor(R.color.grey));
            tuijianTv.setTextColor(getResources().getColor(R.color.blue1));
            jiluLine.setVisibility(View.GONE);
            tuijianLine.setVisibility(View.VISIBLE);
            jiliLl.setVisibility(View.GONE);
            tuijianLl.setVisibility(View.VISIBLE);
            getTuiJian();
        }
    }


    private void share() {
        showShare();
    }

    /**
     * Maps a content Uri to a file path by reading the media DATA column of its first row. When
     * the query returns no cursor the Uri's own path is returned instead.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }


    /**
     * The share text embeds the invitation code as currently shown in yaoqingNumberTv, trimmed, so
     * it reflects whatever initUserData last set there.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("下载中华搜，购前验真伪");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.app.example/index/demo/otcc.html");
        // text是分享文本
        oks.setText("注册登陆后，关联我的邀请码" + yaoqingNumberTv.getText().toString().trim() + "，才能操作积分。");
        oks.setImageUrl("http://pic.app.example/56eb90e43c6670adfd530c20f3d3e674?f=png");

        oks.setUrl("http://www.app.example/index/demo/otcc.html");
        // comment是我对这条分享的评论
        oks.setComment("");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * The back key sets result 1 and finishes before the super call, so the caller gets the same
     * result as from the title-left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * One handler for every bound clickable view, chosen by view id.
     */
    @Override
    @OnClick({R.id.title_left_img_rl, R.id.fenxiang_ll, R.id.jilu_text, R.id.tuijian_tv, R.id.zhuanrang_tv, R.id.user_icon_img, R.id.look_more_jilu_tv, R.id.look_more_tuijian_tv, R.id.bandding_tv,R.id.title_right_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img_rl:
                setResult(1);
                finish();
                break;
            case R.id.fenxiang_ll:
                share();
                break;
            case R.id.jilu_text:
                // Guarded so pressing the tab that is already selected does not reload it.
                if (mType != 1) {
                    mType = 1;
                    setType();
                }
                break;
            case R.id.tuijian_tv:
                if (mType != 2) {
                    mType = 2;
                    setType();
                }
                break;
            case R.id.zhuanrang_tv:
                zhuanrang();
                break;
            case R.id.user_icon_img:
                // Confirming leads to the permission check and then the picker, with a limit of 1
                // photo.
                outLoginDialog = new OutLoginDialog(JiFenHomeActivity.this, "更换头像");
                outLoginDialog.show();
                outLoginDialog.setmOnChooseListener(new OutLoginDialog.OnChooseListener() {
                    @Override
                    public void OnChoosed() {
                        checkPhotoPermission(1);//请求权限，成功后打开相册
                        outLoginDialog.dismiss();
                    }
                });
                break;
            case R.id.look_more_jilu_tv:
                Intent jilu = new Intent(JiFenHomeActivity.this, JiLuListActivity.class);
                startActivity(jilu);
                break;
            case R.id.look_more_tuijian_tv:
                Intent tuijian = new Intent(JiFenHomeActivity.this, TuiJianListActivity.class);
                startActivity(tuijian);
                break;
            case R.id.bandding_tv:
                bandDing();
                break;
            case R.id.title_right_rl:
                // Confirming signs out: stored credentials are overwritten with empty strings, the
                // global flag is cleared and the screen closes without setting a result, unlike
                // the back paths.
                outLoginDialog = new OutLoginDialog(this, "注销账号");
                outLoginDialog.show();
                outLoginDialog.setmOnChooseListener(new OutLoginDialog.OnChooseListener() {
                    @Override
                    public void OnChoosed() {
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setUserName("");
                        userInfoBean.setPwd("");
                        SharePerfenceUtil.setUserInfo(JiFenHomeActivity.this, userInfoBean);
                        AppConfig.isHaveUser = false;
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Every result is routed by resultCode first, then by requestCode. Crop results (933) and
     * result code 2 are read in the branch for results other than RESULT_OK; the picker, the media
     * Uri (2222) and the settings-dialog return are read only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // Upload happens only when a bitmap is waiting in the static AppConfig.userIconBitmap;
            // it is written to the external storage root under a millisecond timestamp name, for
            // example 1700000000000.
            if (requestCode == 933 && AppConfig.userIconBitmap != null) {
                //上传人像
                Bitmap bitmap = AppConfig.userIconBitmap;
                String filename = String.valueOf(System.currentTimeMillis());
                ImageTools.savePhotoToSDCard(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), filename);
                // The path is rebuilt here as root + "/" + filename + ".png", so it must match the
                // file name that ImageTools.savePhotoToSDCard writes, or the upload reads a
                // missing file.
                String pathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename + ".png";
                upImage(pathString);
            }
            // A result code of 2 switches back to the JiLu tab and reloads it, whatever the
            // request code.
            if (resultCode == 2) {
                mType=1;
                setType();
            }

        } else {
            // Resolves the returned media Uri to a file path through the media DATA column and
            // shows it locally only; nothing is uploaded on this path.
            if (requestCode == 2222) {
                Uri selectedImage = data.getData();  //获取系统返回的照片的Uri
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);   //从系统表中查询指定Uri对应的照片
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String path = cursor.getString(columnIndex);
                ArrayList<String> list = new ArrayList<String>();
                list.add(path);
                setUserIcon(list);
            } else {
                switch (requestCode) {
                    case REQUEST_CAMERA_CODE:
                        // 选择照片的数据
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");

                        // The full-size bitmap is passed to the crop screen through the static
                        // AppConfig.userIconBitmapBig instead of the intent; the crop screen's
                        // reply comes back under request code 933.
                        AppConfig.userIconBitmapBig = BitmapFactory.decodeFile(list.get(0));
                        Intent cut = new Intent(JiFenHomeActivity.this, CutActviity.class);
                        cut.putExtra("iconType", 1);
                        startActivityForResult(cut, 933);


                        break;
                    case REQUEST_PREVIEW_CODE:
                        // Same hand-off to the crop screen as the picker case, reading the first
                        // path of the same "select_result" extra.
                        AppConfig.userIconBitmapBig = BitmapFactory.decodeFile(data.getStringArrayListExtra("select_result").get(0));
                        Intent cut1 = new Intent(JiFenHomeActivity.this, CutActviity.class);
                        cut1.putExtra("iconType", 1);
                        startActivityForResult(cut1, 933);
                        break;
                    // Returning from the system settings screen reopens the picker directly with a
                    // limit of 1, without checking the permissions again.
                    case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                        selectPic(1);
                        break;
                }
            }
        }
    }
}
