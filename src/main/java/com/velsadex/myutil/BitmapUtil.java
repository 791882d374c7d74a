/*
 * Downloads url synchronously through the shared HttpUtil client, to the address HttpUtil.request
 * chooses, and streams the body to savePath in 8 KB chunks. It returns false on a non-2xx status
 * or on any IOException, including network failures.
 */
package com.velsadex.myutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class BitmapUtil {
    /**
     * 把网络文件下载到savePath（同步，不要在主线程调用），成功返回true。
     * 和HttpUtil一样：设了系统属性zhs.server时发到那里，保留路径和参数，原来的主机放在X-Original-Host里。
     */
    public static boolean getHttpImg(String url, String savePath) {
        try (Response response = HttpUtil.getInstance().getClient().newCall(HttpUtil.request(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
