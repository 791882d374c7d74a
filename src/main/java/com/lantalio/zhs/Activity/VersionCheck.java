/*
 * Handles the server's reply to the automatic update check, covering both the native APK and a wgt
 * package for the app under apps/<appid>. onResponse first sets Config.isUsed from is_lizi. It
 * then runs the scan-install-or-prompt flow for the APK, skipping it for a version the user saved
 * with 忽略此版本. Entering that APK flow clears checkWgt, which skips the wgt comparison; otherwise a
 * qualifying wgt download address is sent to the web side through MyApi.send_JSCallBack. Finally
 * it loads three arrays from that app's androidPrivacy.json into Config. Everything runs inside
 * one try block, so the first failure stops every later step.
 */
package com.lantalio.zhs.Activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.example.mylibrary2.mymodule.MyApi;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.FileUtil;
import com.velsadex.myutil.StringUtil;
import com.lantalio.zhs.View.CommonDialog_2;
import com.lantalio.zhs.View.CommonDialog_download;
import com.lantalio.zhs.UniApp;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 固定版本检测更新
 *
 */

public class VersionCheck implements Callback {
    /**
     * Activity whose url, version, dialog, dd, sc and shareData fields this callback reads and
     * writes. The wgt part also uses its am, readXML and getJson.
     */
    public final MyWebAppActivity mainActivity;

