/*
 * Connects CutActviity's crop view and its two buttons to the activity's fields, and sends both
 * button clicks to its single onClick, which tells them apart by id. unbind reverses this and
 * throws if called twice.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.views.CutView;

public class CutActviity_ViewBinding implements Unbinder {
  private CutActviity target;

  private View cutBtnView;

  private View cancelBtnView;

  @UiThread
  public CutActviity_ViewBinding(CutActviity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CutActviity_ViewBinding(final CutActviity target, View source) {
    this.target = target;

    View view;
    // The crop view only needs a typed field, so it gets no listener and no kept view reference.
    target.cutView = Utils.findRequiredViewAsType(source, R.id.cutview, "field 'cutView'", CutView.class);
    view = Utils.findRequiredView(source, R.id.cutBtn, "field 'cutBtn' and method 'onClick'");
    target.cutBtn = Utils.castView(view, R.id.cutBtn, "field 'cutBtn'", Button.class);
    // Kept so that unbind can remove the listener after the field has been cleared.
    cutBtnView = view;
    // Rapid repeat taps on the crop button are filtered before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel button is wired the same way and leads to finish in the activity.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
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
    CutActviity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast instead of touching cleared fields.
    this.target = null;

    target.cutView = null;
    target.cutBtn = null;
    target.cancelBtn = null;

    // The anonymous listeners capture target, so removing them stops the buttons from holding the
    // activity.
    cutBtnView.setOnClickListener(null);
    cutBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
