/*
 * A client starts the service with the address, binds, registers its callback, then calls start.
 * Progress percentages and finally the File are posted to the main thread. The service stops
 * itself when the download ends or fails.
 */
package com.lantalio.zhs.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velsadex.myutil.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载安装包：把download_url下载到外部文件的Download目录。进度（0-100）和下载好的文件在主线程
 * 交给绑定者的回调；解绑后下载照常完成，只是不再回调。
 */
public class DownloadService extends Service {
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set through the binder and cleared on unbind; it is read only on the main thread inside
     * report.
     */
    private UIHelper.ICallbackResult callback;
    private String url;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动在绑定之前（UIHelper的做法），地址从这里来
        url = intent.getStringExtra("download_url");
        // The service is not recreated if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        callback = null;
        // Returning false means onRebind will not be called for later binds.
        return false;
    }

    /**
     * Receives either an Integer percentage or the finished File; the callback gets both through
     * one method.
     */
    private void report(Object s) {
        main.post(() -> {
            if (callback != null) {
                callback.OnBackResult(s);
            }
        });
    }

    public class DownloadBinder extends Binder {
        public void addCallback(UIHelper.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

        public void start() {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getPackageName() + ".apk");
            HttpUtil.getInstance().requestWithOkHttpS(1, 0, null, null, url, false, false, false, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure stops the service without any report to the callback.
                    stopSelf();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    long total = response.body().contentLength(), done = 0;
                    // Both streams are closed before the File is reported, so the callback
                    // receives a fully written file.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: 8192 of 2000000 bytes gives 819200 / 2000000 = 0, so the
                            // early chunks report 0 repeatedly.
                            report((int) (done * 100 / total));
                        }
                    }
                    report(file);
                    stopSelf();
                }
            });
        }
    }
}