    public VersionCheck(MyWebAppActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Failures are ignored. On a network error neither the APK prompt, the wgt callback nor the
     * Config values are updated.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read once as a String, because body().string() cannot be called a second time.
        final String responseData = response.body().string();
        try {
            //app版本数据
            final JSONObject dt = new JSONObject(responseData);//字装json
            JSONObject dataDt = dt.getJSONObject("data");

            // Any value other than "0" turns Config.isUsed on: "0" gives false, while "1" or "2"
            // give true. It is set before the version checks, so it applies even when no update
            // follows. A missing is_lizi throws and skips everything below.
            Config.isUsed = !dataDt.getString("is_lizi").equals("0");
            //app有新版本时不再检查wgt包
            boolean checkWgt = true;
            // When "version" is absent, checkWgt stays true, so the wgt check can still run.
            if (dataDt.has("version")) {
                // Written before the ignore check, so even an ignored version replaces url and
                // version on the activity.
                mainActivity.url = dataDt.getString("download_url");
                mainActivity.version = dataDt.getString("version");
                // shareData holds whatever the ignore button saved under the same key. An equal
                // string means the user already declined this exact version, so there is no APK
                // scan and no prompt, and checkWgt stays true.
                String ignoredVersion = mainActivity.shareData.readValue("version");
                if (!ignoredVersion.equals(mainActivity.version)) {
                    String localVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
                    if (StringUtil.version(localVersion, mainActivity.version)) {
                        // Cleared only once StringUtil.version returns true. From then on, an app
                        // update suppresses the wgt check for this response, whatever the user
                        // later does with the prompt.
                        checkWgt = false;
                        File downloadPath = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());//下载路径
                        File[] downLoadFiles = downloadPath.listFiles();
                        // A null from listFiles (directory missing or not listable) is handled
                        // like an empty folder.
                        if (downLoadFiles != null && downLoadFiles.length > 0) {
                            boolean isInstall = false;//是否SD卡在指定下载路径离存在更新包
                            String path = "";
                            // The loop does not stop at a match, so the last listed archive with
                            // this package name and the reported version wins.
                            for (File file : downLoadFiles) {
                                final String fileName = file.getAbsolutePath();
                                PackageManager pm = mainActivity.getPackageManager();
                                // Files that are not parseable APKs give null here and are passed
                                // over.
                                PackageInfo packageInfo = pm.getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
                                if (packageInfo != null && mainActivity.getPackageName().equals(packageInfo.packageName)) {
                                    String verisonName = packageInfo.versionName;
                                    // An exact string match is required. For example, an archive
                                    // at 2.1.0 matches only a reported 2.1.0.
                                    if (mainActivity.version.equals(verisonName)) {
                                        isInstall = true;
                                        path = file.getAbsolutePath();
                                    }
                                }
                            }
                            // A matching archive is installed straight away, without showing the
                            // prompt.
                            if (isInstall && !TextUtils.isEmpty(path)) {
                                mainActivity.installApkO(mainActivity, path);
                            } else {
                                // Reached only when the folder held files that did not match. The
                                // folder is emptied before the prompt offers a new download.
                                FileUtil.deleteFolderFile(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false);//清除目录下面的文件

                                mainActivity.runOnUiThread(() -> {
                                    // Built on the UI thread and kept in mainActivity.dialog,
                                    // which the button handlers read at click time.
                                    mainActivity.dialog = new CommonDialog_2(mainActivity)
                                            .setSingle(false)
                                            .setTitle("更新提醒")
                                            .setMessage("检测到可用的更新")
                                            .setPositive("更新")
                                            .setNegtive("忽略此版本").setOnClickBottomListener(new CommonDialog_2.OnClickBottomListener() {
                                                @Override
                                                public void onPositiveClick() {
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
                                                                    // sc is unbound at most once, because nulling it
                                                                    // after unbindService keeps a second tap from
                                                                    // unbinding again.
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
                                                    // An empty cancel listener, so cancelling the
                                                    // download dialog does not unbind sc.
                                                    mainActivity.dd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialogInterface) {

                                                        }
                                                    });
                                                    mainActivity.dd.setCanceledOnTouchOutside(false);
                                                    mainActivity.dd.show();

                                                    // downloadZIP is called only after the download
                                                    // dialog is shown, from the click handler on the UI
                                                    // thread.
                                                    mainActivity.downloadZIP();//下载最新版本
                                                }

                                                // Ignoring stores the reported version. The
                                                // ignoredVersion check reads it on later runs and
                                                // skips this version until the server reports a
                                                // different one.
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

                                    mainActivity.dialog.setCanceledOnTouchOutside(false);//设置屏幕触摸不关闭
                                    mainActivity.dialog.show();
                                });
                            }
                        } else {

                            // Empty or unlistable Downloads folder, so there is nothing to delete
                            // and the prompt appears straight away.
                            mainActivity.runOnUiThread(() -> {
                                mainActivity.dialog = new CommonDialog_2(mainActivity)
                                        .setSingle(false)
                                        .setTitle("更新提醒")
                                        .setMessage("检测到可用的更新")
                                        .setPositive("更新")
                                        .setNegtive("忽略此版本").setOnClickBottomListener(new CommonDialog_2.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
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

                                // Touches outside are ignored, so the prompt stays until one of
                                // its buttons is pressed.
                                mainActivity.dialog.setCanceledOnTouchOutside(false);//设置屏幕触摸不关闭
                                mainActivity.dialog.show();
                            });
                        }
                    }
                }
            }

            /**
             * =====================================================================================================================
             *
             * wgt更新功能code
             *
             *
             * */

            JSONObject wgt = dataDt.optJSONObject("wgt");
            // readXML parses data/dcloud_control.xml, opened through am. Its result decides which
            // app folder the wgt and privacy steps read.
            List<UniApp> apps = mainActivity.readXML(mainActivity.am.open("data/dcloud_control.xml"));

            // An empty list skips both the wgt check and the Config arrays.
            if (apps.size() > 0) {
                // Only the first listed app is used. Its appid locates files under
                // getFilesDir()/apps/<appid>/www/.
                String appid = apps.get(0).appid;
                //是否更新版本
                if (wgt != null && wgt.length() > 0) {
                    // wgt is non-null only when data.wgt is a JSON object, since optJSONObject
                    // gives null otherwise, and length() > 0 requires at least one key. A false
                    // checkWgt means an APK update was found in this response.
                    if (dataDt.has("wgt") && checkWgt) {
                        //读取应用数据
                        final JSONObject wgtdata = new JSONObject(mainActivity.getJson(mainActivity.getFilesDir() + "/apps/" + appid + "/www/manifest.json"));
                        //判断是否更新wgt包
                        JSONObject version_num = wgtdata.getJSONObject("version");
                        // Reads version.name from the installed manifest.json. A missing file or
                        // key throws, which also skips the androidPrivacy.json step below.
                        String version = version_num.getString("name");
                        // Example: with manifest name 1.0.0 and wgt.version 1.0.1, a true result
                        // from StringUtil.version sends {"url": <wgt.download_url>} to the web
                        // side as an "update" callback. A false result sends nothing.
                        if (StringUtil.version(version, wgt.getString("version"))) {
                            final JSONObject st = new JSONObject();
                            st.put("url",wgt.getString("download_url"));
                            MyApi.send_JSCallBack("update",st.toString(),"");
                        }
                    }
                }
                //获取native，exclusive，wpCode数据
                final JSONObject lzSt = new JSONObject(mainActivity.getJson(mainActivity.getFilesDir() + "/apps/" + appid + "/www/androidPrivacy.json"));
                // androidPrivacy.json is read whenever an app entry exists, regardless of checkWgt
                // or the outcome of the wgt block. Without a "native" key, the Config arrays keep
                // their previous values.
                if (lzSt.has("native")){
                    final JSONObject nativedt = lzSt.getJSONObject("native");
                    // The arrays are assigned one by one. If "exclusive" is missing, Config.lizi
                    // is already replaced while Config.store and Config.tts keep their old values,
                    // and the exception ends the method.
                    Config.lizi = nativedt.getJSONArray("particle");
                    Config.store = nativedt.getJSONArray("exclusive");
                    Config.tts = nativedt.getJSONArray("wpCode");

                }
            }

        }catch (Exception e){
            // Any failure, from JSON parsing to a missing manifest or asset, ends processing here
            // with only a stack trace. Steps already done, such as setting Config.isUsed or
            // showing a dialog, stay in effect.
            e.printStackTrace();
        }

    }
}
