/*
 * Decodes the file at the given path into an ImageView. The delete control ends the screen with a
 * result that carries the index it was opened with.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.MainConstant;

/**
 * 图片预览：显示 pic_path 的图片；删除时返回 RESULT_CODE_PLUS_IMG 和它的 position
 */
public class PlusImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_plus_image);
        ImageView image = (ImageView) findViewById(R.id.plus_image);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(MainConstant.PIC_PATH)));
        findViewById(R.id.plus_delete).setOnClickListener(v -> {
            Intent data = new Intent();
            // Echoes back the position it was given, defaulting to 0. Leaving with the back key
            // sets no result.
            data.putExtra(MainConstant.POSITION, getIntent().getIntExtra(MainConstant.POSITION, 0));
            setResult(MainConstant.RESULT_CODE_PLUS_IMG, data);
            finish();
        });
    }
}
