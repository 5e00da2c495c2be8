package com.ixnelin.h7.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Constanst {
    /**
     * 下载目录，以"/"结尾
     */
    public static String TEMP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/H7/";
}
