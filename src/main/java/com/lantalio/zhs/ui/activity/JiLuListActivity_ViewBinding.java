/*
 * Binds JiLuListActivity's two title areas, list and search field into its fields, and forwards
 * clicks on the two title areas to the activity's onClick(View). unbind() nulls those four fields
 * and detaches both listeners.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class JiLuListActivity_ViewBinding implements Unbinder {
  private JiLuListActivity target;

  private View titleLeftImgRlView;

  private View titleRightRlView;

  @UiThread
  public JiLuListActivity_ViewBinding(JiLuListActivity target) {
    // Looks up views in the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JiLuListActivity_ViewBinding(final JiLuListActivity target, View source) {
    this.target = target;

    View view;
    // Missing ids or wrong view types throw IllegalStateException naming the field, so binding
    // never completes halfway.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_rl, "field 'titleRightRl' and method 'onClick'");
    target.titleRightRl = Utils.castView(view, R.id.title_right_rl, "field 'titleRightRl'", RelativeLayout.class);
    titleRightRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and search field get no listener, so no separate View reference is kept for them.
    target.jifenJiluList = Utils.findRequiredViewAsType(source, R.id.jifen_jilu_list, "field 'jifenJiluList'", ListView.class);
    target.searchEdt = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'searchEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiLuListActivity target = this.target;
    // A second call throws because the first one cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftImgRl = null;
    target.titleRightRl = null;
    target.jifenJiluList = null;
    target.searchEdt = null;

    // Removing the listeners drops their captured reference to the activity.
    titleLeftImgRlView.setOnClickListener(null);
    titleLeftImgRlView = null;
    titleRightRlView.setOnClickListener(null);
    titleRightRlView = null;
  }
}
