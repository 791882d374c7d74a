/*
 * Connects HistoryActivity's annotated fields to views and routes clicks on the back layout and
 * edit button to its onClick. The constructor finds each view by id in the given root, casts it to
 * the field's type and attaches a DebouncingOnClickListener that forwards to target.onClick.
 * unbind reverses this: it nulls the target's fields, removes both click listeners and throws
 * IllegalStateException on a second call.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  private View acHistoryBacRlView;
  private View acHistorySetTvView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // The single-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.ac_history_bac_rl, "field 'acHistoryBacRl' and method 'onClick'");
    target.acHistoryBacRl = Utils.castView(view, R.id.ac_history_bac_rl, "field 'acHistoryBacRl'", RelativeLayout.class);
    acHistoryBacRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_history_set_tv, "field 'acHistorySetTv' and method 'onClick'");
    target.acHistorySetTv = Utils.castView(view, R.id.ac_history_set_tv, "field 'acHistorySetTv'", TextView.class);
    acHistorySetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.acHistoryList = Utils.findRequiredViewAsType(source, R.id.ac_history_list, "field 'acHistoryList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // target is nulled right after this check, so a second unbind reaches the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acHistoryBacRl = null;
    target.acHistorySetTv = null;
    target.acHistoryList = null;

    acHistoryBacRlView.setOnClickListener(null);
    acHistoryBacRlView = null;
    acHistorySetTvView.setOnClickListener(null);
    acHistorySetTvView = null;
  }
}
