package com.lantalio.zhs.application;

import com.lantalio.zhs.Base.Application;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.velsadex.myutil.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 全局的图片加载器，第一次用到时按应用的 Context 初始化。
 * 设了系统属性 zhs.server 时，网络图片从那里取，保留路径和参数，原主机名放在 X-Original-Host 头里。
 */
public class AppContext {
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    static {
        imageLoader.init(new ImageLoaderConfiguration.Builder(Application.getContext())
                .imageDownloader(new BaseImageDownloader(Application.getContext()) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        HttpURLConnection conn = super.createConnection(HttpUtil.address(url), extra);
                        if (!HttpUtil.address(url).equals(url)) {
                            conn.setRequestProperty("X-Original-Host", new URL(url).getHost());
                        }
                        return conn;
                    }
                }).build());
    }
}
