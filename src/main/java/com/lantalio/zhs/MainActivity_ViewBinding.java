/*
 * Connects MainActivity to its layout: the constructor looks up the required text view, stores it
 * in the activity's acMainText field and routes its clicks through a debouncing listener to the
 * activity's onClick, and unbind undoes that wiring once. The single-argument constructor searches
 * the window's decor view, so the activity's content must already be set or the lookup throws.
 */
package com.lantalio.zhs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's field has been
   * cleared.
   */
  private View acMainTextView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ac_main_text, "field 'acMainText' and method 'onClick'");
    target.acMainText = Utils.castView(view, R.id.ac_main_text, "field 'acMainText'", TextView.class);
    acMainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acMainText = null;

    acMainTextView.setOnClickListener(null);
    acMainTextView = null;
  }
}
