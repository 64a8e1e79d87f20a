/*
 * Maps numeric conversion type codes to MIME strings, copies a finished file into the public
 * Downloads collection, and shares files through the system chooser. It also keeps a list of
 * ConvertRecord entries stored as JSON in SharedPreferences under one key. Each mutation reads the
 * whole list, changes it, and writes the whole list back with a synchronous commit. Instances hold
 * no fields, so the singleton and any other instance see the same stored state. Records are
 * located through List.remove and indexOf, so ConvertRecord's equals decides which entry matches.
 */
package app.media.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.jddmob.convert.data.ConvertRecord;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConvertRecordManager {
    public static String getMimeType(int type){
        String mimeType = "*/*";
        switch (type) {
            case 1:
            case 2:
            case 3:
                mimeType = "application/pdf";
                break;
            case 4:
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case 5:
                mimeType = "image/pngimage/jpeg";
                break;
            case 6:
                mimeType = "text/plain";
                break;
        }
        return mimeType;
    }
    public static String getPreviewMimeType(int type){
        String mimeType = "*/*";
        switch (type) {
            case 4:
            case 5:
            case 6:
                mimeType = "application/pdf";
                break;
            case 1:
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case 3:
                mimeType = "text/plain";
                break;
            case 2:
                mimeType = "image/png";
                break;
        }
        return mimeType;
    }

    /**
     * Below Android Q it writes directly into the public Downloads directory with FileUtils.copy
     * and returns that result. From Q on it inserts a MediaStore.Downloads row carrying the name
     * and MIME type, then streams the file's bytes into the new entry. It returns true only when
     * the whole stream was copied.
     */
    public static boolean copyToDownloads(Context context,File file,String fileName,String mimeType){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File destFile = new File(download, fileName);
            boolean copy = FileUtils.copy(file, destFile);
            LogUtils.i("copyPrivateToDownload", "FileUtils.copy:" + copy);
            return copy;
        } else {
            ContentValues contentValues = new ContentValues();
            //设置文件名称，带后缀名
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            //设置Mime信息，与文件名称后缀一致
            contentValues.put(MediaStore.Downloads.MIME_TYPE, mimeType);
            //设置文件title
            contentValues.put(MediaStore.Downloads.TITLE, fileName);
            //设置下载时间
            contentValues.put(MediaStore.Downloads.DATE_TAKEN, System.currentTimeMillis());
            //指定保存位置为downloads
            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            //获取ContentResolver
            ContentResolver contentResolver = context.getContentResolver();
            // The insert creates the Downloads entry; the stream opened on this URI below is what
            // fills it with content.
            Uri insertUri = contentResolver.insert(collection, contentValues);
            LogUtils.i("copyPrivateToDownload", "insertUri" + insertUri);
            FileInputStream fis = null;
            OutputStream os = null;
            try {
                fis = new FileInputStream(file);
                os = contentResolver.openOutputStream(insertUri);
                // Copies in 2048-byte chunks until read returns -1. Each write uses only len
                // bytes, so a final partial chunk is written at its real size, not padded to the
                // buffer length.
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // The return happens inside try, but finally still runs, so both streams are
                // closed before the caller sees true.
                return true;
            } catch (Exception e) {
                // A failure anywhere in opening, reading or writing is logged, and the method then
                // falls through to return false.
                LogUtils.e("copyPrivateToDownload", "resolver.insert copy fail");
            } finally {
                // Errors while closing are swallowed, so they never change the value already being
                // returned.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * When type is 2, every file is sent with ACTION_SEND_MULTIPLE. Any other value shares
     * only files[0]. Any exception, including an empty files array, shows a toast instead of
     * throwing.
     */
    public static void shareFiles(Context context, int type, String mimeType, File... files){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets startActivity work when the context is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(mimeType);
            if (type == 2) {
                // The action is switched to ACTION_SEND_MULTIPLE before the Uri list is attached,
                // which is the action that expects a list in EXTRA_STREAM.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> fileList = new ArrayList<>();
                for (File file : files) {
                    Uri uri = UriUtils.file2Uri(file);
                    LogUtils.i("preview", uri.toString());
                    fileList.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
            } else {
                Uri uri = UriUtils.file2Uri(files[0]);
                LogUtils.i("preview", uri.toString());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Wrapping in a chooser shows the share target picker on every call instead of reusing
            // a remembered default app.
            context.startActivity(Intent.createChooser(intent, "请选择分享方式"));
            return;
        } catch (Exception e) {
            ToastUtils.showShort("分享失败，请稍后再试");
            LogUtils.e("share",e.getMessage());
        }
    }

    /**
     * The holder class is initialized by the JVM on first access, so the shared instance is
     * created lazily on the first call, without explicit locking.
     */
    public static ConvertRecordManager getInstance() {
        return ConvertRecordManager.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static final ConvertRecordManager instance = new ConvertRecordManager();
    }

    /**
     * Removes only the first entry equal to record. If nothing matches, the unchanged list is
     * still written back. A null record returns before any read or write.
     */
    public void delete(ConvertRecord record) {
        if (record == null) {
            return;
        }
        List<ConvertRecord> records = getRecords();
        records.remove(record);
        // The trailing true makes SPUtils commit synchronously, so the stored JSON is updated
        // before this method returns.
        SPUtils.getInstance().put("KEY_CONVERT_RECORD_LIST", GsonUtils.toJson(records), true);
    }

    public ConvertRecordManager() {
    }

    /**
     * Returns a newly parsed list on each call, so editing it changes nothing stored until one of
     * the write methods saves it. A missing or empty value, or JSON that Gson parses to null,
     * gives an empty list.
     */
    public List<ConvertRecord> getRecords() {
        String json = SPUtils.getInstance().getString("KEY_CONVERT_RECORD_LIST");
        List<ConvertRecord> list = null;
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtils.fromJson(json, new TypeToken<List<ConvertRecord>>() {
            }.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Inserts at index 0, so the newest record comes first, and then replaces the whole stored
     * list with records. If the list passed in was not read from getRecords, entries stored before
     * are dropped. Always returns true.
     */
    public boolean addRecord(List<ConvertRecord> records, ConvertRecord record) {
        records.add(0, record);
        SPUtils.getInstance().put("KEY_CONVERT_RECORD_LIST", GsonUtils.toJson(records), true);
        return true;
    }

    /**
     * Renames only the first stored entry equal to record, found by indexOf. When none matches,
     * the list is rewritten unchanged, and a null record returns without writing.
     */
    public void renameRecord(ConvertRecord record, String newName) {
        if (record == null) {
            return;
        }
        List<ConvertRecord> records = getRecords();
        int i = records.indexOf(record);
        if (i != -1) {
            records.get(i).setName(newName);
        }
        SPUtils.getInstance().put("KEY_CONVERT_RECORD_LIST", GsonUtils.toJson(records), true);
    }
}
