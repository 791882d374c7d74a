/*
 * Wires CaptureActivity's view fields to views looked up by id under a source view and sends
 * clicks on five of them to target.onClick. Construction must happen after the layout exists;
 * unbind then clears every field, detaches the five listeners, and may run only once.
 */
package com.lantalio.zhs.zxing.android;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public final class CaptureActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked there to detect a second unbind.
   */
  private CaptureActivity target;

  /**
   * This and the four fields below keep each clickable view so unbind can remove its listener.
   */
  private View view2131165385;

  private View view2131165415;

  private View view2131165334;

  private View view2131165384;

  private View view2131165341;

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    // Uses the window's decor view as the search root, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised if the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.qr_history_ll, "field 'qrHistoryLl' and method 'onClick'");
    target.qrHistoryLl = Utils.castView(view, R.id.qr_history_ll, "field 'qrHistoryLl'", LinearLayout.class);
    view2131165385 = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five clickable views share target.onClick, which has to tell them apart by the
        // clicked view.
        target.onClick(clickedView);
      }
    });
    // Views without click handlers are found and cast in one step and are not kept in a field
    // here.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.search_zhs_ll, "field 'searchZhsLl' and method 'onClick'");
    target.searchZhsLl = Utils.castView(view, R.id.search_zhs_ll, "field 'searchZhsLl'", LinearLayout.class);
    view2131165415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", SurfaceView.class);
    target.qrMoreBtnLl = Utils.findRequiredViewAsType(source, R.id.qr_more_btn_ll, "field 'qrMoreBtnLl'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.light = Utils.findRequiredViewAsType(source, R.id.light, "field 'light'", TextView.class);
    target.lightTv = Utils.findRequiredViewAsType(source, R.id.light_tv, "field 'lightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.light_ll, "field 'lightLl' and method 'onClick'");
    target.lightLl = Utils.castView(view, R.id.light_ll, "field 'lightLl'", LinearLayout.class);
    view2131165334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.acQrTitleRl = Utils.findRequiredViewAsType(source, R.id.ac_qr_title_rl, "field 'acQrTitleRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.qr_hellp_ll, "field 'qrHellpLl' and method 'onClick'");
    target.qrHellpLl = Utils.castView(view, R.id.qr_hellp_ll, "field 'qrHellpLl'", LinearLayout.class);
    view2131165384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.lizhima, "field 'lizhima' and method 'onClick'");
    target.lizhima = Utils.castView(view, R.id.lizhima, "field 'lizhima'", LinearLayout.class);
    view2131165341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CaptureActivity target = this.target;
    // A second unbind fails fast rather than touching a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.qrHistoryLl = null;
    target.imageView = null;
    target.searchZhsLl = null;
    target.previewView = null;
    target.qrMoreBtnLl = null;
    target.btnBack = null;
    target.light = null;
    target.lightTv = null;
    target.lightLl = null;
    target.acQrTitleRl = null;
    target.qrHellpLl = null;
    target.lizhima = null;

    // The anonymous listeners capture target, so detaching them keeps the views from holding the
    // activity.
    view2131165385.setOnClickListener(null);
    view2131165385 = null;
    view2131165415.setOnClickListener(null);
    view2131165415 = null;
    view2131165334.setOnClickListener(null);
    view2131165334 = null;
    view2131165384.setOnClickListener(null);
    view2131165384 = null;
    view2131165341.setOnClickListener(null);
    view2131165341 = null;
  }
}
