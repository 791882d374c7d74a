/*
 * Binds ReadTextActivity's back area and phone image to its fields and forwards clicks on both to
 * its onClick. unbind reverses this and may run only once.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class ReadTextActivity_ViewBinding implements Unbinder {
  private ReadTextActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View view2131165207;

  private View view2131165367;

  @UiThread
  public ReadTextActivity_ViewBinding(ReadTextActivity target) {
    // Uses the window's decor view as the root, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadTextActivity_ViewBinding(final ReadTextActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ac_search_bac_rl, "field 'acSearchBacRl' and method 'onClick'");
    target.acSearchBacRl = Utils.castView(view, R.id.ac_search_bac_rl, "field 'acSearchBacRl'", RelativeLayout.class);
    view2131165207 = view;
    // The debouncing listener filters out rapid repeated taps before they reach the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_image, "field 'phoneImage' and method 'onClick'");
    target.phoneImage = Utils.castView(view, R.id.phone_image, "field 'phoneImage'", ImageView.class);
    view2131165367 = view;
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
    ReadTextActivity target = this.target;
    // A second call finds target null and throws, which keeps the bindings from being cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acSearchBacRl = null;
    target.phoneImage = null;

    view2131165207.setOnClickListener(null);
    view2131165207 = null;
    view2131165367.setOnClickListener(null);
    view2131165367 = null;
  }
}
