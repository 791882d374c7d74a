/*
 * Deletes a directory tree depth-first, optionally keeping the top folder.
 */
package com.velsadex.myutil;

import java.io.File;

public class FileUtil {
    // 删除文件夹里的文件和子文件夹，deleteThisPath为true时文件夹本身也删掉
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion; each
        // child is deleted with deleteThisPath set to true.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
