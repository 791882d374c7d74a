/*
 * Connects ComplaintsActivity's layout views to its fields. Clicks on title_left_rl and ok_btn are
 * routed to target.onClick, and the two clicked views are kept so unbind can detach their
 * listeners and release the activity.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.views.MyNoSlideBarGridView;

public class ComplaintsActivity_ViewBinding implements Unbinder {
  private ComplaintsActivity target;

  private View titleLeftRlView;
  private View okBtnView;

  @UiThread
  public ComplaintsActivity_ViewBinding(ComplaintsActivity target) {
    // With no root view given, the window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintsActivity_ViewBinding(final ComplaintsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using the description to name the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.title_left_rl, "field 'titleLeftRl' and method 'onClick'");
    target.titleLeftRl = Utils.castView(view, R.id.title_left_rl, "field 'titleLeftRl'", RelativeLayout.class);
    titleLeftRlView = view;
    // ButterKnife's debouncing listener drops repeated clicks delivered in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_edt, "field 'userNameEdt'", EditText.class);
    target.userPhoneEdt = Utils.findRequiredViewAsType(source, R.id.user_phone_edt, "field 'userPhoneEdt'", EditText.class);
    target.contextEdt = Utils.findRequiredViewAsType(source, R.id.context_edt, "field 'contextEdt'", EditText.class);
    target.addEnterpriseZhengshuGridView = Utils.findRequiredViewAsType(source, R.id.add_enterprise_zhengshu_gridView, "field 'addEnterpriseZhengshuGridView'", MyNoSlideBarGridView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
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
    ComplaintsActivity target = this.target;
    // Calling unbind twice throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftRl = null;
    target.userNameEdt = null;
    target.userPhoneEdt = null;
    target.contextEdt = null;
    target.addEnterpriseZhengshuGridView = null;
    target.okBtn = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener objects.
    titleLeftRlView.setOnClickListener(null);
    titleLeftRlView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
