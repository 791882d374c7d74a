/*
 * Binds GoodsInformationActivity's pager, two arrow images and image container into its fields. No
 * click listeners are attached, so unbind only nulls the four fields and throws if it is called
 * twice.
 */
package com.lantalio.zhs.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantalio.zhs.R;

public class GoodsInformationActivity_ViewBinding implements Unbinder {
  private GoodsInformationActivity target;

  @UiThread
  public GoodsInformationActivity_ViewBinding(GoodsInformationActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsInformationActivity_ViewBinding(GoodsInformationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not of the given class, naming
    // the field in the error.
    target.goodsInfamationViewPager = Utils.findRequiredViewAsType(source, R.id.goods_infamation_viewPager, "field 'goodsInfamationViewPager'", ViewPager.class);
    target.goodsInfamationImageLeftArrow = Utils.findRequiredViewAsType(source, R.id.goods_infamation_image_left_arrow, "field 'goodsInfamationImageLeftArrow'", ImageView.class);
    target.goodsInfamationImageRightArrow = Utils.findRequiredViewAsType(source, R.id.goods_infamation_image_right_arrow, "field 'goodsInfamationImageRightArrow'", ImageView.class);
    target.goodsInfamationImageRl = Utils.findRequiredViewAsType(source, R.id.goods_infamation_image_rl, "field 'goodsInfamationImageRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails the null check.
    this.target = null;

    target.goodsInfamationViewPager = null;
    target.goodsInfamationImageLeftArrow = null;
    target.goodsInfamationImageRightArrow = null;
    target.goodsInfamationImageRl = null;
  }
}
