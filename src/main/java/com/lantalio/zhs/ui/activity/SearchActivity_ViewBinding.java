/*
 * Binds SearchActivity's views to its fields by id and sends clicks on the back, delete and search
 * areas to its onClick. The constructor does all lookups and keeps the three clickable views so
 * unbind can detach their listeners. unbind then clears every field and may be called only once.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View acSearchBacRlView;
  private View acSearchDeletRlView;
  private View acSearchSearchRlView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in the message, if the id is missing. A
    // layout without the view therefore fails at bind time.
    view = Utils.findRequiredView(source, R.id.ac_search_bac_rl, "field 'acSearchBacRl' and method 'onClick'");
    target.acSearchBacRl = Utils.castView(view, R.id.ac_search_bac_rl, "field 'acSearchBacRl'", RelativeLayout.class);
    acSearchBacRlView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has accepted, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looks up and casts in one step; a view of another type makes the cast throw with this field
    // named.
    target.acSearchSp = Utils.findRequiredViewAsType(source, R.id.ac_search_sp, "field 'acSearchSp'", Spinner.class);
    target.acSearchEdt = Utils.findRequiredViewAsType(source, R.id.ac_search_edt, "field 'acSearchEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ac_search_delet_rl, "field 'acSearchDeletRl' and method 'onClick'");
    target.acSearchDeletRl = Utils.castView(view, R.id.ac_search_delet_rl, "field 'acSearchDeletRl'", RelativeLayout.class);
    acSearchDeletRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_search_search_rl, "field 'acSearchSearchRl' and method 'onClick'");
    target.acSearchSearchRl = Utils.castView(view, R.id.ac_search_search_rl, "field 'acSearchSearchRl'", RelativeLayout.class);
    acSearchSearchRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.acSearchList = Utils.findRequiredViewAsType(source, R.id.ac_search_list, "field 'acSearchList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acSearchBacRl = null;
    target.acSearchSp = null;
    target.acSearchEdt = null;
    target.acSearchDeletRl = null;
    target.acSearchSearchRl = null;
    target.acSearchList = null;

    // Removes the listeners from the views kept above, so those views no longer hold a path back
    // to the activity.
    acSearchBacRlView.setOnClickListener(null);
    acSearchBacRlView = null;
    acSearchDeletRlView.setOnClickListener(null);
    acSearchDeletRlView = null;
    acSearchSearchRlView.setOnClickListener(null);
    acSearchSearchRlView = null;
  }
}
