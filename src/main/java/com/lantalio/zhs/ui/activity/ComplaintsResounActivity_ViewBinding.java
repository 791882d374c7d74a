/*
 * Binds ComplaintsResounActivity's title_left_rl into its field and forwards clicks on it to the
 * activity's no-argument onClick. unbind clears the field and the listener, and throws if it is
 * called twice.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class ComplaintsResounActivity_ViewBinding implements Unbinder {
  private ComplaintsResounActivity target;

  private View titleLeftRlView;

  @UiThread
  public ComplaintsResounActivity_ViewBinding(ComplaintsResounActivity target) {
    // The window's decor view serves as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintsResounActivity_ViewBinding(final ComplaintsResounActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_rl, "field 'titleLeftRl' and method 'onClick'");
    target.titleLeftRl = Utils.castView(view, R.id.title_left_rl, "field 'titleLeftRl'", RelativeLayout.class);
    titleLeftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target method takes no View, so the clicked view p0 is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintsResounActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftRl = null;

    // Detaching the listener releases the reference the anonymous listener holds to the activity.
    titleLeftRlView.setOnClickListener(null);
    titleLeftRlView = null;
  }
}
