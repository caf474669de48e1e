/*
 * Sums file lengths recursively under a path and formats the total in B, KB, MB or GB with up to
 * two decimals, each unit 1024 of the one below.
 */
package cn.com.valvivan.base.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹的大小
 */
public class GetFileSizeUtil {

    /**
     * 文件或文件夹（含子文件夹）的大小，如 "1.5MB"；不存在时为 "0B"
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = getSize(new File(path));
        DecimalFormat df = new DecimalFormat("0.##");
        // For example 1536 bytes gives 1.5KB and 1024 gives 1KB, since the pattern drops trailing
        // zeros.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file and for a missing path, whose length is 0, giving 0B;
        // an empty directory sums to 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
