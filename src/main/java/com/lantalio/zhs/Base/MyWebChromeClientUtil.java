/*
 * Handles a WebView's file inputs and page titles. onShowFileChooser keeps the page's callback in
 * a static field and shows an action sheet that offers the camera or a media picker, both started
 * with FILECHOOSER_RESULTCODE. The static update method delivers a result to the waiting callback
 * and then clears it, and cancelling the sheet or losing the activity answers the page with null
 * instead. JavaScript alert, confirm and prompt dialogs are confirmed at once without being shown,
 * and each received title goes to an optional listener.
 */
package com.lantalio.zhs.Base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.dmcbig.mediapicker.PickerActivity;
import com.lantalio.zhs.View.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyWebChromeClientUtil extends WebChromeClient {
    public OnReceivetitle titleListener;
    public String photopath;
    /**
     * Held weakly, so keeping the client does not keep the activity alive. The sheet items test
     * get() for null before starting anything.
     */
    public WeakReference<Activity> activity;
    public static ValueCallback<Uri> uriValueCallback;
    /**
     * Static so that update can reach it from an activity result without a reference to this
     * client. Only one pending request is tracked, and a newer chooser replaces an older one.
     */
    public static ValueCallback<Uri[]> valueCallbacks;
    /**
     * The request code passed to both startActivityForResult calls, so the result can be matched
     * when it comes back.
     */
    public static final int FILECHOOSER_RESULTCODE = 1314;
    public String videopath;
    public static Uri myImageUri = null;//上传拍照图片专用
    public int chooseStyle = 0;

    public MyWebChromeClientUtil(WeakReference<Activity> activity) {
        // Needs Application.getContext to be set already. The app-specific Pictures directory
        // becomes the camera output folder used by getPhoto and getFileUri.
        this.photopath = Application.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        valueCallbacks = filePathCallback;
        initDialog();
        // Returning true tells WebView that the app takes charge of filePathCallback, so it must
        // be answered once, either through update or through one of the sheet's null replies.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceive(title);
        }
    }


    public ActionSheetDialog dialog;

    private void initDialog() {
        // The sheet is built once and reused. Its listeners read the static valueCallbacks when
        // tapped, so they answer the latest chooser request rather than the one that built the
        // sheet.
        if (dialog == null) {
            dialog = new ActionSheetDialog(activity.get())
                    .builder()
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                            which -> {
                                // If the activity has been collected, the page gets null at once
                                // so its file input is not left waiting.
                                if (activity.get() == null) {
                                    valueCallbacks.onReceiveValue(null);
                                    uriValueCallback = null;
                                } else {
                                    activity.get().startActivityForResult(
                                            getPhoto(),
                                            FILECHOOSER_RESULTCODE);
                                }
                            }, which -> {
                                // The second listener passed with each item also answers the page
                                // with null.
                                valueCallbacks.onReceiveValue(null);
                                uriValueCallback = null;
                            })
                    .addSheetItem("文件库", ActionSheetDialog.SheetItemColor.Black,
                            which -> {
                                if (activity.get() == null) {
                                    valueCallbacks.onReceiveValue(null);
                                    uriValueCallback = null;
                                } else {
                                    Intent intent = new Intent(activity.get(),
                                            PickerActivity.class);
                                    // Opens the media picker in multi-select mode with a limit of
                                    // three items, and its result returns under
                                    // FILECHOOSER_RESULTCODE.
                                    intent.putExtra("select_mode", 100);
                                    intent.putExtra("default_list",
                                            new ArrayList<String>());
                                    intent.putExtra(
                                            "select_max_cb_id", "3");
                                    intent.putExtra("max_select_count", 3);
                                    intent.putExtra("single_select", false);
                                    activity.get().startActivityForResult(intent,
                                            FILECHOOSER_RESULTCODE);
                                }
                            }, which -> {
                                valueCallbacks.onReceiveValue(null);
                                uriValueCallback = null;
                            }).setCancleListener(
                            which -> {
                                // Closing the sheet through its cancel listener replies null, so
                                // dismissing it without a choice still completes the request.
                                valueCallbacks.onReceiveValue(null);
                                uriValueCallback = null;

                            });
        }
        dialog.show();
    }


    //----------------本地提示框（Alert、Confirm和Prompt）拦截功能----------------
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirms without showing anything and returns true, so WebView displays no dialog and
        // the script continues as if OK had been pressed.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A prompt is accepted the same way, without an input field ever being shown.
        result.confirm();
        return true;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Points the capture at getFileUri's result and records that Uri in myImageUri, so the
        // photo location can be read after the camera returns.
        myImageUri = getFileUri();
        cameraIntent.putExtra("orientation", 0);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri);
        return cameraIntent;
    }


    private Intent getPhoto() {
        // 创建相机拍照的Intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is fixed, so each capture replaces the last one: an existing file is
        // deleted and an empty one is created before the camera writes to it.
        File outputImage = new File(photopath, "output_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myImageUri = FileProvider
                    .getUriForFile(com.lantalio.zhs.Base.Application.getContext(), com.lantalio.zhs.Base.Application.getContext().getPackageName() + ".fileprovider", outputImage);
        } else {
            myImageUri = Uri.fromFile(outputImage);
        }
        // MediaStore.EXTRA_OUTPUT常量的具体含义：用于指定图片输出的地址，这里就指定了outputImage这个文件对象的Uri对象。
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return cameraIntent;
    }


    private String getFilePath() {
        // Builds a path inside an "UPUPUP" folder under the public DCIM directory, creating the
        // folder if it is missing, and returns the fixed name send_new_image.jpg inside it.
        File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outDir = new File(rootDir.getAbsolutePath() + File.separator + "UPUPUP");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        String mCameraFilePath = outDir.getAbsolutePath() + File.separator + "send_new_image.jpg";
        return mCameraFilePath;
    }


    private Uri getFileUri() {
        Uri imageUri = null;
        File file = new File(photopath);
        // Uses the authority "smartfile.fileprovider" on the picture folder itself rather than on
        // a file. If that fails, the exception is printed and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                imageUri = FileProvider.getUriForFile(activity.get(), "smartfile.fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    // style为1时回调空结果，否则回调所选的Uri
    public static void update(Uri[] data, int style) {
        if (style == 1) {
            if (valueCallbacks != null) {
                valueCallbacks.onReceiveValue(null);
                valueCallbacks = null;
            }
            if (uriValueCallback != null) {
                uriValueCallback.onReceiveValue(null);
                uriValueCallback = null;
            }
            return;
        }
        // Each callback is cleared right after it is called, so a later update cannot answer the
        // same request twice. The single-Uri callback receives only data[0].
        if (valueCallbacks != null) {
            valueCallbacks.onReceiveValue(data);
            valueCallbacks = null;
        }
        if (uriValueCallback != null) {
            uriValueCallback.onReceiveValue(data[0]);
            uriValueCallback = null;
        }


    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the client.
     */
    public MyWebChromeClientUtil setOnReceivetitle(OnReceivetitle titleListener) {
        this.titleListener = titleListener;
        return this;
    }

    public interface OnReceivetitle {
        void onReceive(String title);
    }


}
