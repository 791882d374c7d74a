/*
 * Collects a complaint (name, phone, reason and one or more photos) and submits it in two stages.
 * Each path in mPicList is uploaded on its own, the returned URLs go into imageUrlList, and once
 * that list holds as many entries as mPicList, complaints() posts the form with the comma-joined
 * URLs plus the coordinates and code from the launching intent. The grid shows the picked photos:
 * its last cell opens the permission check and the multi-select picker, and any other cell opens a
 * preview that can send back a removal. mDialog is shown while a request runs and dismissed in
 * each callback; on success ComplaintsResounActivity is opened and this screen finishes.
 */
package com.lantalio.zhs.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.AddImageGridViewAdapter;
import com.lantalio.zhs.application.MainConstant;
import com.lantalio.zhs.beans.CoordinatesBean;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.lantalio.zhs.ui.views.MyNoSlideBarGridView;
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

public class ComplaintsActivity extends BaseActivity {

    @BindView(R.id.title_left_rl)
    RelativeLayout titleLeftRl;
    @BindView(R.id.user_name_edt)
    EditText userNameEdt;
    @BindView(R.id.user_phone_edt)
    EditText userPhoneEdt;
    @BindView(R.id.context_edt)
    EditText contextEdt;
    @BindView(R.id.add_enterprise_zhengshu_gridView)
    MyNoSlideBarGridView addEnterpriseZhengshuGridView;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private static final String TAG = "ComplaintsActivity";

    /**
     * Request codes that tell onActivityResult apart: the picker returns under
     * REQUEST_CAMERA_CODE, the storage permission request uses TAKE_PHOTO_REQUEST_CODE, and
     * REQUEST_PREVIEW_CODE is matched in the result switch.
     */
    private static final int REQUEST_CAMERA_CODE = 100;
    private static final int TAKE_PHOTO_REQUEST_CODE = 102;
    private static final int REQUEST_PREVIEW_CODE = 101;

