/*
 * Lets the user set a payment password. The phone field is prefilled from the logged-in user. The
 * code button validates that number, asks the server to send an SMS code and starts a CodeUtil
 * countdown. The OK button validates every field and then posts the SMS code with a hashed
 * password. CodeUtil drives the code button's look by sending SHOW_TIME and HIDE_TIME messages to
 * timer_handler, which reads the remaining count from code_time.mTime. A successful update opens
 * SetSuccessDialog, whose OK closes the screen. The cached strings are re-read from the views
 * before each use instead of being kept in sync.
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
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.ui.views.SetSuccessDialog;
import com.lantalio.zhs.utils.CodeUtil;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */

public class SetPwdActivity extends BaseActivity {

    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.phone_number_edt)
    EditText phoneNumberEdt;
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

    /**
     * Last trimmed phone text. It is set by the code button click and by isCouldUpdate, and
     * getcode builds its URL from it, so it must be refreshed and validated before getcode runs.
     */
    private String mPhoneString = "";
    /**
     * Both visibility flags start false to match the password masking applied in onCreate;
     * setShowPwd flips them on each eye tap.
     */
    private boolean isShowPwd = false;//密码可见
    private boolean isShowRePwd = false;//密码二可见

    /**
     * Trimmed copies of the two password fields, refreshed in setShowPwd and isCouldUpdate. They
     * are used for the cursor position and the match check.
     */
    private String mPwdString = "";//密码的输入值
    private String mRePwdString = "";//重复密码的输入值

    /**
     * Countdown helper for the code button, created in onCreate with a count of 60. It reports
     * ticks through timer_handler.
     */
    private CodeUtil code_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_pwd);
        // Must run after setContentView and before any bound field is touched, otherwise the view
        // fields are still null.
        ButterKnife.bind(this);
        // Both password fields start masked, in line with isShowPwd and isShowRePwd being false.
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // timer_handler is a field initializer, so it already exists when it is handed to CodeUtil
        // here.
        code_time = new CodeUtil(timer_handler, this, 60);
        // Relies on AppConfig.userBean having been filled before this screen opens.
        phoneNumberEdt.setText(AppConfig.userBean.getCellPhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises the code button through CodeUtil each time the screen comes back to the
        // foreground.
        code_time.initCodeButton();
    }

    /**
     * 获取验证码
     */
    private void getcode(){
        // The countdown starts before the request and whatever its outcome. The SHOW_TIME branch
        // disables the button, so no second request can be made while the count runs.
        code_time.countdown();
        // The phone number is the last path segment; the caller in onClick checks it is non-empty
        // and valid first.
        String url = "https://base.server.example/publics/sms/MEMBER_PAYPASSWORD/" + mPhoneString;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.showHintInfo(SetPwdActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the success flag decides which hint is shown; the other fields
                            // are read but not used.
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            String timestamp = jsonObject.optString("timestamp");
                            boolean is_success = jsonObject.optBoolean("success");
                            if (is_success){
                                Utils.showHintInfo(SetPwdActivity.this, "短信发送成功，请稍后.....");
                            }else{
                                Utils.showHintInfo(SetPwdActivity.this, "短信发送失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(SetPwdActivity.this, "短信发送失败，请重试");
                        }
                    }
                });
    }

    // 7：倒计时中，8：倒计时结束
    Handler timer_handler = new Handler(){
        // Messages arrive on the main thread: the no-argument Handler binds to the looper of the
        // thread that builds the activity, so views can be changed directly here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CodeUtil.SHOW_TIME: {
                    codeBtn.setEnabled(false);
                    // Label is the remaining count followed by a string resource; with mTime at 45
                    // it starts with "45".
                    codeBtn.setText(code_time.mTime + getString(R.string.register_regetcode_btn_txt));
                    // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted
                    // the dimension to pixels.
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_telvel));
                    codeBtn.setTextColor(getResources().getColor(R.color.greylight));
                }
                break;
                case CodeUtil.HIDE_TIME: {
                    codeBtn.setEnabled(true);
                    codeBtn.setText(getString(R.string.register_getcode_btn_txt));
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_firteen));
                    codeBtn.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            }
        }
    };

    /**
     * 修改支付密码
     */
    private void updatePwd(){
        // mDialog is dismissed in both callbacks, so a failed or malformed response still closes
        // it.
        mDialog.show();
        // Only the hash of the trimmed password is sent, never the entered text.
        String md5_pwd = Utils.pwdMd5(pwdEdt.getText().toString().trim());
        // The body carries just the SMS code and the hashed password; the phone number is not
        // among the params.
        OkHttpUtils.post()
                .url("https://member.server.example/zhsapp/member/paypassword")
                .addParams("smsCode", codeEdt.getText().toString().trim())
                .addParams("payPassword", md5_pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(SetPwdActivity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing so the progress dialog closes even when the
                        // JSON is malformed.
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            boolean is_suc = jsonObject.optBoolean("success");
                            if (is_suc){
                                setSuccess();
                            }else{
                                // On a false success flag the server's own message is shown as the
                                // hint.
                                Utils.showHintInfo(SetPwdActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(SetPwdActivity.this, "网络错误请重试");
                        }
                    }
                });
    }

    /**
     * 修改密码，后的Dialog提示
     */
    private void setSuccess(){
        // The listener is attached after show; tapping OK in the dialog finishes this activity.
        SetSuccessDialog dialog = new SetSuccessDialog(this);
        dialog.show();
        dialog.setmOnButtonClickListener(new SetSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnOk() {
                finish();
            }
        });
    }

    /**
     * 设置密码的是否可见
     * @param which 1：密码输入
     */
    private void setShowPwd(int which){
        // Both fields are read on every tap so setSelection gets the current length of whichever
        // field is toggled.
        mPwdString = pwdEdt.getText().toString().trim();
        mRePwdString = repwdEdt.getText().toString().trim();
        // 1 selects the first password field; any other value, including the 2 passed by onClick,
        // toggles the repeat field.
        if (which == 1){
            if (isShowPwd){
                // After the transformation changes, the cursor is placed after the last character;
                // for "abc123" that is position 6.
                pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEdt.setSelection(mPwdString.length());
                eyesImage.setImageResource(R.mipmap.icon_eye_close);
                isShowPwd = false;
            }else{
                isShowPwd = true;
                eyesImage.setImageResource(R.mipmap.icon_eye_open);
                pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdt.setSelection(mPwdString.length());
            }
        }else{
            if (isShowRePwd){
                repwdEdt.setSelection(mRePwdString.length());
                repwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                repwdEyesImage.setImageResource(R.mipmap.icon_eye_close);
                isShowRePwd = false;
            }else{
                isShowRePwd = true;
                repwdEyesImage.setImageResource(R.mipmap.icon_eye_open);
                repwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                repwdEdt.setSelection(mRePwdString.length());
            }
        }
    }

    /**
     * 判断是否满足提交条件
     * @return true：满足
     */
    private boolean isCouldUpdate(){
        // Checks run in order and the first failure shows one hint and returns false. Phone comes
        // first, then code, then password, then repeat. A 5-character password fails the length
        // check and a 6-character one passes.
        mPhoneString = phoneNumberEdt.getText().toString().trim();
        mPwdString = pwdEdt.getText().toString().trim();
        mRePwdString = repwdEdt.getText().toString().trim();
        if (mPhoneString.equals("")){
            Utils.showHintInfo(this, getString(R.string.tell_notnull));
            return false;
        }
        if (!Utils.isPhoneNumberValid(mPhoneString)){
            Utils.showHintInfo(this, getString(R.string.tell_iswrong));
            return false;
        }
        if (codeEdt.getText().toString().trim().equals("")){
            Utils.showHintInfo(this, "请输入验证码");
            return false;
        }
        if (mPwdString.equals("")){
            Utils.showHintInfo(this, "请输入密码");
            return false;
        }
        if (mPwdString.length() < 6){
            Utils.showHintInfo(this, "密码必须大于6位数");
            return false;
        }
        if (mRePwdString.equals("")){
            Utils.showHintInfo(this, "请再次输入密码");
            return false;
        }
        // Compared only after both passwords are known non-empty, so an empty repeat gets its own
        // hint instead of a mismatch.
        if (!mRePwdString.equals(mPwdString)){
            Utils.showHintInfo(this, "两次输入密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Each listed id is wired to this method by the generated binding class.
     */
    @OnClick({R.id.title_left_img_rl, R.id.code_btn, R.id.eyes_image, R.id.repwd_eyes_image, R.id.ok_btn, R.id.delet_number_image})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img_rl:
                finish();
                break;
            case R.id.code_btn:
                // Re-read here so getcode uses the number currently in the field, even if it was
                // edited after prefilling.
                mPhoneString = phoneNumberEdt.getText().toString().trim();
                if (mPhoneString.equals("")){
                    Utils.showHintInfo(this, getString(R.string.tell_notnull));
                    return;
                }
                // Same empty and format checks as isCouldUpdate; the SMS request and countdown
                // start only for a valid number.
                if (Utils.isPhoneNumberValid(mPhoneString)){
                    getcode();
                }else{
                    Utils.showHintInfo(this, getString(R.string.tell_iswrong));
                }
                break;
            case R.id.eyes_image:
                setShowPwd(1);
                break;
            case R.id.repwd_eyes_image:
                setShowPwd(2);
                break;
            case R.id.ok_btn:
                // The update request is sent only after every field check passes.
                if (isCouldUpdate()){
                    updatePwd();
                }
                break;
        }
    }
}
