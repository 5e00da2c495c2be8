/*
 * Opens the system share chooser for a local file, passing it as a file Uri, typed application/pdf
 * when the name ends in .pdf in any letter case and a wildcard type otherwise.
 */
package com.ixnelin.h7.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享文件
 */
public class ShareFileUtils {

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType(path.toLowerCase().endsWith(".pdf") ? "application/pdf" : "*/*");
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
