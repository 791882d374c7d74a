/*
 * Launches DownloadService with the URL, title, type and mac carried as intent extras, then binds
 * to it so that, once connected, a callback is registered on the returned binder and the download
 * is started. The callback ignores every result.
 */
package com.lantalio.zhs.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UIHelper {
    public static final String TYPE_FIRMWARE = "firmware";

    public static void openDownLoadService(Context ctxt, String url, String title) {
        // Type and mac default to empty strings.
        openDownLoadService(ctxt, url, title, "", "");
    }

    public static void openDownLoadService(Context ctxt, String url, String title, String type, String mac) {
        ICallbackResult callback = new ICallbackResult() {

            @Override
            public void OnBackResult(Object s) {
            }
        };
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast only succeeds when the service returns a DownloadBinder from the same
                // process; otherwise it throws ClassCastException.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.addCallback(callback);
                binder.start();
            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };
        Intent intent = new Intent(ctxt, DownloadService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("mac", mac);
        // Starting the service before binding lets it keep running on its own, not only while
        // bound.
        ctxt.startService(intent);
        ctxt.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public interface ICallbackResult {
        void OnBackResult(Object s);
    }
}
