/*
 * Screen for logging in to and registering with a remote member service. A tab row switches
 * between the login and registration panels through the `type` field and `setState`. The code
 * button validates the phone and asks the server to text a code; a handler restyles the button
 * while a countdown runs. Registration and login post form fields with OkHttpUtils and parse the
 * JSON reply. A successful login saves the username and the hashed password in shared preferences,
 * so the next `onCreate` logs in again without typing. On success, login then opens the home
 * screen.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.UserBean;
import com.lantalio.zhs.beans.UserInfoBean;
import com.lantalio.zhs.utils.CodeUtil;
import com.lantalio.zhs.utils.SharePerfenceUtil;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenActviity extends BaseActivity {
    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.rg_state)
    LinearLayout rgState;
    @BindView(R.id.login_text)
    TextView loginText;
    @BindView(R.id.rb_regist_tv)
    TextView rbRegistTv;
    @BindView(R.id.login_line)
    ImageView loginLine;
    @BindView(R.id.regist_line)
    ImageView registLine;
    @BindView(R.id.regest_ll)
    LinearLayout regestLl;
    @BindView(R.id.user_name_edt)
    EditText userNameEdt;
    @BindView(R.id.delete_name_img)
    ImageView deleteNameImg;
    @BindView(R.id.name_edt)
    EditText nameEdt;
    @BindView(R.id.pwd_edt)
    EditText pwdEdt;
    @BindView(R.id.phone_edt)
    EditText phoneEdt;
    @BindView(R.id.delete_phone_img)
    ImageView deletePhoneImg;
    @BindView(R.id.code_edt)
    EditText codeEdt;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.regist_eye_img)
    ImageView registEyeImg;
    @BindView(R.id.regist_btn)
    Button registBtn;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.login_name_edt)
    EditText loginNameEdt;
    @BindView(R.id.delet_login_user_name_image)
    ImageView deletLoginUserNameImage;
    @BindView(R.id.login_pwd_edt)
    EditText loginPwdEdt;
    @BindView(R.id.login_pwd_eye_img)
    ImageView loginPwdEyeImg;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.updet_pwd_tv)
    TextView updetPwdTv;
    /**
     * Built in `onCreate` with `timer_handler`; `handleMessage` reads its `mTime` to label the
     * code button while the countdown runs.
     */
    private CodeUtil code_time;
    /**
     * Selects the visible panel: 1 shows login, and any other value shows registration. `onClick`
     * uses 2 for that case.
     */
    private int type=1;
    private String mUserNameString="";
    private String mNameString="";
    /**
     * Holds either the plain text typed into the login field or the already hashed value read back
     * from preferences; `AppConfig.isHaveUser` tells `login()` which of the two it is.
     */
    private String mLoginPwd="";
    private String mRegistPwd="";
    private String mPhoneString="";
    private String mCodeString="";


    /**
     * Each flag records whether its password field currently shows plain text; both start false to
     * match the masking applied in `onCreate`.
     */
    private boolean isShowLoginPwd=false;
    private boolean isShowRegistPwd=false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_jifen);
        ButterKnife.bind(this);


        // Runs before any stored login, so the login panel is shown because `type` starts at 1.
        setState();

        // Masks both password fields at start, which keeps them in step with the two false eye
        // flags.
        loginPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        code_time = new CodeUtil(timer_handler, JiFenActviity.this, 60);

        // A stored non-empty username triggers an automatic login with the saved password. That
        // password was stored by `login()` after hashing, so `isHaveUser` is set true to keep
        // `login()` from hashing it a second time.
        UserInfoBean bean=SharePerfenceUtil.getUserInfo(this);
        if (bean!=null){
            mUserNameString=bean.getUserName();

            if (!mUserNameString.equals("")){
                mLoginPwd=bean.getPwd();
                AppConfig.isHaveUser=true;
                login();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after `onCreate`.
        code_time.initCodeButton();
    }

    /**
     * Receives `CodeUtil.SHOW_TIME` and `CodeUtil.HIDE_TIME` messages and restyles the code
     * button; any other message is ignored.
     */
    Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // countdown running
                case CodeUtil.SHOW_TIME:
                    // While counting, the button is disabled and labelled with the current `mTime`
                    // followed by the re-get text. With `mTime` at 42, for example, the label
                    // starts with "42".
                    codeBtn.setEnabled(false);
                    codeBtn.setText(code_time.mTime
                            + getString(R.string.register_regetcode_btn_txt));
                    // The dimension is read in pixels and applied with `COMPLEX_UNIT_PX`, so the
                    // size is not scaled a second time.
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.dp_telvel));
                    codeBtn.setTextColor(getResources().getColor(R.color.greylight));
                    break;
                // countdown finished
                case CodeUtil.HIDE_TIME:
                    // Restores the enabled state, the plain label, its text size and its colour
                    // once the countdown ends.
                    codeBtn.setEnabled(true);
                    codeBtn.setText(getString(R.string.register_getcode_btn_txt));
                    codeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.dp_firteen));
                    codeBtn.setTextColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }

        };
    };

    private void getcode(){
        // The countdown starts before the request is sent, so the button is locked even when the
        // request later fails.
        code_time.countdown();
        // The phone number, already checked in `onClick`, is appended as the last path segment of
        // the request URL.
        String url="https://base.points-service.example/publics/sms/MEMBER_REGISTER/"+mPhoneString;

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.showHintInfo(JiFenActviity.this, "网络错误请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {


                        try {
                            JSONObject object=new JSONObject(response);
                            int errorCode=object.optInt("code");
                            String message=object.optString("message");
                            String stamp=object.optString("timestamp");
                            boolean success=object.optBoolean("success");

                            // `optBoolean` gives false when `success` is missing, so a reply
                            // without it is reported as a failed send.
                            if (success){
                                Utils.showHintInfo(JiFenActviity.this, "短信发送成功，请稍后.....");
                            }else {
                                Utils.showHintInfo(JiFenActviity.this, "短信发送失败，请重试");
                            }


                        } catch (JSONException e) {
                            // A reply that is not valid JSON is also reported as a failed send.
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenActviity.this, "短信发送失败，请重试");
                        }
                    }

                });
    }


    /**
     * Switches the highlight colours, the underline images and the panel visibility together, so
     * only one panel is ever shown. The hidden panel uses `GONE`, while its underline only becomes
     * `INVISIBLE`.
     */
    private void setState(){
        if (type==1){
            loginText.setTextColor(getResources().getColor(R.color.blue1));
            rbRegistTv.setTextColor(getResources().getColor(R.color.grey));

            loginLine.setVisibility(View.VISIBLE);
            registLine.setVisibility(View.INVISIBLE);

            loginLl.setVisibility(View.VISIBLE);
            regestLl.setVisibility(View.GONE);
        }else {
            loginText.setTextColor(getResources().getColor(R.color.grey));
            rbRegistTv.setTextColor(getResources().getColor(R.color.blue1));

            loginLine.setVisibility(View.INVISIBLE);
            registLine.setVisibility(View.VISIBLE);

            loginLl.setVisibility(View.GONE);
            regestLl.setVisibility(View.VISIBLE);
        }
    }


    private void setShowLoginPwd(){

        // Refreshes `mLoginPwd` from the field before toggling, then flips the masking, the eye
        // icon and the flag as one step.
        mLoginPwd=loginPwdEdt.getText().toString().trim();
        
        if (isShowLoginPwd){
            loginPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Puts the cursor at the trimmed text's length after the masking changes.
            loginPwdEdt.setSelection(mLoginPwd.length());
            loginPwdEyeImg.setImageResource(R.mipmap.icon_eye_close);
            isShowLoginPwd=false;
        }else {
            isShowLoginPwd=true;
            loginPwdEyeImg.setImageResource(R.mipmap.icon_eye_open);
            loginPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            loginPwdEdt.setSelection(mLoginPwd.length());
        }

    }

    private void setShowRegistPwd(){
        
        // Same toggle as the login field, applied to the registration password, its eye icon and
        // `isShowRegistPwd`.
        mRegistPwd=pwdEdt.getText().toString().trim();

        if (isShowRegistPwd){
            pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdEdt.setSelection(mRegistPwd.length());
            registEyeImg.setImageResource(R.mipmap.icon_eye_close);
            isShowRegistPwd=false;
        }else {
            isShowRegistPwd=true;
            registEyeImg.setImageResource(R.mipmap.icon_eye_open);
            pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdEdt.setSelection(mRegistPwd.length());
        }

    }


    /**
     * Empties every registration input after a successful registration so the panel starts blank
     * next time.
     */
    private void initRegistDate(){
        userNameEdt.setText("");
        nameEdt.setText("");
        pwdEdt.setText("");
        phoneEdt.setText("");
        codeEdt.setText("");
    }
    private boolean isCouldRegist(){

        // Copies every field into its member first, because `regist()` reads only these members
        // and not the views.
        mUserNameString=userNameEdt.getText().toString().trim();
        mNameString=nameEdt.getText().toString().trim();
        mRegistPwd=pwdEdt.getText().toString().trim();
        mPhoneString=phoneEdt.getText().toString().trim();
        mCodeString=codeEdt.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one hint is shown per
        // tap.
        if (userNameEdt.getText().toString().trim().equals("")){
            Utils.showHintInfo(this, "请输入您的用户名");
            return false;
        }

        if (nameEdt.getText().toString().trim().equals("")){
            Utils.showHintInfo(this, "请输入您的真实姓名");
            return false;
        }
        if (pwdEdt.getText().toString().trim().equals("")){
            Utils.showHintInfo(this, "请输入密码");
            return false;
        }

        // A trimmed password shorter than 6 characters is rejected. "abc12" (5 characters) stops
        // here, while "abc123" passes.
        if (pwdEdt.getText().toString().trim().length()<6){
            Utils.showHintInfo(this, "密码必须超过6位数");
            return false;
        }

        // The phone check matches the one done before requesting a code: empty first, then the
        // format check in `Utils.isPhoneNumberValid`.
        if ("".equals(mPhoneString)) {
            Utils.showHintInfo(this, this.getString(R.string.tell_notnull));
            return false;
        } else if (!Utils.isPhoneNumberValid(mPhoneString)) {
            Utils.showHintInfo(this, this.getString(R.string.tell_iswrong));
            return false;
        }
        if (codeEdt.getText().toString().trim().equals("")){
            Utils.showHintInfo(this, "请输入验证码");
            return false;
        }

        return true;
    }


    private void regist(){
        // The progress dialog is dismissed in both the error and the response callbacks, so it
        // closes whatever the outcome.
        mDialog.show();
        // Only the hash from `Utils.pwdMd5` is sent; the typed password never leaves the device as
        // plain text.
        String pwd=Utils.pwdMd5(mRegistPwd);
        String url="https://member.points-service.example/publics/member/register";
        OkHttpUtils.post()
                .url(url)
                .addParams("username",mUserNameString)
                .addParams("name",mNameString)
                .addParams("password",pwd )
                .addParams("cellphone",mPhoneString )
                .addParams("smsCode",mCodeString )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenActviity.this, "网络链接失败，请查看网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();

                        try {
                            JSONObject object=new JSONObject(response);
                            int code=object.optInt("code");
                            String message=object.optString("message");
                            boolean isOk=object.optBoolean("success");
                            if (isOk){
                                // On success the inputs are cleared and `type` returns to 1, so
                                // the user lands on the login panel.
                                initRegistDate();
                                type=1;
                                setState();

                                Utils.showHintInfo(JiFenActviity.this, "注册成功");
                            }else {
                                // On failure the server's own `message` is shown.
                                Utils.showHintInfo(JiFenActviity.this, message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenActviity.this, "网络链接失败，请查看网络");
                        }

                    }
                });
    }


    private void login(){
        mDialog.show();
        // Typed passwords are hashed here. Stored ones arrive already hashed, with `isHaveUser`
        // true, and are sent unchanged.
        final String pwd=AppConfig.isHaveUser ? mLoginPwd :Utils.pwdMd5(mLoginPwd);
        String url="https://member.points-service.example/publics/member/login";
        OkHttpUtils.post()
                .url(url)
                .addParams("username",mUserNameString)
                .addParams("password",pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(JiFenActviity.this, "网络链接失败，请查看网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();

                        try {
                            JSONObject object=new JSONObject(response);
                            int code=object.optInt("code");
                            String message=object.optString("message");
                            boolean isOk=object.optBoolean("success");
                            if (isOk){

                                // A missing `data` field gives an empty string, which makes this
                                // constructor throw and falls through to the network-failure hint.
                                JSONObject data=new JSONObject(object.optString("data"));

                                // The same `data` text is parsed twice: `UserBean` builds the user
                                // object, and the local object supplies `memberToken`.
                                AppConfig.userBean= UserBean.getUserBean(object.optString("data"));
                                AppConfig.userBean.setUserName(mUserNameString);
                                AppConfig.memberToken=data.optString("memberToken");


                                Utils.showHintInfo(JiFenActviity.this, "登录成功");

                                loginPwdEdt.setText("");

                                UserInfoBean bean=new UserInfoBean();
                                bean.setUserName(mUserNameString);
                                // Saves the value that was actually sent, so the stored password
                                // is always the hashed form that the auto-login in `onCreate`
                                // relies on.
                                bean.setPwd(pwd);
                                SharePerfenceUtil.setUserInfo(JiFenActviity.this,bean);

                                Intent jiFenHome =new Intent(JiFenActviity.this,JiFenHomeActivity.class);
                                // Request code 1 pairs with `onActivityResult`, which closes this
                                // screen when the home screen returns result 1.
                                startActivityForResult(jiFenHome,1);

                            }else {
                                Utils.showHintInfo(JiFenActviity.this, message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(JiFenActviity.this, "网络链接失败，请查看网络");
                        }

                    }
                });
    }
    
    
    private void updatePwd(){
        startActivity(new Intent(JiFenActviity.this,UpdatePwdActivity.class));
    }
    
    
    @Override
    @OnClick({R.id.title_left_img_rl, R.id.delete_name_img, R.id.delete_phone_img, R.id.code_btn, R.id.login_text, R.id.rb_regist_tv, R.id.regist_eye_img, R.id.regist_btn, R.id.delet_login_user_name_image, R.id.login_pwd_eye_img, R.id.login_btn,R.id.updet_pwd_tv})
    public void onClick(View view) {
        // One handler serves every id listed in `@OnClick`; ButterKnife routes each click here.
        switch (view.getId()) {

            case R.id.title_left_img_rl:
                finish();
                break;

            // The two tab labels only change `type` and redraw; neither one clears the inputs.
            case R.id.login_text:
                type=1;
                setState();
                break;
            case R.id.rb_regist_tv:
               type=2;
                setState();
                break;

            case R.id.code_btn:
                // Validates the phone before `getcode()`, because `getcode()` uses `mPhoneString`
                // directly in the URL.
                mPhoneString = phoneEdt.getText().toString().trim();
                // 作合法验证
                if ("".equals(mPhoneString)) {
                    Utils.showHintInfo(this,
                            this.getString(R.string.tell_notnull));
                    return;
                } else if (!Utils.isPhoneNumberValid(mPhoneString)) {
                    Utils.showHintInfo(this,
                            this.getString(R.string.tell_iswrong));
                    return;
                } else {
                    getcode();
                }

                break;
            case R.id.regist_eye_img:
                setShowRegistPwd();
                break;
            case R.id.regist_btn:
                // `isCouldRegist()` both validates the form and fills the members that `regist()`
                // sends.
                if (isCouldRegist()){
                    regist();
                }

                break;
            case R.id.delete_name_img:
                userNameEdt.setText("");
                break;
            case R.id.delete_phone_img:
                phoneEdt.setText("");
                break;
            case R.id.delet_login_user_name_image:
                loginNameEdt.setText("");
                break;
            case R.id.login_pwd_eye_img:
                setShowLoginPwd();
                break;
            case R.id.login_btn:
                // The members are filled before validation, so a rejected attempt still leaves
                // them holding the latest input.
                mUserNameString=loginNameEdt.getText().toString().trim();
                mLoginPwd=loginPwdEdt.getText().toString().trim();

                if (loginNameEdt.getText().toString().trim().equals("")){
                    Utils.showHintInfo(this, "请输入您的用户名");
                    return;
                }

                if (loginPwdEdt.getText().toString().trim().equals("")){
                    Utils.showHintInfo(this, "请输入密码");
                    return;
                }

                if (loginPwdEdt.getText().toString().trim().length()<6){
                    Utils.showHintInfo(this, "密码必须超过6位数");
                    return;
                }

                // Marks the password as plain text so that `login()` hashes it.
                AppConfig.isHaveUser=false;//手输的密码还没加密
                login();
                break;
            case R.id.updet_pwd_tv:
                updatePwd();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only `resultCode` is checked, so any child activity that returns 1 closes this screen.
        if (resultCode==1){
                this.finish();
        }
    }
}
