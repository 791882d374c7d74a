/*
 * Connects a TurnJiFenActivity to its layout. The constructor finds eight views under a root,
 * casts each to its field type and assigns it to the activity. For the five tappable views it also
 * installs debounced listeners that all call the activity's single onClick. unbind reverses this
 * in one call, nulling the fields and detaching the five listeners, and calling it again throws.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class TurnJiFenActivity_ViewBinding implements Unbinder {
  private TurnJiFenActivity target;

  /**
   * Each ...ClickView field keeps a view that received a listener, so unbind can detach it later.
   */
  private View titleLeftImgRlClickView;

  private View deletUserNameImageClickView;

  private View pwdEyeImageClickView;

  private View updetPwdTvClickView;

  private View okBtnClickView;

  @UiThread
  public TurnJiFenActivity_ViewBinding(TurnJiFenActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurnJiFenActivity_ViewBinding(final TurnJiFenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this description, if the id is absent, so a layout missing a
    // bound view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlClickView = view;
    // Debounced so that a rapid second tap is dropped before it reaches onClick. This matters for
    // ok_btn, because each accepted tap can start a network request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The recipient, amount and password fields get no listener; they are only looked up and cast
    // to EditText.
    target.userNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_edt, "field 'userNameEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delet_user_name_image, "field 'deletUserNameImage' and method 'onClick'");
    target.deletUserNameImage = Utils.castView(view, R.id.delet_user_name_image, "field 'deletUserNameImage'", ImageView.class);
    deletUserNameImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.jifenNumberEdt = Utils.findRequiredViewAsType(source, R.id.jifen_number_edt, "field 'jifenNumberEdt'", EditText.class);
    target.pwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'pwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pwd_eye_image, "field 'pwdEyeImage' and method 'onClick'");
    target.pwdEyeImage = Utils.castView(view, R.id.pwd_eye_image, "field 'pwdEyeImage'", ImageView.class);
    pwdEyeImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.updet_pwd_tv, "field 'updetPwdTv' and method 'onClick'");
    target.updetPwdTv = Utils.castView(view, R.id.updet_pwd_tv, "field 'updetPwdTv'", TextView.class);
    updetPwdTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TurnJiFenActivity target = this.target;
    // Because target is nulled right after this check, a second unbind throws here instead of
    // running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftImgRl = null;
    target.userNameEdt = null;
    target.deletUserNameImage = null;
    target.jifenNumberEdt = null;
    target.pwdEdt = null;
    target.pwdEyeImage = null;
    target.updetPwdTv = null;
    target.okBtn = null;

    // Removing each listener drops the anonymous listener's reference to the activity, and then
    // the stored view is released.
    titleLeftImgRlClickView.setOnClickListener(null);
    titleLeftImgRlClickView = null;
    deletUserNameImageClickView.setOnClickListener(null);
    deletUserNameImageClickView = null;
    pwdEyeImageClickView.setOnClickListener(null);
    pwdEyeImageClickView = null;
    updetPwdTvClickView.setOnClickListener(null);
    updetPwdTvClickView = null;
    okBtnClickView.setOnClickListener(null);
    okBtnClickView = null;
  }
}
