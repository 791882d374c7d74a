/*
 * Binds BangDingActivity's views by id into its fields and routes clicks on the back area and the
 * OK button to its onClick. The views are looked up in the decor view or in a given root. unbind
 * clears the fields and listeners and can run only once.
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

public class BangDingActivity_ViewBinding implements Unbinder {
  private BangDingActivity target;

  private View titleLeftImgRlView;

  private View okBtnView;

  @UiThread
  public BangDingActivity_ViewBinding(BangDingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BangDingActivity_ViewBinding(final BangDingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description names the field and
    // method involved.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    // Kept so that unbind can detach the listener after the field has been cleared.
    titleLeftImgRlView = view;
    // The debouncing listener filters rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.yaoqingmaEdt = Utils.findRequiredViewAsType(source, R.id.yaoqingma_edt, "field 'yaoqingmaEdt'", EditText.class);
    // The OK button is wired the same way as the back area, to the same onClick, which tells them
    // apart by id.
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
    BangDingActivity target = this.target;
    // A second unbind throws IllegalStateException because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftImgRl = null;
    target.yaoqingmaEdt = null;
    target.okBtn = null;

    titleLeftImgRlView.setOnClickListener(null);
    titleLeftImgRlView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
