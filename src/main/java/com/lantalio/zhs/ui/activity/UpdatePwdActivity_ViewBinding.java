/*
 * Connects UpdatePwdActivity's annotated view fields to views found under a root view, and sends
 * clicks from seven of them to target.onClick. The constructor looks up each id with ButterKnife's
 * required-view helpers, which throw if a view is missing or of the wrong type. Every clickable
 * view is also kept in its own field so that unbind can detach its listener. unbind clears the
 * target's fields and those listeners, and it works only once.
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

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind; a null value here means the bindings were already cleared.
   */
  private UpdatePwdActivity target;

  /**
   * These fields hold only the clickable views, and they exist so that unbind can remove each
   * listener.
   */
  private View view2131231000;

  private View view2131230836;

  private View view2131230816;

  private View view2131230860;

  private View view2131230955;

  private View view2131230837;

  private View view2131231072;

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    // The window's decor view is used as the root; in onCreate, bind runs after setContentView, so
    // the layout is already attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error thrown when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    view2131231072 = view;
    // DebouncingOnClickListener drops a click that comes right after an earlier one, so a double
    // tap cannot, for example, send two SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that have no click handler are only looked up and typed; they get no stored field and
    // no listener.
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'phoneNumberEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delet_number_image, "field 'deletNumberImage' and method 'onClick'");
    target.deletNumberImage = Utils.castView(view, R.id.delet_number_image, "field 'deletNumberImage'", ImageView.class);
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.code_edt, "field 'codeEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'pwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eyes_image, "field 'eyesImage' and method 'onClick'");
    target.eyesImage = Utils.castView(view, R.id.eyes_image, "field 'eyesImage'", ImageView.class);
    view2131230860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.repwdEdt = Utils.findRequiredViewAsType(source, R.id.repwd_edt, "field 'repwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.repwd_eyes_image, "field 'repwdEyesImage' and method 'onClick'");
    target.repwdEyesImage = Utils.castView(view, R.id.repwd_eyes_image, "field 'repwdEyesImage'", ImageView.class);
    view2131231000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_edt, "field 'userNameEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delet_user_name_image, "field 'deletUserNameImage' and method 'onClick'");
    target.deletUserNameImage = Utils.castView(view, R.id.delet_user_name_image, "field 'deletUserNameImage'", ImageView.class);
    view2131230837 = view;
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
    UpdatePwdActivity target = this.target;
    // Calling unbind a second time throws here instead of failing later on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding stale views once it is unbound.
    target.titleLeftImgRl = null;
    target.phoneNumberEdt = null;
    target.deletNumberImage = null;
    target.codeEdt = null;
    target.codeBtn = null;
    target.pwdEdt = null;
    target.eyesImage = null;
    target.repwdEdt = null;
    target.repwdEyesImage = null;
    target.okBtn = null;
    target.userNameEdt = null;
    target.deletUserNameImage = null;

    // Removing each listener breaks the link from the view back to this binding and the activity.
    view2131231072.setOnClickListener(null);
    view2131231072 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230860.setOnClickListener(null);
    view2131230860 = null;
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
  }
}
