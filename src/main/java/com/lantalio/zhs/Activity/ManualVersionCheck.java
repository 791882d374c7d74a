/*
 * Handles the server's reply to an update check the user starts by hand, and ends in one of three
 * ways: install an APK that is already downloaded, offer a download, or show a toast saying the
 * app is up to date. onResponse parses the JSON body and stores the reported download address and
 * version on the activity. It then passes the installed versionName and the reported version to
 * StringUtil.version. When that returns true, it scans the app's external Downloads folder for an
 * archive of this package with exactly the reported version. A hit goes to installApkO; a miss
 * clears the folder and shows a prompt whose buttons act on fields of the shared MyWebAppActivity.
 */
package com.lantalio.zhs.Activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.velsadex.myutil.FileUtil;
import com.velsadex.myutil.MyToast;
import com.velsadex.myutil.StringUtil;
import com.lantalio.zhs.View.CommonDialog_2;
import com.lantalio.zhs.View.CommonDialog_download;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 *
 * 固定版本检测更新
 *
 */

public class ManualVersionCheck implements Callback {
    /**
     * Owning activity. Every read and write below (url, version, dialog, dd, sc, shareData) goes
     * through it, so this callback keeps no state of its own.
     */
    public final MyWebAppActivity mainActivity;

    public ManualVersionCheck(MyWebAppActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Failed requests are dropped. No toast or dialog appears and no activity field changes.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body into memory and can be consumed only once, so the text is
        // kept in responseData for parsing.
        final String responseData = response.body().string();
        try {
            //app版本数据
            final JSONObject dt = new JSONObject(responseData);//字装json
            // getJSONObject throws when "data" is missing or is not an object. The catch at the
            // end then swallows it, and the user sees nothing.
            JSONObject dataDt = dt.getJSONObject("data");

            // Without a "version" key the reply is ignored entirely, and not even the up-to-date
            // toast appears. The version saved by 忽略此版本 is not checked here, so a manual check
            // still prompts for a version the user chose to ignore.
            if (dataDt.has("version")) {
                // Both values are written to the activity before any comparison, so they are
                // replaced even when no update is offered. getString throws if download_url is
                // absent, which aborts the whole check.
                mainActivity.url = dataDt.getString("download_url");
                mainActivity.version = dataDt.getString("version");

                // Flag 0 requests only the basic PackageInfo. versionName is the installed app's
                // version string that StringUtil.version compares with the server's.
                String localVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
                // StringUtil.version picks the branch: true leads to the install-or-download flow,
                // false leads to the toast at the end.
                if (StringUtil.version(localVersion, mainActivity.version)) {
                    File downloadPath = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());//下载路径
                    // listFiles returns null when the directory cannot be listed. That case is
                    // handled like an empty folder: the prompt is shown without deleting anything.
                    File[] downLoadFiles = downloadPath.listFiles();
                    if (downLoadFiles != null && downLoadFiles.length > 0) {
                        boolean isInstall = false;//是否SD卡在指定下载路径离存在更新包
                        String path = "";
                        // No match breaks the loop, so every file is checked and the last matching
                        // archive wins. Example: with reported version 2.1.0 and files a.apk (this
                        // package, 2.0.9) and b.apk (this package, 2.1.0), the loop ends with
                        // isInstall true and path pointing at b.apk.
                        for (File file : downLoadFiles) {
                            final String fileName = file.getAbsolutePath();
                            PackageManager pm = mainActivity.getPackageManager();
                            // getPackageArchiveInfo returns null for files that cannot be parsed
                            // as APKs, so stray files are skipped instead of failing the loop.
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null && mainActivity.getPackageName().equals(packageInfo.packageName)) {
                                String verisonName = packageInfo.versionName;
                                // Versions are matched as exact strings, not through
                                // StringUtil.version. An archive whose version differs in any way
                                // from the reported one therefore counts as a miss.
                                if (mainActivity.version.equals(verisonName)) {
                                    isInstall = true;
                                    path = file.getAbsolutePath();
                                }
                            }
                        }
                        if (isInstall && !TextUtils.isEmpty(path)) {
                            // A matching archive is installed directly with no prompt, so the user
                            // is not asked to download it again.
                            mainActivity.installApkO(mainActivity, path);
                        } else {
                            // Reached only when the folder held files but none matched. Those
                            // files are cleared before a fresh download is offered.
                            FileUtil.deleteFolderFile(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false);//清除目录下面的文件

                            // Dialogs must be built on the UI thread, while the scanning and
                            // deleting above run on the thread that delivered the response.
                            mainActivity.runOnUiThread(() -> {
                                // The dialog is stored in mainActivity.dialog before any listener
                                // can run. The listeners look it up there at click time to dismiss
                                // it.
                                mainActivity.dialog = new CommonDialog_2(mainActivity)
                                        .setSingle(false)
                                        .setTitle("更新提醒")
                                        .setMessage("检测到可用的更新")
                                        .setPositive("更新")
                                        .setNegtive("忽略此版本").setOnClickBottomListener(new CommonDialog_2.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                // The prompt is dismissed first, so only the
                                                // download dialog remains on screen.
                                                mainActivity.dialog.dismiss();
                                                //显示下载对话框
                                                mainActivity.dd = new CommonDialog_download(mainActivity)
                                                        .setSingle(true)
                                                        .setTitle("请勿关闭或退出App")
                                                        .setPositive("取消")
                                                        .setNegtive("取消")
                                                        .setOnClickBottomListener(new CommonDialog_download.OnClickBottomListener() {
                                                            @Override
                                                            public void onPositiveClick() {
                                                                // All three buttons do the same thing. Each unbinds
                                                                // sc only while it is non-null and then nulls it, so
                                                                // a second tap does not call unbindService on a
                                                                // connection that is no longer bound, which Android
                                                                // rejects with an exception.
                                                                if (mainActivity.sc != null) {
                                                                    mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                    mainActivity.sc = null;
                                                                }
                                                                mainActivity.dd.dismiss();
                                                            }

                                                            @Override
                                                            public void onNegtiveClick() {
                                                                if (mainActivity.sc != null) {
                                                                    mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                    mainActivity.sc = null;
                                                                }
                                                                mainActivity.dd.dismiss();
                                                            }

                                                            @Override
                                                            public void onSingletiveClick() {
                                                                if (mainActivity.sc != null) {
                                                                    mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                    mainActivity.sc = null;
                                                                }
                                                                mainActivity.dd.dismiss();
                                                            }
                                                        });
                                                // The cancel listener does nothing, so cancelling
                                                // closes the dialog without the unbinding that the
                                                // buttons perform.
                                                mainActivity.dd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialogInterface) {

                                                    }
                                                });
                                                mainActivity.dd.setCanceledOnTouchOutside(false);
                                                // The dialog is shown before downloadZIP is called,
                                                // so it is already visible when the download call
                                                // begins.
                                                mainActivity.dd.show();

                                                mainActivity.downloadZIP();//下载最新版本
                                            }

                                            // Saving the reported version under the key "version"
                                            // is what VersionCheck compares against to stop
                                            // prompting for that version in its own checks.
                                            @Override
                                            public void onNegtiveClick() {
                                                //保存版本号
                                                mainActivity.shareData.saveData("version", mainActivity.version);
                                                mainActivity.dialog.dismiss();
                                            }

                                            // Left empty, so this callback has no effect on the
                                            // prompt.
                                            @Override
                                            public void onSingletiveClick() {

                                            }
                                        });

                                mainActivity.dialog.setCanceledOnTouchOutside(false);//设置屏幕触摸不关闭
                                mainActivity.dialog.show();
                            });
                        }
                    } else {

                        // Reached when the Downloads folder is empty or could not be listed. The
                        // same prompt is shown as in the other branch, but no files are deleted
                        // first.
                        mainActivity.runOnUiThread(() -> {
                            mainActivity.dialog = new CommonDialog_2(mainActivity)
                                    .setSingle(false)
                                    .setTitle("更新提醒")
                                    .setMessage("检测到可用的更新")
                                    .setPositive("更新")
                                    .setNegtive("忽略此版本").setOnClickBottomListener(new CommonDialog_2.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Same flow as the other prompt: dismiss it, open a
                                            // download dialog that ignores touches outside, then
                                            // call downloadZIP.
                                            mainActivity.dialog.dismiss();
                                            //显示下载对话框
                                            mainActivity.dd = new CommonDialog_download(mainActivity)
                                                    .setSingle(true)
                                                    .setTitle("请勿关闭或退出App")
                                                    .setPositive("取消")
                                                    .setNegtive("取消")
                                                    .setOnClickBottomListener(new CommonDialog_download.OnClickBottomListener() {
                                                        @Override
                                                        public void onPositiveClick() {
                                                            if (mainActivity.sc != null) {
                                                                mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                mainActivity.sc = null;
                                                            }
                                                            mainActivity.dd.dismiss();
                                                        }

                                                        @Override
                                                        public void onNegtiveClick() {
                                                            if (mainActivity.sc != null) {
                                                                mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                mainActivity.sc = null;
                                                            }
                                                            mainActivity.dd.dismiss();
                                                        }

                                                        @Override
                                                        public void onSingletiveClick() {
                                                            if (mainActivity.sc != null) {
                                                                mainActivity.unbindService(mainActivity.sc);//解绑服务
                                                                mainActivity.sc = null;
                                                            }
                                                            mainActivity.dd.dismiss();
                                                        }
                                                    });
                                            mainActivity.dd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface) {

                                                }
                                            });
                                            mainActivity.dd.setCanceledOnTouchOutside(false);
                                            mainActivity.dd.show();

                                            // Called from the click handler on the UI thread,
                                            // right after the download dialog is shown.
                                            mainActivity.downloadZIP();//下载最新版本
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            //保存版本号
                                            mainActivity.shareData.saveData("version", mainActivity.version);
                                            mainActivity.dialog.dismiss();
                                        }

                                        @Override
                                        public void onSingletiveClick() {

                                        }
                                    });

                            // Touches outside are ignored, so only one of the two buttons closes
                            // the prompt.
                            mainActivity.dialog.setCanceledOnTouchOutside(false);
                            mainActivity.dialog.show();
                        });
                    }
                } else {

                    // Reached when StringUtil.version returns false. The toast says the app is
                    // already the latest version and asks the user not to tap repeatedly.
                    mainActivity.runOnUiThread(()->{
                        MyToast.show(mainActivity, "已经是最新版本了！请勿重复点击！", Gravity.CENTER, Toast.LENGTH_SHORT, 0);
                    });
                }

            }
        }catch (Exception e){
            // Any parse error, missing key, missing package info or file error lands here and is
            // only printed. Activity fields already set, such as url and version, stay as they
            // are.
            e.printStackTrace();
        }

    }
}
