/*
 * Fills the six view fields of a HistoryListAdapter.ViewHolder from an inflated row by id, and
 * clears them again in unbind. Each lookup throws with a message naming the field if the view is
 * missing or has the wrong type. ButterKnife.bind in the holder's constructor is what runs this
 * binding.
 */
package com.lantalio.zhs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class HistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryListAdapter.ViewHolder target;

  @UiThread
  public HistoryListAdapter$ViewHolder_ViewBinding(HistoryListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Ids and types must match the row layout the adapter inflates, or binding throws when the row
    // is created.
    target.checkImag = Utils.findRequiredViewAsType(source, R.id.checkImag, "field 'checkImag'", ImageView.class);
    target.checkImagRl = Utils.findRequiredViewAsType(source, R.id.checkImag_rl, "field 'checkImagRl'", RelativeLayout.class);
    target.goodImage = Utils.findRequiredViewAsType(source, R.id.goodImage, "field 'goodImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.zhengTv = Utils.findRequiredViewAsType(source, R.id.zheng_tv, "field 'zhengTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryListAdapter.ViewHolder target = this.target;
    // Unbinding is allowed only once; target is nulled next, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkImag = null;
    target.checkImagRl = null;
    target.goodImage = null;
    target.nameTv = null;
    target.contentTv = null;
    target.zhengTv = null;
  }
}
