/*
 * Lets the user crop an avatar image and hands the result back through AppConfig.userIconBitmap
 * rather than an intent result. The source is AppConfig.userIconBitmapBig when the iconType extra
 * is 1, otherwise the image at AppConfig.userIconUri. The crop button asks CutView to clip, and
 * cutResultWithBitmap receives the cropped bitmap, stores it and closes the screen.
 */
package com.lantalio.zhs.ui.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.ui.views.CutView;
import com.lantalio.zhs.utils.CutListener;
import com.lantalio.zhs.utils.Utils;

import java.io.IOException;

public class CutActviity extends BaseActivity implements CutListener {

    @BindView(R.id.cutview)
    CutView cutView;
    @BindView(R.id.cutBtn)
    Button cutBtn;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    private CutView.PathType cutPathType;
    /**
     * Defaults to 0 when the extra is absent, which selects the URI branch.
     */
    private int iconType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cut);
        ButterKnife.bind(this);
        iconType = getIntent().getIntExtra("iconType", 0);
        AppConfig.userIconBitmap = null; // 没裁剪（取消、返回）就没有要上传的头像
        ContentResolver resolver = getContentResolver();
        if (iconType == 1) {
            cutView.setImageBitmap(AppConfig.userIconBitmapBig);
        } else {
            try {
                // Loads the full image through the content resolver; a null result and an
                // IOException show the same not-found hint.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, AppConfig.userIconUri);
                if (bitmap != null) {
                    cutView.setImageBitmap(bitmap);
                } else {
                    Utils.showHintInfo(this, "未找到该图片");
                }
            } catch (IOException e) {
                // A failed load is logged and shown. The view is still configured, with no image set.
                e.printStackTrace();
                Utils.showHintInfo(this, "未找到该图片");
            }
        }
        // Registers this activity as the CutListener whose cutResultWithBitmap receives the crop.
        cutView.setCutListener(this);
        // Colors are packed ARGB ints, the format Android color setters take.
        cutView.setShadeColor(0x6674D6B5);
        cutView.setPathColor(0xFFF9771E);
        cutView.setCutRadius(150);
        cutView.setPathEffect(new CornerPathEffect(3));
        cutView.setPathWidth(2);
        cutView.setCutFillColor(Color.WHITE);
        cutView.setPathType(cutPathType);
        cutView.setRoundRectRadius(10f);
    }

    @OnClick({R.id.cutBtn, R.id.cancelBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cutBtn:
                cutView.clipImage();
                break;
            case R.id.cancelBtn:
                // Cancelling leaves userIconBitmap null, as set in onCreate, so the caller sees no
                // new avatar.
                finish();
                break;

        }
    }

    @Override
    public void cutResultWithBitmap(Bitmap userIconBitmap) {
        // Stored before finish so that the starting screen can read it once it resumes.
        AppConfig.userIconBitmap = userIconBitmap;
        finish();
    }

}
