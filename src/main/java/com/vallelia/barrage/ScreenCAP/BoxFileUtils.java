/*
 * File helpers for the screen-record feature: an MD5 of a file's content, the external storage
 * size, and a cached download directory that falls back to the app cache when no external storage
 * is mounted.
 */
package com.vallelia.barrage.ScreenCAP;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class BoxFileUtils {

    /**
     * Directory path ending in a slash, null until initSDCardDir sets it; other classes append
     * file names straight onto it.
     */
    public static String mFilePath = null ;

    public static String getFileMD5(File file) {
        // Null, missing or directory inputs yield null instead of a hash.
        if (null == file || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the number positive; toString(16) drops leading zero digits, so the
            // result can be shorter than 32 characters.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取sdcard大小 KB
     */
    public static long getSdCardCountSize() {
        File path = null;
        long size = -1;
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            // Bytes per block times block count, in KB: 4096 × 1,000,000 / 1024 = 4,000,000.
            size = blockSize * blockCount / 1024;
        }
        return size;
    }

    public static String initSDCardDir(Context context) {
        // Computed once; later calls return the cached path even if the storage state has changed
        // since.
        if(mFilePath == null) {
            //没有SDcard
            if (getSdCardCountSize() == -1) {
                mFilePath = context.getCacheDir() + File.separator + "ascreenrecord/";
            } else {
                mFilePath = Environment.getExternalStorageDirectory() + File.separator + "ascreenrecord/";
            }
            File file = new File(mFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mFilePath;
    }
}
