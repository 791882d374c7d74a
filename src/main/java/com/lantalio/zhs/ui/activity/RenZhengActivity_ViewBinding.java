/*
 * Binds RenZhengActivity's views to its fields. The two buttons and the back area also forward
 * their clicks to its onClick, while the button row and the WebView are only assigned. unbind
 * clears all five fields, removes the three click listeners, and throws if it is called a second
 * time.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class RenZhengActivity_ViewBinding implements Unbinder {
  private RenZhengActivity target;

  /**
   * One stored reference per clickable view, so that unbind can detach each listener.
   */
  private View view2131165281;

  private View view2131165300;

  private View view2131165207;

  @UiThread
  public RenZhengActivity_ViewBinding(RenZhengActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenZhengActivity_ViewBinding(final RenZhengActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using the description text in its message, when the id is not in
    // the layout. A layout change that drops a view therefore fails right here.
    view = Utils.findRequiredView(source, R.id.delet_btn, "field 'deletBtn' and method 'onClick'");
    target.deletBtn = Utils.castView(view, R.id.delet_btn, "field 'deletBtn'", Button.class);
    view2131165281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.first, "field 'first' and method 'onClick'");
    target.first = Utils.castView(view, R.id.first, "field 'first'", Button.class);
    view2131165300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views get no listener, so only the fields are set and no view reference is kept.
    target.btnLl = Utils.findRequiredViewAsType(source, R.id.btn_ll, "field 'btnLl'", LinearLayout.class);
    target.acWebWebView = Utils.findRequiredViewAsType(source, R.id.ac_web_webView, "field 'acWebWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.ac_search_bac_rl, "field 'acSearchBacRl' and method 'onClick'");
    target.acSearchBacRl = Utils.castView(view, R.id.ac_search_bac_rl, "field 'acSearchBacRl'", RelativeLayout.class);
    view2131165207 = view;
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
    RenZhengActivity target = this.target;
    // target is nulled on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deletBtn = null;
    target.first = null;
    target.btnLl = null;
    target.acWebWebView = null;
    target.acSearchBacRl = null;

    view2131165281.setOnClickListener(null);
    view2131165281 = null;
    view2131165300.setOnClickListener(null);
    view2131165300 = null;
    view2131165207.setOnClickListener(null);
    view2131165207 = null;
  }
}
