/*
 * Connects a TuiJianListActivity to its layout. The constructor looks up the two title-bar
 * containers, the search field and the list under a root view, stores them in the activity's
 * fields and routes taps on both containers to the activity's onClick. unbind undoes this once,
 * clearing the fields and the click listeners, and a second call throws.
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

public class TuiJianListActivity_ViewBinding implements Unbinder {
  private TuiJianListActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View titleLeftImgRlClickView;

  private View titleRightRlClickView;

  @UiThread
  public TuiJianListActivity_ViewBinding(TuiJianListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TuiJianListActivity_ViewBinding(final TuiJianListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlClickView = view;
    // Debouncing suppresses a second tap that lands before the first has been handled. Both
    // containers share the activity's one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_rl, "field 'titleRightRl' and method 'onClick'");
    target.titleRightRl = Utils.castView(view, R.id.title_right_rl, "field 'titleRightRl'", RelativeLayout.class);
    titleRightRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEdt = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'searchEdt'", EditText.class);
    target.tuijianList = Utils.findRequiredViewAsType(source, R.id.tuijian_list, "field 'tuijianList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TuiJianListActivity target = this.target;
    // target is cleared right after this check, so a repeated unbind fails here instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftImgRl = null;
    target.titleRightRl = null;
    target.searchEdt = null;
    target.tuijianList = null;

    // Clearing the listener releases the anonymous listener's hold on the activity before the view
    // reference itself is dropped.
    titleLeftImgRlClickView.setOnClickListener(null);
    titleLeftImgRlClickView = null;
    titleRightRlClickView.setOnClickListener(null);
    titleRightRlClickView = null;
  }
}
