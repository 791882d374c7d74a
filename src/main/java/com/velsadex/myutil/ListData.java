/*
 * Mutable pair of strings; both public fields can be reassigned after construction.
 */
package com.velsadex.myutil;

// 待下载的头像：网络地址和本地缓存路径
public class ListData {
    public String url;
    public String localPath;

    public ListData(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }
}
