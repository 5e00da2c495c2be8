/*
 * Thin wrappers that show a short or long Toast; the resource-id overload resolves its text
 * through the given context and then hands it to the string overload.
 */
package com.ixnelin.h7.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class DialogUtils {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
