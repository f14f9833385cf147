/*
 * Logs messages at error level under one fixed tag, shared by every call.
 */
package cn.melrirex.android.coshop.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "coshop";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
