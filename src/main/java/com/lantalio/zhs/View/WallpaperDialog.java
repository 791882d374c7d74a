/*
 * Shows a dialog with a close image and a single button, each forwarding its tap to an
 * OnClickBottomListener. Views are looked up in onCreate after setContentView and wired there. The
 * listener is read at tap time, so it may be set before or after show. setOnClickBottomListener
 * returns the dialog for chaining.
 */
package com.lantalio.zhs.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.lantalio.zhs.R;

public class WallpaperDialog extends Dialog {
    public ImageView close;
    public Button singleBn;
    public OnClickBottomListener onClickBottomListener;

    public WallpaperDialog(Context context) {
        super(context, R.style.WallpapaerDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallpaper_layout);
        // Touches outside the dialog do not dismiss it, so closing depends on the listener.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }



    /**
     * Taps with no listener set do nothing, and neither view dismisses the dialog by itself; the
     * listener must call dismiss.
     */
    private void initEvent() {
        singleBn.setOnClickListener(v -> {
            if(onClickBottomListener != null){
                onClickBottomListener.onSingletiveClick();
            }
        });
        close.setOnClickListener(v -> {
            if(onClickBottomListener != null){
                onClickBottomListener.onCloseClick();
            }
        });
    }

    private void refreshView() {

    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        singleBn = findViewById(R.id.single);
    }
    public WallpaperDialog setOnClickBottomListener(WallpaperDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener=onClickBottomListener;
        return this;
    }
    public interface OnClickBottomListener{

        void onSingletiveClick();

        void onCloseClick();
    }
}
