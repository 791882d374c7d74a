/*
 * Writes a bitmap as dirPath/photoName.png at PNG quality 100, creating the directory first. A
 * file of that name is overwritten, and write errors are printed rather than thrown.
 */
package com.lantalio.zhs.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {
    /** 把图片存成 dirPath/photoName.png（目录不在就建） */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String photoName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, photoName + ".png"))) {
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
