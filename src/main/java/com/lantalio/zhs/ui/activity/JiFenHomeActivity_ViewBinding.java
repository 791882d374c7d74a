/*
 * Binds the views of JiFenHomeActivity's window into the activity's fields and routes clicks on
 * ten of them to the activity's single onClick(View) method. The constructor runs once on the UI
 * thread and fills the fields in one pass, failing fast if any expected view is absent. unbind()
 * reverses that work: it nulls every field it filled and removes each click listener it attached.
 * The binding and the activity share state through the activity's fields, which are valid only
 * between construction and unbind().
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.views.CircleImageView;

/**
 * Holds the activity between construction and unbind(). A null target marks the binding as already
 * released.
 */
public class JiFenHomeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind(), so a second unbind() call sees null and throws instead of repeating
   * the cleanup.
   */
  private JiFenHomeActivity target;

  /**
   * This and the nine View fields below keep the clickable views separately from the target's
   * fields. unbind() can then detach their listeners after the target fields have been nulled.
   */
  private View titleLeftImgRlView;

  private View banddingTvView;

  private View zhuanrangTvView;

  private View fenxiangLlView;

  private View jiluTextView;

  private View tuijianTvView;

  private View userIconImgView;

  private View lookMoreJiluTvView;

  private View lookMoreTuijianTvView;

  private View titleRightRlView;

  /**
   * Convenience form that searches the activity's whole window, so it only finds views after the
   * activity has set its content view.
   */
  @UiThread
  public JiFenHomeActivity_ViewBinding(JiFenHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException naming the field when the id is missing from
   * source. A wrong view type also throws, so the activity never holds a partially bound layout.
   */
  @UiThread
  public JiFenHomeActivity_ViewBinding(final JiFenHomeActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up as plain View first so the same reference can both be cast
    // into the field and be given a listener.
    view = Utils.findRequiredView(source, R.id.title_left_img_rl, "field 'titleLeftImgRl' and method 'onClick'");
    target.titleLeftImgRl = Utils.castView(view, R.id.title_left_img_rl, "field 'titleLeftImgRl'", RelativeLayout.class);
    titleLeftImgRlView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, then forwards the view to target.onClick. The activity tells the ten sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are found and cast in one call and get no listener, so unbind() needs no
    // View field for them.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bandding_tv, "field 'banddingTv' and method 'onClick'");
    target.banddingTv = Utils.castView(view, R.id.bandding_tv, "field 'banddingTv'", TextView.class);
    banddingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noJifenLl = Utils.findRequiredViewAsType(source, R.id.no_jifen_ll, "field 'noJifenLl'", LinearLayout.class);
    target.jifenNumberTv = Utils.findRequiredViewAsType(source, R.id.jifen_number_tv, "field 'jifenNumberTv'", TextView.class);
    target.haveJifenLl = Utils.findRequiredViewAsType(source, R.id.have_jifen_ll, "field 'haveJifenLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.zhuanrang_tv, "field 'zhuanrangTv' and method 'onClick'");
    target.zhuanrangTv = Utils.castView(view, R.id.zhuanrang_tv, "field 'zhuanrangTv'", TextView.class);
    zhuanrangTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.yaoqingNumberTv = Utils.findRequiredViewAsType(source, R.id.yaoqing_number_tv, "field 'yaoqingNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fenxiang_ll, "field 'fenxiangLl' and method 'onClick'");
    target.fenxiangLl = Utils.castView(view, R.id.fenxiang_ll, "field 'fenxiangLl'", LinearLayout.class);
    fenxiangLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jilu_text, "field 'jiluText' and method 'onClick'");
    target.jiluText = Utils.castView(view, R.id.jilu_text, "field 'jiluText'", TextView.class);
    jiluTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.jiluLine = Utils.findRequiredViewAsType(source, R.id.jilu_line, "field 'jiluLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tuijian_tv, "field 'tuijianTv' and method 'onClick'");
    target.tuijianTv = Utils.castView(view, R.id.tuijian_tv, "field 'tuijianTv'", TextView.class);
    tuijianTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tuijianLine = Utils.findRequiredViewAsType(source, R.id.tuijian_line, "field 'tuijianLine'", ImageView.class);
    target.jiluListView = Utils.findRequiredViewAsType(source, R.id.jilu_listView, "field 'jiluListView'", ListView.class);
    target.jiliLl = Utils.findRequiredViewAsType(source, R.id.jili_ll, "field 'jiliLl'", LinearLayout.class);
    target.tuijianListView = Utils.findRequiredViewAsType(source, R.id.tuijian_listView, "field 'tuijianListView'", ListView.class);
    target.tuijianLl = Utils.findRequiredViewAsType(source, R.id.tuijian_ll, "field 'tuijianLl'", LinearLayout.class);
    target.jiliRl = Utils.findRequiredViewAsType(source, R.id.jili_rl, "field 'jiliRl'", RelativeLayout.class);
    target.tuijianRl = Utils.findRequiredViewAsType(source, R.id.tuijian_rl, "field 'tuijianRl'", RelativeLayout.class);
    // The field type is CircleImageView, so the layout must declare that class for this id, or the
    // cast check throws.
    view = Utils.findRequiredView(source, R.id.user_icon_img, "field 'userIconImg' and method 'onClick'");
    target.userIconImg = Utils.castView(view, R.id.user_icon_img, "field 'userIconImg'", CircleImageView.class);
    userIconImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downUrlTv = Utils.findRequiredViewAsType(source, R.id.down_url_tv, "field 'downUrlTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.look_more_jilu_tv, "field 'lookMoreJiluTv' and method 'onClick'");
    target.lookMoreJiluTv = Utils.castView(view, R.id.look_more_jilu_tv, "field 'lookMoreJiluTv'", TextView.class);
    lookMoreJiluTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_more_tuijian_tv, "field 'lookMoreTuijianTv' and method 'onClick'");
    target.lookMoreTuijianTv = Utils.castView(view, R.id.look_more_tuijian_tv, "field 'lookMoreTuijianTv'", TextView.class);
    lookMoreTuijianTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.haveJiluRl = Utils.findRequiredViewAsType(source, R.id.have_jilu_rl, "field 'haveJiluRl'", RelativeLayout.class);
    target.haveTuijianRl = Utils.findRequiredViewAsType(source, R.id.have_tuijian_rl, "field 'haveTuijianRl'", RelativeLayout.class);
    target.commendTv = Utils.findRequiredViewAsType(source, R.id.commend_tv, "field 'commendTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_rl, "field 'titleRightRl' and method 'onClick'");
    target.titleRightRl = Utils.castView(view, R.id.title_right_rl, "field 'titleRightRl'", RelativeLayout.class);
    titleRightRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once; after it returns, all 29 view fields of the activity are null and
   * must not be touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    JiFenHomeActivity target = this.target;
    // Guards against a double release, because every later step assumes the fields are still
    // populated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets the view tree be collected even if the activity
    // object outlives its window.
    target.titleLeftImgRl = null;
    target.userNameTv = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.banddingTv = null;
    target.noJifenLl = null;
    target.jifenNumberTv = null;
    target.haveJifenLl = null;
    target.zhuanrangTv = null;
    target.yaoqingNumberTv = null;
    target.fenxiangLl = null;
    target.jiluText = null;
    target.jiluLine = null;
    target.tuijianTv = null;
    target.tuijianLine = null;
    target.jiluListView = null;
    target.jiliLl = null;
    target.tuijianListView = null;
    target.tuijianLl = null;
    target.jiliRl = null;
    target.tuijianRl = null;
    target.userIconImg = null;
    target.downUrlTv = null;
    target.lookMoreJiluTv = null;
    target.lookMoreTuijianTv = null;
    target.haveJiluRl = null;
    target.haveTuijianRl = null;
    target.commendTv = null;
    target.titleRightRl = null;

    // The anonymous listeners capture target. Removing them breaks the view-to-activity reference
    // that nulling this.target alone would leave in place.
    titleLeftImgRlView.setOnClickListener(null);
    titleLeftImgRlView = null;
    banddingTvView.setOnClickListener(null);
    banddingTvView = null;
    zhuanrangTvView.setOnClickListener(null);
    zhuanrangTvView = null;
    fenxiangLlView.setOnClickListener(null);
    fenxiangLlView = null;
    jiluTextView.setOnClickListener(null);
    jiluTextView = null;
    tuijianTvView.setOnClickListener(null);
    tuijianTvView = null;
    userIconImgView.setOnClickListener(null);
    userIconImgView = null;
    lookMoreJiluTvView.setOnClickListener(null);
    lookMoreJiluTvView = null;
    lookMoreTuijianTvView.setOnClickListener(null);
    lookMoreTuijianTvView = null;
    titleRightRlView.setOnClickListener(null);
    titleRightRlView = null;
  }
}
