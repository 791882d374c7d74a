/*
 * Central store of server base addresses, endpoint paths, broadcast keys and mutable session state
 * read across the app. Endpoint constants are built by joining a base host with a path, so
 * changing a base host moves every endpoint built on it. The non-final fields, such as token,
 * userId and userBean, act as process-wide globals that any class can overwrite and read.
 */
package com.lantalio.zhs.application;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lantalio.zhs.beans.UserBean;

import java.io.File;

public class AppConfig {

    public static final String yu = ".service.example";

    public static final String wap = "http://wap.service.example";

    public static final String fans = "http://fans.service.example";

    public static final String base = "http://base.service.example";

    public static final String declare = "http://dec.service.example";

    public static final String enterprise = "http://ep.service.example";

    public static final String goods = "http://g.service.example";

    public static final String video = "http://video.service.example";

    public static final String image = "http://pic.service.example/";
    //广播推送的action and key
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static final String IP = "http://yw.service.example";

    public static final String IP2 = "http://www.service.example";

    public static final String IP3 = "http://m.service.example";

    public static final String SEARCH = wap + "/apps/goodsSearch/goodsSearch.html";

    public static final String HELP = wap + "/apps/help/help.html";

    public static final String HISTORY = wap + "/apps/scanHistory/scanHistory.html";

    public static final String UPLOAD = base + "/publics/file/upload";

    /**
     * Unlike the final endpoints above, this field and the endpoint fields after it are non-final,
     * so code can reassign them at runtime. Each still starts from the same host-plus-path join.
     */
    public static String EDITION = base + "/publics/version";

    public static String LOGIN = fans + "/publics/fans/login";

    public static String CHECKOCDE = goods + "/zhsapp/code/scan";

    public static String PTCKOCDE = IP + "/api/Checkcode/normal";

    public static String GETCODE = IP + "/index.php/api/Checkcode/getcode_parameter";

    public static String GROOMGOOD = IP + "/index.php?g=api&m=DataJoggle&a=GroomGood";

    public static String SCAHISTORY = IP + "/index.php?g=api&m=Fendata&a=Sca_history";

    public static String DELHISTORY = IP + "/index.php?g=api&m=Fendata&a=del";

    public static String FEN_ADD = IP + "/index.php?g=api&m=Fendata&a=fen_add";

    public static String OLDTAGE = "http://yw.service.example/api/Fendata/add_tage";

    public static String cpsversion = "";

    public static String token = "";

    public static String userName = "";

    public static String userId = "";

    public static String versionId = "4";

    public static int cartNumber;

    public static String SessionId = "";

    /**
     * Computed once when AppConfig first loads: the external storage root, then zhs/download/,
     * with a trailing separator so file names can be appended directly.
     */
    public static String DEFAULT_SAVE_FILE_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "zhs"
            + File.separator + "download" + File.separator;

    public static final String URL2 = "http://yw.service.example/api/Checkcode";

    public static final String URL = "http://yw.service.example/index.php?g=api&m=";

    public static final String CREATE = fans + "/zhsapp/complaint/create"; // 创建投诉

    // 启动时申请的权限：相机、定位、手机状态、存储
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Null until some code assigns it, so readers must check it before use.
     */
    public static UserBean userBean; // 登录的会员

    public static String memberToken = "";

    /**
     * Starts false and is independent of userBean, so each must be checked separately.
     */
    public static boolean isHaveUser = false; // 存有登录信息，密码已是加密后的

    /**
     * Bitmaps held in static fields stay reachable for the whole process until they are reassigned
     * or nulled.
     */
    public static Bitmap userIconBitmap; // 裁剪后的头像

    public static Bitmap userIconBitmapBig; // 待裁剪的图片

    public static Uri userIconUri;

}
