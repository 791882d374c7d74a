/*
 * Lets the user transfer points to another member in two network steps. Tapping OK runs isOk,
 * which reads and normalises the three inputs into fields. checkUser then asks the server to
 * validate the recipient; on success the returned name and phone go into a confirmation dialog
 * whose OK runs turnJiFen. turnJiFen posts the transfer and, if it is accepted, shows a success
 * dialog that sets result code 2 and closes the screen. The fields filled by isOk and checkUser
 * are what the later steps send and display, so those steps rely on the earlier ones having run.
 * Other taps toggle password visibility, clear the recipient field, open SetPwdActivity or go
 * back.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.views.BangSuccessDialog;
import com.lantalio.zhs.ui.views.TurnJifenDialog;
import com.lantalio.zhs.utils.EditTextTools;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnJiFenActivity extends BaseActivity {

    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.user_name_edt)
    EditText userNameEdt;
    @BindView(R.id.delet_user_name_image)
    ImageView deletUserNameImage;
    @BindView(R.id.jifen_number_edt)
    EditText jifenNumberEdt;
    @BindView(R.id.pwd_edt)
    EditText pwdEdt;
    @BindView(R.id.pwd_eye_image)
    ImageView pwdEyeImage;
    @BindView(R.id.updet_pwd_tv)
    TextView updetPwdTv;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Holds the trimmed password text; setShowPwd and isOk both refresh it from the field before
     * use.
     */
    private String mPwd = "";
    private String mUserNameString = "";
    /**
     * Normalised amount set by isOk; it is sent as the transfer amount and shown in both dialogs.
     */
    private String mJiFenNumberString = "";
    /**
     * name and cellphone are filled from the validation response and shown in the confirmation
     * dialog.
     */
    private String name = "";
    private String cellphone = "";
    /**
     * Tracks whether the password is shown as plain text; it starts false to match the masking
     * applied in onCreate.
     */
    private boolean isShowPwd = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_turn_jifen);
        ButterKnife.bind(this);
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        EditTextTools editTextTools = new EditTextTools(jifenNumberEdt, 10, 2);
        editTextTools.setOnEmptyListener(new EditTextTools.OnEmptyListener() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onNoEmpty() {

            }
        });
        editTextTools.setOnBeforeAfterChangedListener(new EditTextTools.OnBeforeAfterChangedListener() {
            @Override
            public void onBeforeAfterChanged(String s) {

            }
        });
    }

    /**
     * Clicks on these five ids arrive here through the binding class's debounced listeners, and
     * the switch tells them apart by view id.
     */
    @OnClick({R.id.pwd_eye_image, R.id.title_left_img_rl, R.id.ok_btn, R.id.delet_user_name_image, R.id.updet_pwd_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_eye_image://点击密码后面的小眼睛了
                setShowPwd();
                break;
            case R.id.title_left_img_rl://点击返回了
                finish();
                break;
            case R.id.delet_user_name_image://清空用户名
                userNameEdt.setText("");
                break;
            case R.id.ok_btn:
                // Only valid input starts the validation request; on failure isOk has already
                // shown a hint for the first check that failed.
                if (isOk()) {
                    checkUser();
                }
                break;
            case R.id.updet_pwd_tv:
                //修改交易密码
                updatePwd();
                break;
        }
    }

    /**
     * 控制明文显示密码
     */
    private void setShowPwd() {
        // Changing the transformation method resets the cursor, so both branches move it to the
        // end of the trimmed text afterwards. The eye icon is swapped to match the new state.
        mPwd = pwdEdt.getText().toString().trim();
        if (isShowPwd) {
            pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdEdt.setSelection(mPwd.length());
            pwdEyeImage.setImageResource(R.mipmap.icon_eye_close);
            isShowPwd = false;
        } else {
            isShowPwd = true;
            pwdEyeImage.setImageResource(R.mipmap.icon_eye_open);
            pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdEdt.setSelection(mPwd.length());
        }
    }

    /**
     * 修改交易密码
     */
    private void updatePwd() {
        startActivity(new Intent(this, SetPwdActivity.class));
    }

    /**
     * 判断是否符合条件
     */
    private boolean isOk() {
        mPwd = pwdEdt.getText().toString().trim();
        mUserNameString = userNameEdt.getText().toString().trim();
        mJiFenNumberString = jifenNumberEdt.getText().toString().trim();
        // Commas are removed and leading zeros are stripped. For example, "0,120" becomes "0120"
        // and then "120", while "000" becomes empty and is rejected by the amount check below.
        mJiFenNumberString = mJiFenNumberString.replace(",","");
        mJiFenNumberString = mJiFenNumberString.replaceFirst("^0*", "");

        // Checks run in a fixed order (recipient, amount, empty password, short password) and stop
        // at the first failure, so the user sees one hint at a time.
        if (mUserNameString.equals("")) {
            Utils.showHintInfo(this, "请输入对方的邀请码");
            return false;
        }

        if (mJiFenNumberString.equals("")) {
            Utils.showHintInfo(this, "请输入需要转让的积分数量");
            return false;
        }

        if (mPwd.equals("")) {
            Utils.showHintInfo(this, "请输入交易密码");
            return false;
        }

        if (mPwd.length() < 6) {
            Utils.showHintInfo(this, "交易密码必须大于6位数");
            return false;
        }
        return true;
    }

    /**
     * 设置转让成功
     */
    private void setSuccess() {
        // Shows the normalised amount and the recipient. Its OK sets result code 2 for the calling
        // screen and closes this one.
        BangSuccessDialog dialog = new BangSuccessDialog(this, mJiFenNumberString, mUserNameString);
        dialog.show();
        dialog.setmOnButtonClickListener(new BangSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnOk() {
                setResult(2);
                finish();
            }
        });
    }

    /**
     * 转让积分
     */
    private void turnJiFen() {
        // The inherited progress dialog is dismissed in both callbacks, whether the request fails
        // or returns.
        mDialog.show();
        String payPassword = pwdEdt.getText().toString().trim();
        // The password is reread from the field here rather than taken from mPwd, and it is sent
        // only after passing through Utils.pwdMd5.
        payPassword = Utils.pwdMd5(payPassword);

        OkHttpUtils.post().url("https://member.app.example/zhsapp/transfer")
                .addParams("username", mUserNameString)
                .addParams("integral", mJiFenNumberString)
                .addParams("payPassword", payPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(TurnJiFenActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.optInt("code");
                            String message = jsonObject.optString("message");

                            // Only a true success flag counts. A missing flag reads as false, and
                            // then the server's message, possibly empty, is shown.
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                setSuccess();
                            } else {
                                Utils.showHintInfo(TurnJiFenActivity.this, message);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON lands here and is reported to the user
                            // like a network error.
                            e.printStackTrace();
                            Utils.showHintInfo(TurnJiFenActivity.this, "网络错误请重试");
                        }
                    }
                });
    }

    /**
     * 查看用户名
     */
    private void checkUser() {
        mDialog.show();
        // Validation uses only the recipient code from isOk; nothing is transferred until the user
        // confirms the dialog opened on success.
        OkHttpUtils.get().url("https://member.app.example/zhsapp/member/validate")
                .addParams("username", mUserNameString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(TurnJiFenActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.optInt("code");
                            String message = jsonObject.optString("message");

                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                // data is read as a string and parsed again. If it is missing,
                                // parsing the empty string throws and the catch shows the network
                                // error hint.
                                JSONObject data = new JSONObject(jsonObject.optString("data"));
                                name = data.optString("name");
                                cellphone = data.optString("cellphone");
                                showCheckUser();
                            } else {
                                Utils.showHintInfo(TurnJiFenActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(TurnJiFenActivity.this, "网络错误请重试");
                        }
                    }
                });
    }

    /**
     * 显示收款人信息
     */
    private void showCheckUser() {
        // Combines the amount and code the user typed with the name and phone the server returned,
        // so the user can check the recipient before paying.
        final TurnJifenDialog dialog = new TurnJifenDialog(this, mJiFenNumberString,
                mUserNameString, name, cellphone);
        dialog.show();
        dialog.setmOnButtonClickListener(new TurnJifenDialog.OnButtonClickListener() {
            @Override
            public void OnOk() {
                // The confirmation dialog closes before the transfer starts, and turnJiFen then
                // shows its own progress dialog.
                dialog.dismiss();
                turnJiFen();
            }
        });
    }
}
