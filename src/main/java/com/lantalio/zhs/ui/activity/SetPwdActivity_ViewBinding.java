/*
 * Generated binder that fills SetPwdActivity's view fields from its layout, attaches click
 * forwarding, and undoes both in unbind. Each view is found by id under the source view and cast
 * to the field's type. The description string names the field or method in the exception thrown
 * when the view is missing or has the wrong type. Every click listener is a
 * DebouncingOnClickListener whose doClick hands the view to target.onClick, where the id decides
 * the action. unbind nulls the fields, detaches every listener and can run only once.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class SetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private SetPwdActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners even after the target's
   * fields are nulled.
   */
  private View titleLeftImgRlClick;
  private View deletNumberImageClick;
  private View codeBtnClick;
  private View eyesImageClick;
  private View repwdEyesImageClick;
  private View okBtnClick;

  @UiThread
  public SetPwdActivity_ViewBinding(SetPwdActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set;
    // SetPwdActivity calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPwdActivity_ViewBinding(final SetPwdActivity target, View source) {
    this.target = target;

    View view;
    // This view needs both a field and a click handler, so one lookup serves the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and cast in one call.
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'phoneNumberEdt'", EditText.class);
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.code_edt, "field 'codeEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'pwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eyes_image, "field 'eyesImage' and method 'onClick'");
    target.eyesImage = Utils.castView(view, R.id.eyes_image, "field 'eyesImage'", ImageView.class);
    eyesImageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.repwdEdt = Utils.findRequiredViewAsType(source, R.id.repwd_edt, "field 'repwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.repwd_eyes_image, "field 'repwdEyesImage' and method 'onClick'");
    target.repwdEyesImage = Utils.castView(view, R.id.repwd_eyes_image, "field 'repwdEyesImage'", ImageView.class);
    repwdEyesImageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has a click handler but no field, so it is only stored for listener removal.
    view = Utils.findRequiredView(source, R.id.delet_number_image, "method 'onClick'");
    deletNumberImageClick = view;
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
    SetPwdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the state reads as unbound from here on.
    this.target = null;

    target.titleLeftImgRl = null;
    target.phoneNumberEdt = null;
    target.codeEdt = null;
    target.codeBtn = null;
    target.pwdEdt = null;
    target.eyesImage = null;
    target.repwdEdt = null;
    target.repwdEyesImage = null;
    target.okBtn = null;

    // Detaching the listeners drops the views' references to the target through the anonymous
    // listener classes.
    titleLeftImgRlClick.setOnClickListener(null);
    titleLeftImgRlClick = null;
    codeBtnClick.setOnClickListener(null);
    codeBtnClick = null;
    eyesImageClick.setOnClickListener(null);
    eyesImageClick = null;
    repwdEyesImageClick.setOnClickListener(null);
    repwdEyesImageClick = null;
    okBtnClick.setOnClickListener(null);
    okBtnClick = null;
    deletNumberImageClick.setOnClickListener(null);
    deletNumberImageClick = null;
  }
}
