/*
 * A dialog that shows one line of text in the loading layout, using ActionSheetDialogStyle unless
 * the caller passes a style.
 */
package com.lantalio.zhs.View;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantalio.zhs.R;

public class Loading extends Dialog {
    public TextView textView;

    public Loading(@NonNull Activity context) {
        super(context, R.style.ActionSheetDialogStyle);


    }

    public Loading(@NonNull Activity context,int style) {
        super(context, style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        textView = findViewById(R.id.content);

    }

    /**
     * textView is only found in onCreate, so call this after the dialog has been created, for
     * example after show.
     */
    public void setContent(String content){
        textView.setText(content);
    }
}