    private AddImageGridViewAdapter mGridViewAdapter;
    /**
     * Local file paths of the picked photos, in grid order; refreshAdapter appends to it and a
     * preview removal deletes from it, each followed by notifyDataSetChanged.
     */
    private List<String> mPicList;
    private Context mContext;
    /**
     * Server URLs collected from upload responses; complaints() compares its size with
     * mPicList.size() to decide that every upload has answered.
     */
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Both coordinates stay 0 when the intent carries no "latitude"/"longitude" extras.
     */
    private double currentLat = 0;                          //纬度
    private double currentLon = 0;                          //经度
    /**
     * Replaced in onCreate by getStringExtra, which yields null when the "code" extra is absent.
     */
    private String codeString = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_complaints);
        // Binding has to come before initGridView, which uses the bound grid view.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        currentLon = intent.getDoubleExtra("longitude", 0);
        currentLat = intent.getDoubleExtra("latitude", 0);
        codeString = intent.getStringExtra("code");
        mContext = this;
        initGridView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
        // the screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initGridView() {
        mPicList = new ArrayList<>();
        mGridViewAdapter = new AddImageGridViewAdapter(mContext, mPicList);
        //设置适配器
        addEnterpriseZhengshuGridView.setAdapter(mGridViewAdapter);
        addEnterpriseZhengshuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The last child cell is the add-picture cell. For example, with 2 photos the grid
                // has 3 children, so size is 2: position 2 opens the picker, and positions 0 and 1
                // preview mPicList.get(position).
                final int size = parent.getChildCount() - 1;
                if (position == size) {//点击图标，可开启图片选择器选取图片,这里我选择了一次最多选择5张图片
                    checkPhotoPermission();
                } else {//预览图片
                    Intent intent = new Intent(mContext, PlusImageActivity.class);
                    intent.putExtra(MainConstant.PIC_PATH, mPicList.get(position));
                    intent.putExtra(MainConstant.POSITION, position);
                    // When the preview comes back with RESULT_CODE_PLUS_IMG, onActivityResult
                    // removes the photo at the returned POSITION.
                    startActivityForResult(intent, MainConstant.REQUEST_CODE_MAIN);
                }
            }
        });
    }

    /**
     * Uploads one local file as the multipart part "fileList". On success it reads "data" as a
     * JSON array of URLs, appends each URL to imageUrlList and calls complaints() after each one,
     * so the form is posted only when the count reaches mPicList.size().
     */
    private void upImage(String path) {
        mDialog.show();
        File file = new File(path);
        try {
            OkHttpClientManager.postAsyn("http://upload.app.example/publics/file/upload", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    mDialog.dismiss();
                    Utils.showHintInfo(ComplaintsActivity.this, "网络错误请重试");
                }

                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        boolean isSuccess = jsonObject.optBoolean("success");
                        if (isSuccess) {
                            // "data" is fetched as text and parsed again as a JSONArray; optString
                            // returns an array value as its JSON text.
                            String urls = jsonObject.optString("data");
                            JSONArray jsonArray = new JSONArray(urls);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String imageUrl = jsonArray.get(i).toString();
                                imageUrlList.add(imageUrl);
                                // Calls made before the last URL arrives do nothing, because
                                // complaints() first checks that the two list sizes are equal.
                                complaints();
                            }
                        } else {
                            Utils.showHintInfo(ComplaintsActivity.this, "网络错误请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showHintInfo(ComplaintsActivity.this, "网络错误请重试");
                    }
                }
            }, file, "fileList");
        } catch (IOException e) {
            e.printStackTrace();
            mDialog.dismiss();
            Utils.showHintInfo(ComplaintsActivity.this, "网络错误请重试");
        }
    }

    /**
     * Posts the complaint only when every picked photo has a URL. For example, with 3 photos and
     * URLs "a", "b" and "c", imgs becomes "a,b,c".
     */
    private void complaints() {
        if (imageUrlList.size() == mPicList.size()) {
            String imgs = "";
            for (int i = 0; i < imageUrlList.size(); i++) {
                // The first URL is taken as is and later ones get a leading comma, so the string
                // never begins with a separator.
                if (imgs.equals("")) {
                    imgs = imageUrlList.get(i);
                } else {
                    imgs = imgs + "," + imageUrlList.get(i);
                }
            }
            mDialog.show();
            // The stored coordinates pass through Utils.bd_decrypt, and the bean's
            // getGg_lon/getGg_lat values are sent, turned into strings by concatenation.
            CoordinatesBean coordinates = Utils.bd_decrypt(currentLat, currentLon);
            OkHttpUtils
                    .post()
                    .url("https://api.app.example/zhsapp/complaint/create")
                    .addParams("name", userNameEdt.getText().toString().trim())
                    .addParams("cellphone", userPhoneEdt.getText().toString().trim())
                    .addParams("reason", contextEdt.getText().toString().trim())
                    .addParams("images", imgs)
                    .addParams("longitude", coordinates.getGg_lon()+"")
                    .addParams("latitude", coordinates.getGg_lat()+"")
                    .addParams("code", codeString)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mDialog.dismiss();
                            Utils.showHintInfo(ComplaintsActivity.this, "网络链接失败，请查看网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            mDialog.dismiss();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.optString("message");
                                boolean isSuccess = jsonObject.optBoolean("success");
                                if (isSuccess) {
                                    Utils.showHintInfo(ComplaintsActivity.this, "投诉成功");
                                    // Finishing after the jump takes the filled-in form off the
                                    // back stack.
                                    Utils.jumpActivity(ComplaintsActivity.this, ComplaintsResounActivity.class);
                                    ComplaintsActivity.this.finish();
                                } else {
                                    // On a reported failure, the server's own "message" is shown
                                    // as the hint.
                                    Utils.showHintInfo(ComplaintsActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showHintInfo(ComplaintsActivity.this, "网络链接失败，请查看网络");
                            }
                        }
                    });
        }
    }

    /**
     * On API 23 and above, the storage permissions must be granted at runtime before the picker
     * opens. On older versions they are granted at install, so the picker opens directly.
     */
    private void checkPhotoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                selectPic();
            } else {
                EasyPermissions.requestPermissions(this, "打开相册需要读取sd卡的权限", TAKE_PHOTO_REQUEST_CODE, perms);
            }
        } else {
            selectPic();
        }
    }

    /**
     * Opens the multi-select picker with a camera option, capped at MAX_SELECT_PIC_NUM. Its paths
     * come back under "select_result" with REQUEST_CAMERA_CODE.
     */
    private void selectPic() {
        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setMaxTotal(MainConstant.MAX_SELECT_PIC_NUM); // 最多选择照片数量
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Appends rather than replaces, so picking again adds to the photos already in the grid.
     */
    private void refreshAdapter(ArrayList<String> picList) {
        for (int i = 0; i < picList.size(); i++) {
            Log.i(TAG, "path:---->" + picList.get(i));
            mPicList.add(picList.get(i));
        }
        mGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go through the switch. Returning from the app-settings screen
        // opens the picker again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    Log.i(TAG, "onPermissionsDenied:------>" + "自定义设置授权后返回APP");
                    selectPic();
                    break;
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    refreshAdapter(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> previewList = data.getStringArrayListExtra("preview_result");
                    refreshAdapter(previewList);
                    break;
            }
        }

        // Checked outside the switch because the preview removes a photo by returning
        // RESULT_CODE_PLUS_IMG, not RESULT_OK. POSITION defaults to 0.
        if (requestCode == MainConstant.REQUEST_CODE_MAIN && resultCode == MainConstant.RESULT_CODE_PLUS_IMG) {
            int position = data.getIntExtra(MainConstant.POSITION, 0);
            mPicList.remove(position);
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in order, and the first failure shows its hint and returns false. Name and reason
     * are compared untrimmed with the empty string, while the phone number is trimmed before the
     * format check.
     */
    private boolean isOk() {
        if (userNameEdt.getText().toString().equals("")){
            Utils.showHintInfo(this,"请输入姓名");
            return false;
        }
        if (!Utils.hasText(userPhoneEdt)){
            Utils.showHintInfo(this,"请输入手机号码");
            return false;
        }
        if (!Utils.isPhoneNumberValid(userPhoneEdt.getText().toString().trim())){
            Utils.showHintInfo(this,"请输入正确的手机号码");
            return false;
        }

        if (contextEdt.getText().toString().equals("")){
            Utils.showHintInfo(this,"请输入投诉原因");
            return false;
        }

        // At least one photo is required, so submitting always goes through upImage before
        // complaints() can post.
        if (mPicList.size() == 0) {
            Utils.showHintInfo(this, "请上传投诉所需的图片凭证");
            return false;
        }

        return true;
    }

    @Override
    @OnClick({R.id.title_left_rl, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_rl:
                this.finish();
                break;

            // After validation, imageUrlList.clear() runs before each upload is started, and one
            // upImage call is made per path in mPicList.
            case R.id.ok_btn:
                if (isOk()){
                    for (int i = 0; i < mPicList.size(); i++) {
                        imageUrlList.clear();
                        upImage(mPicList.get(i));
                    }
                }
                break;
        }
    }
}
