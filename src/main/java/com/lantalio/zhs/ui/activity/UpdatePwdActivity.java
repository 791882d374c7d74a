/*
 * Drives a password-reset screen where the user enters a username, a phone number, an SMS code and
 * a new password twice, with show/hide toggles on both password fields. The code-button click
 * checks the phone, starts a CodeUtil countdown and requests an SMS. The countdown reports back
 * through timer_handler, which locks and relabels the code button while counting and restores it
 * afterward. The OK click runs isCouldUpdate, which refreshes the cached m*String fields from the
 * inputs; only if every check passes does updatePwd post the form. On a success reply a
 * SetSuccessDialog closes the activity when confirmed.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.views.SetSuccessDialog;
import com.lantalio.zhs.utils.CodeUtil;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.phone_number_edt)
    EditText phoneNumberEdt;
    @BindView(R.id.delet_number_image)
    ImageView deletNumberImage;
    @BindView(R.id.code_edt)
    EditText codeEdt;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.pwd_edt)
    EditText pwdEdt;
    @BindView(R.id.eyes_image)
    ImageView eyesImage;
    @BindView(R.id.repwd_edt)
    EditText repwdEdt;
    @BindView(R.id.repwd_eyes_image)
    ImageView repwdEyesImage;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.user_name_edt)
    EditText userNameEdt;
    @BindView(R.id.delet_user_name_image)
    ImageView deletUserNameImage;


    private String mPhoneString = "";       //手机号填写框内容
    private boolean isShowPwd = false;      //是否显示密码
    private boolean isShowRePwd = false;    //是否显示再次输入的密码

    /**
     * These cached copies are refreshed by isCouldUpdate; updatePwd sends mUserNameString and
     * mPhoneString straight from here, so it relies on isCouldUpdate having run just before it.
     */
    private String mPwdString = "";
    private String mRePwdString = "";
    private String mUserNameString = "";
    private CodeUtil code_time; //发送手机验证码倒计时


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_pwd);
        ButterKnife.bind(this);
        // Both password fields start masked, which matches isShowPwd and isShowRePwd starting
        // false.
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // timer_handler is a field initializer, so it already exists here; its messages write to
        // codeBtn, which is only non-null after the bind above.
        code_time = new CodeUtil(timer_handler, this, 60);
    }

    //    初始化重新获取验证码时间
    @Override
    protected void onResume() {
        super.onResume();
        code_time.initCodeButton();
    }

    /**
     * 获取验证码
     */
    private void getcode() {
        // The countdown starts before the request is sent, and neither callback stops it, so a
        // failed send still leaves the button counting down.
        code_time.countdown();
        // mPhoneString was read and checked in onClick just before this call, and it is appended
        // as the last path segment.
        String url = "https://base.service.example/publics/sms/MEMBER_FORGETPASSWORD/" + mPhoneString;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.showHintInfo(UpdatePwdActivity.this, "网络错误请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the "success" flag decides which hint is shown; a body that is not JSON
                // falls into the catch and gets the same failure hint.
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    String timespace = object.optString("timestamp");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        Utils.showHintInfo(UpdatePwdActivity.this, "短信发送成功，请稍后.....");

                    } else {
                        Utils.showHintInfo(UpdatePwdActivity.this, "短信发送失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showHintInfo(UpdatePwdActivity.this, "短信发送失败，请重试");
                }

            }
        });
    }

    /**
     * 设置密码的显示与否
     * which = 1输入密码 which = 2重新输入密码
     */
    private void setShowPwd(int which) {
        // The current lengths are needed so that setSelection can put the cursor back at the end
        // after the transformation method is swapped.
        mPwdString = pwdEdt.getText().toString().trim();
        mRePwdString = repwdEdt.getText().toString().trim();
        mPhoneString = phoneNumberEdt.getText().toString().trim();

        // Any value other than 1, not only 2, toggles the repeat-password field.
        if (which == 1) {
            if (isShowPwd) {
                pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEdt.setSelection(mPwdString.length());
                eyesImage.setImageResource(R.mipmap.icon_eye_close);
                isShowPwd = false;
            } else {
                isShowPwd = true;
                eyesImage.setImageResource(R.mipmap.icon_eye_open);
                pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdt.setSelection(mPwdString.length());
            }
        } else {
            if (isShowRePwd) {
                repwdEdt.setSelection(mRePwdString.length());
                repwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                repwdEyesImage.setImageResource(R.mipmap.icon_eye_close);
                isShowRePwd = false;
            } else {
                isShowRePwd = true;
                repwdEyesImage.setImageResource(R.mipmap.icon_eye_open);
                repwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                repwdEdt.setSelection(mRePwdString.length());
            }
        }
    }

    /**
     * 设置成功
     */
    private void setSuccess() {
        SetSuccessDialog dialog = new SetSuccessDialog(this);
        dialog.show();
        // The listener is attached after show(); confirming the dialog finishes this activity and
        // returns to the previous screen.
        dialog.setmOnButtonClickListener(new SetSuccessDialog.OnButtonClickListener() {

            @Override
            public void OnOk() {
                finish();
            }
        });

    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        // Each callback below dismisses this dialog before it does anything else, so it never
        // stays on screen after a reply or error.
        mDialog.show();
        // The hash is taken from the field itself, not from mPwdString, but both hold the same
        // trimmed text once isCouldUpdate has passed.
        String pwd = Utils.pwdMd5(pwdEdt.getText().toString().trim());
        // The SMS code is read fresh from its field, while the username and phone come from the
        // values cached by isCouldUpdate.
        OkHttpUtils.post().url("https://member.service.example/publics/member/password").addParams("username", mUserNameString).
                addParams("cellphone", mPhoneString).addParams("smsCode", codeEdt.getText().toString().trim()).
                addParams("password", pwd).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Utils.showHintInfo(UpdatePwdActivity.this, "网络错误请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        setSuccess();
                    } else {
                        // The server's own message is shown as is; optString gives an empty string
                        // when the key is missing.
                        Utils.showHintInfo(UpdatePwdActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showHintInfo(UpdatePwdActivity.this, "网络错误请重试");
                }
            }
        });
    }

    /**
     * 判断是否能修改
     */
    private boolean isCouldUpdate() {
        // Checks run in order and the first one that fails shows its hint and returns false, so
        // the user sees one problem at a time. For example, a 5-character password such as "abc12"
        // is rejected, while "abc123" passes the length check. The username is read here for
        // updatePwd, but it has no check of its own.
        mPhoneString = phoneNumberEdt.getText().toString().trim();
        mPwdString = pwdEdt.getText().toString().trim();
        mRePwdString = repwdEdt.getText().toString().trim();
        mUserNameString = userNameEdt.getText().toString().trim();
        if (mPhoneString.equals("")) {
            Utils.showHintInfo(UpdatePwdActivity.this, getString(R.string.tell_notnull));
            return false;
        }
        if (!Utils.isPhoneNumberValid(mPhoneString)) {
            Utils.showHintInfo(UpdatePwdActivity.this, getString(R.string.tell_iswrong));
            return false;
        }
        if (codeEdt.getText().toString().trim().equals("")) {
            Utils.showHintInfo(UpdatePwdActivity.this, "请输入验证码");
            return false;
        }
        if (mPwdString.equals("")) {
            Utils.showHintInfo(UpdatePwdActivity.this, "请输入密码");
            return false;
        }
        if (mPwdString.length() < 6) {
            Utils.showHintInfo(UpdatePwdActivity.this, "密码必须大于6位数");
            return false;
        }
        if (mRePwdString.equals("")) {
            Utils.showHintInfo(UpdatePwdActivity.this, "请再次输入密码");
            return false;
        }
        // The comparison is done after trimming, so "abc123 " and "abc123" count as equal.
        if (!mRePwdString.equals(mPwdString)) {
            Utils.showHintInfo(UpdatePwdActivity.this, "两次输入密码不一致");
            return false;
        }
        return true;
    }


    /**
     * This single handler serves every id listed in the annotation; the binding class routes each
     * of those views' clicks here.
     */
    @Override
    @OnClick({R.id.delet_number_image, R.id.code_btn, R.id.eyes_image, R.id.repwd_eyes_image, R.id.ok_btn,
            R.id.title_left_img_rl, R.id.delet_user_name_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delet_user_name_image:
                userNameEdt.setText("");
                break;
            case R.id.title_left_img_rl:
                finish();
                break;
            case R.id.code_btn:
                // The phone check is repeated here on its own because the code can be requested
                // before isCouldUpdate ever runs.
                mPhoneString = phoneNumberEdt.getText().toString().trim();
                if (mPhoneString.equals("")) {
                    Utils.showHintInfo(UpdatePwdActivity.this, getString(R.string.tell_notnull));
                    return;
                }
                if (Utils.isPhoneNumberValid(mPhoneString)) {
                    getcode();
                } else {
                    Utils.showHintInfo(UpdatePwdActivity.this, getString(R.string.tell_iswrong));
                }
                break;
            case R.id.eyes_image:
                setShowPwd(1);
                break;
            case R.id.delet_number_image:
                phoneNumberEdt.setText("");
                break;
            case R.id.repwd_eyes_image:
                setShowPwd(2);
                break;
            case R.id.ok_btn:
                // updatePwd runs only when every check in isCouldUpdate passes.
                if (isCouldUpdate()) updatePwd();

                break;
        }
    }

    //    控制按钮倒计时显示
    Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 发送验证码倒计时
                case CodeUtil.SHOW_TIME:
                    // On each tick the button is disabled and labelled with the remaining
                    // code_time.mTime followed by a suffix string, in a smaller grey style.
                    codeBtn.setEnabled(false);
                    codeBtn.setText(code_time.mTime + getString(R.string.register_regetcode_btn_txt));
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_telvel));
                    codeBtn.setTextColor(getResources().getColor(R.color.greylight));
                    break;
                // 发送验证码 可点击
                case CodeUtil.HIDE_TIME:
                    // When the countdown ends, the button is re-enabled and its original label,
                    // size and colour are restored.
                    codeBtn.setEnabled(true);
                    codeBtn.setText(getString(R.string.register_getcode_btn_txt));
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_firteen));
                    codeBtn.setTextColor(getResources().getColor(R.color.white));

                    break;
                default:
                    break;
            }
        }
    };

}
