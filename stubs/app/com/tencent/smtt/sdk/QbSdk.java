/*
 * Stand-in for the document reader SDK's QbSdk (TBS). The served SDK can't open a file here: its
 * reader core is a download from the vendor at run time. This stand-in keeps only the members the
 * app calls: initialisation finishes at once, and openFileReader hands the file on to the system
 * with an ACTION_VIEW intent.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.HashMap;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    /**
     * Both callbacks fire at once with success; TBS reports them after loading its core.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(true);
    }

    public static int openFileReader(Context context, String filePath, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.file2Uri(file),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }
}
