/*
 * Shows goods images in a ViewPager sized to the screen width, with one ImageView page per image
 * URL. Tapping a page opens ImagPagerUtil on the same URLs at that position.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.adapter.ImagePagerAdapter;
import com.lantalio.zhs.application.AppContext;
import com.lantalio.zhs.beans.GoodsImageBean;
import com.lantalio.zhs.imagebrowsing.ImagPagerUtil;
import com.lantalio.zhs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsInformationActivity extends BaseActivity {


    @BindView(R.id.goods_infamation_viewPager)
    ViewPager goodsInfamationViewPager;
    @BindView(R.id.goods_infamation_image_left_arrow)
    ImageView goodsInfamationImageLeftArrow;
    @BindView(R.id.goods_infamation_image_right_arrow)
    ImageView goodsInfamationImageRightArrow;
    @BindView(R.id.goods_infamation_image_rl)
    RelativeLayout goodsInfamationImageRl;

    private List<View> imageViewList = new ArrayList<>();
    /**
     * Screen width in pixels, set in onCreate before initData, which uses it to size the pager.
     */
    private int mSw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_goods_information);
        ButterKnife.bind(this);
        DisplayMetrics dm = Utils.getScreenInfo(GoodsInformationActivity.this);
        mSw = dm.widthPixels;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        List<GoodsImageBean> goodsImageList = new ArrayList<>();
        // Declared final because the anonymous page listener captures it. It holds the URLs in the
        // same order as imageViewList, so a page position indexes it directly.
        final List<String> picList = new ArrayList<>();
        if (goodsImageList.size() > 0) {
            ViewGroup.LayoutParams viewpagerLl = goodsInfamationViewPager.getLayoutParams();
            viewpagerLl.width = mSw;
            // Height keeps a 640:400 ratio to the width. For example, 1080 wide gives 1080*400/640
            // = 675 pixels.
            viewpagerLl.height = mSw * 400 / 640;
            goodsInfamationViewPager.setLayoutParams(viewpagerLl);
            for (int i = 0; i < goodsImageList.size(); i++) {
                ImageView imageView = new ImageView(this);
                // AppContext.imageLoader fills the ImageView from the URL. The view and the URL
                // are added to their lists in the same step, so their indexes stay aligned.
                AppContext.imageLoader.displayImage(goodsImageList.get(i).getImgurl(), imageView);
                imageViewList.add(imageView);
                picList.add(goodsImageList.get(i).getImgurl());
            }
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(imageViewList);
        goodsInfamationViewPager.setAdapter(adapter);

        adapter.setmOnItemListener(new ImagePagerAdapter.OnItemListener() {
            @Override
            public void OnChecked(int position) {
                // The tapped page index selects the starting image in picList, and no caption text
                // is set.
                ImagPagerUtil util = new ImagPagerUtil(GoodsInformationActivity.this, picList, position);
                util.setContentText("");
                util.show();
            }
        });
    }

}
