/*
 * Connects the views of a JiFenActviity layout to that activity's fields and sends their clicks to
 * its onClick method, then undoes all of it on request. The constructor looks up each id under a
 * root view, checks its type, and stores it on the activity. For the twelve clickable views it
 * also keeps its own reference and attaches a click listener. unbind is the only way back: it must
 * run once, after construction, and it clears both the activity's fields and the listeners that
 * this object attached.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

/**
 * Holds the activity and the clickable views between binding and unbinding, so that unbind can
 * detach exactly the listeners it attached.
 */
public class JiFenActviity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses null here to detect a second call.
   */
  private JiFenActviity target;

  /**
   * One field per view that got a listener. Views bound only as fields have no entry here because
   * unbind has no listener to remove from them.
   */
  private View titleLeftImgRlView;
  private View loginTextView;
  private View rbRegistTvView;
  private View deletLoginUserNameImageView;
  private View loginPwdEyeImgView;
  private View loginBtnView;
  private View deleteNameImgView;
  private View registEyeImgView;
  private View deletePhoneImgView;
  private View codeBtnView;
  private View registBtnView;
  private View updetPwdTvView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * window.
   */
  @UiThread
  public JiFenActviity_ViewBinding(JiFenActviity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below is required: a missing id or a view of another class stops binding with an
   * error that names the field, and the activity is left partly bound. Lookups follow layout
   * order, and any of them can fail.
   */
  @UiThread
  public JiFenActviity_ViewBinding(final JiFenActviity target, View source) {
    this.target = target;

    View view;
    // Looks the view up once and reuses the same reference for the typed field, the saved
    // reference and the listener.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlView = view;
    // All twelve listeners forward to the one onClick of the activity, so the activity must tell
    // clicks apart by the clicked view's id. Being debouncing listeners, they ignore a further
    // click that arrives while an earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_text, "field 'loginText' and method 'onClick'");
    target.loginText = Utils.castView(view, R.id.login_text, "field 'loginText'", TextView.class);
    loginTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Lookup and type check in one call; no listener is attached, so the view is not kept in a
    // field of this class.
    target.loginLine = Utils.findRequiredViewAsType(source, R.id.login_line, "field 'loginLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_regist_tv, "field 'rbRegistTv' and method 'onClick'");
    target.rbRegistTv = Utils.castView(view, R.id.rb_regist_tv, "field 'rbRegistTv'", TextView.class);
    rbRegistTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.registLine = Utils.findRequiredViewAsType(source, R.id.regist_line, "field 'registLine'", ImageView.class);
    target.rgState = Utils.findRequiredViewAsType(source, R.id.rg_state, "field 'rgState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.delet_login_user_name_image, "field 'deletLoginUserNameImage' and method 'onClick'");
    target.deletLoginUserNameImage = Utils.castView(view, R.id.delet_login_user_name_image, "field 'deletLoginUserNameImage'", ImageView.class);
    deletLoginUserNameImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Text fields are bound but get no listener; the activity reads and changes them directly.
    target.loginPwdEdt = Utils.findRequiredViewAsType(source, R.id.login_pwd_edt, "field 'loginPwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_pwd_eye_img, "field 'loginPwdEyeImg' and method 'onClick'");
    target.loginPwdEyeImg = Utils.castView(view, R.id.login_pwd_eye_img, "field 'loginPwdEyeImg'", ImageView.class);
    loginPwdEyeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.userNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_edt, "field 'userNameEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_name_img, "field 'deleteNameImg' and method 'onClick'");
    target.deleteNameImg = Utils.castView(view, R.id.delete_name_img, "field 'deleteNameImg'", ImageView.class);
    deleteNameImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.nameEdt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'nameEdt'", EditText.class);
    target.pwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'pwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_eye_img, "field 'registEyeImg' and method 'onClick'");
    target.registEyeImg = Utils.castView(view, R.id.regist_eye_img, "field 'registEyeImg'", ImageView.class);
    registEyeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.phoneEdt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'phoneEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_phone_img, "field 'deletePhoneImg' and method 'onClick'");
    target.deletePhoneImg = Utils.castView(view, R.id.delete_phone_img, "field 'deletePhoneImg'", ImageView.class);
    deletePhoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.code_edt, "field 'codeEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_btn, "field 'registBtn' and method 'onClick'");
    target.registBtn = Utils.castView(view, R.id.regist_btn, "field 'registBtn'", Button.class);
    registBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.regestLl = Utils.findRequiredViewAsType(source, R.id.regest_ll, "field 'regestLl'", LinearLayout.class);
    target.loginNameEdt = Utils.findRequiredViewAsType(source, R.id.login_name_edt, "field 'loginNameEdt'", EditText.class);
    // The last clickable view; after this the activity has all 24 fields set and twelve listeners
    // attached.
    view = Utils.findRequiredView(source, R.id.updet_pwd_tv, "field 'updetPwdTv' and method 'onClick'");
    target.updetPwdTv = Utils.castView(view, R.id.updet_pwd_tv, "field 'updetPwdTv'", TextView.class);
    updetPwdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Subclasses that override this must call it, so that these fields and listeners are still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    JiFenActviity target = this.target;
    // A second call lands here, because the first call set target to null before doing anything
    // else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so a failure partway through still makes any later call
    // throw rather than run twice.
    this.target = null;

    // Setting each bound field to null means the activity no longer holds its views once it is
    // unbound.
    target.titleLeftImgRl = null;
    target.loginText = null;
    target.loginLine = null;
    target.rbRegistTv = null;
    target.registLine = null;
    target.rgState = null;
    target.deletLoginUserNameImage = null;
    target.loginPwdEdt = null;
    target.loginPwdEyeImg = null;
    target.loginBtn = null;
    target.loginLl = null;
    target.userNameEdt = null;
    target.deleteNameImg = null;
    target.nameEdt = null;
    target.pwdEdt = null;
    target.registEyeImg = null;
    target.phoneEdt = null;
    target.deletePhoneImg = null;
    target.codeEdt = null;
    target.codeBtn = null;
    target.registBtn = null;
    target.regestLl = null;
    target.loginNameEdt = null;
    target.updetPwdTv = null;

    // Each listener captured the activity, so removing it breaks the link from view to activity.
    // Dropping the saved reference then leaves this object holding no views. The view fields are
    // only set in the constructor, so none of them is null at this point.
    titleLeftImgRlView.setOnClickListener(null);
    titleLeftImgRlView = null;
    loginTextView.setOnClickListener(null);
    loginTextView = null;
    rbRegistTvView.setOnClickListener(null);
    rbRegistTvView = null;
    deletLoginUserNameImageView.setOnClickListener(null);
    deletLoginUserNameImageView = null;
    loginPwdEyeImgView.setOnClickListener(null);
    loginPwdEyeImgView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    deleteNameImgView.setOnClickListener(null);
    deleteNameImgView = null;
    registEyeImgView.setOnClickListener(null);
    registEyeImgView = null;
    deletePhoneImgView.setOnClickListener(null);
    deletePhoneImgView = null;
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    registBtnView.setOnClickListener(null);
    registBtnView = null;
    updetPwdTvView.setOnClickListener(null);
    updetPwdTvView = null;
  }
}
