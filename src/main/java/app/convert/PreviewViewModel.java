/*
 * Coordinates preview, sharing, downloading and renaming of conversion records for the screens
 * that use this view model. Records of type 2 are multi-page: downloadFiles fetches their URL list
 * by queuing one DownloadTask per missing page plus a final task that reports the page list. Other
 * types fetch a single file through downloadFile, which uses an asynchronous OkHttp call. Every
 * download lands in the app cache directory, and a file that already exists there is reused
 * instead of fetched again. The loading dialog, its spinner and the rename dialog are held in
 * fields and rebuilt only when the owning activity changes.
 */
package app.convert;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.jddmob.convert.R;
import com.jddmob.convert.data.ConvertRecord;
import com.jddmob.convert.main.PreviewImagesActivity;
import com.tencent.smtt.sdk.QbSdk;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import app.media.share.ConvertRecordManager;
import app.media.share.ResultCallback;
import app.media.share.HttpClientProvider;
import app.media.share.ReaderInitializer;
import app.ui.binding.EditFormBinding;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PreviewViewModel extends ViewModel {
    /**
     * Shared by every loading path; hideLoading dismisses it no matter which action showed it, so
     * overlapping actions share one dialog.
     */
    public AlertDialog loadingDialog;
    public TextView loadingText;
    public Dialog renameDialog;
    /**
     * Started when the loading dialog is shown and cancelled by the dialog's dismiss listener, so
     * each show and dismiss pairs one start with one cancel.
     */
    public ObjectAnimator spinAnimator;
    /**
     * Valid only after showRenameDialog has built the rename dialog; saveRenamedRecord reads the
     * edited name from it.
     */
    public EditFormBinding binding;

    public void openRecord(Context context, ConvertRecord item) {
        // Type 2 records are lists of page files. downloadAllPages already manages the loading
        // dialog and error toasts, so only success needs handling here.
        if (item.getType() == 2) {
            downloadAllPages(context, item, "加载中", new ResultCallback<List<File>>() {
                @Override
                public void onSuccess(List<File> result) {
                    File[] files = result.toArray(new File[]{});
                    ConvertRecordManager.shareFiles(context, 2, item.getMimeType(),files);
                }
            });
        } else {
            // The single-file path hides the loading dialog on error without a toast. On success
            // it shares the record's cache file.
            downloadFile(context, item.getDownloadUrl(), item.getName(), new ResultCallback<File>() {
                @Override
                public void onStart() {
                    showLoadingMessage(context, "加载中");
                }

                @Override
                public void onMessage(String message) {
                    hideLoading();
                }

                @Override
                public void onSuccess(File result) {
                    hideLoading();
                    ConvertRecordManager.shareFiles(context, item.getType(), item.getMimeType(), item.getCacheFile(context));
                }
            });
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void downloadRecord(Context context, ConvertRecord record) {
        if (record == null) return;
        // The multi-page branch copies each downloaded page into the public Downloads folder. The
        // toast uses the result of the copy call.
        if (record.getType() == 2) {
            downloadAllPages(context, record, "下载中", new ResultCallback<List<File>>() {
                @Override
                public void onSuccess(List<File> result) {
                    boolean success = false;
                    for (File value : result) {
                        success = ConvertRecordManager.copyToDownloads(context, value, value.getName(), record.getMimeType());
                    }
                    ToastUtils.showShort(success ? context.getString(R.string.app_downloaded_success, Environment.DIRECTORY_DOWNLOADS) : "下载失败");
                }

                @Override
                public void onMessage(String message) {
                    ToastUtils.showShort(message);
                }
            });
        } else {
            downloadFile(context, record.getDownloadUrl(), record.getName(), new ResultCallback<File>() {
                @Override
                public void onStart() {
                    showLoadingMessage(context, "下载中");
                }

                @Override
                public void onSuccess(File result) {
                    hideLoading();
                    // The file to copy is taken from the record's cache file, and its own name is
                    // kept as the name in Downloads.
                    File source = record.getCacheFile(context);
                    boolean success = ConvertRecordManager.copyToDownloads(context, source, source.getName(), record.getMimeType());
                    ToastUtils.showShort(success ? context.getString(R.string.app_downloaded_success, Environment.DIRECTORY_DOWNLOADS) : "下载失败");
                }

                @Override
                public void onMessage(String message) {
                    ToastUtils.showShort(message);
                    hideLoading();
                }
            });
        }
    }

    public void downloadFile(Context context, String url, String fileName, ResultCallback<File> callback) {
        // Both the URL and the file name are required, because the name becomes the cache file
        // name; either one empty ends the call with "链接错误".
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            if (callback != null) callback.onMessage("链接错误");
            return;
        }
        File targetFile = new File(context.getCacheDir(), fileName);
        // Rejects names that resolve outside the cache directory. For example, "../x.pdf"
        // canonicalises to the cache directory's parent, so the call stops before any request is
        // made.
        if (!isInsideDir(context.getCacheDir(), targetFile)) {
            if (callback != null) callback.onMessage("链接错误");
            return;
        }
        // onStart fires before the cache check, so the loading dialog appears even when the file
        // is already cached and is then closed by the caller's onSuccess.
        if (callback != null) callback.onStart();
        // A cached file short-circuits the network and calls onSuccess synchronously on the
        // caller's thread.
        if (FileUtils.isFileExists(targetFile)) {
            LogUtils.i("downloadFile", "已下载过," + fileName);
            if (callback != null) callback.onSuccess(targetFile);
            return;
        }
        Request request = new Request.Builder().url(url).build();
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                e.printStackTrace();
                if (callback != null) callback.onMessage("网络错误");
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                // Only HTTP 200 is treated as success. Any other status closes the response to
                // release the connection and reports "文件错误".
                if (response.code() == 200) {
                    int len = 0;
                    // The body is streamed into the cache file in 2048-byte chunks, so the whole
                    // file is never held in memory.
                    byte[] buf = new byte[2048];
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(targetFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        // 下载完成
                        try {
                            is.close();
                            fos.close();
                        } catch (IOException e) {
                        }
                        LogUtils.i("downloadFile", "下载完成");
                        if (callback != null)
                            HttpClientProvider.getInstance().getMainHandler().post(() -> callback.onSuccess(targetFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("下载错误");
                        CloseUtils.closeIOQuietly(is, fos);
                        // A partial file is deleted on error. Otherwise the existence check at the
                        // top would treat it as a complete cached download on the next call.
                        FileUtils.delete(targetFile);
                        if (callback != null) callback.onMessage("下载错误");
                    }
                } else {
                    response.close();
                    if (callback != null) callback.onMessage("文件错误");
                }
            }
        });
    }


    public void downloadFiles(Context context, List<String> urls, String fileName, ResultCallback<List<File>> callback) {
        // A null or empty URL list, or an empty base name, is rejected before onStart, so no
        // loading dialog is shown.
        if (urls == null || urls.isEmpty() || TextUtils.isEmpty(fileName)) {
            if (callback != null) callback.onMessage("链接错误");
            return;
        }
        if (callback != null) callback.onStart();
        List<DownloadTask> tasks = new ArrayList<>();
        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // Page files are named by one-based position plus the base name. For example, three
            // URLs with "a.pdf" give "1_a.pdf", "2_a.pdf" and "3_a.pdf".
            File targetFile = new File(context.getCacheDir(), (i + 1) + "_" + fileName);
            if (!isInsideDir(context.getCacheDir(), targetFile)) {
                if (callback != null) callback.onMessage("链接错误");
                return;
            }
            // Every page is added to the result list, cached or not, so the list order matches the
            // URL order.
            fileList.add(targetFile);
            if (FileUtils.isFileExists(targetFile)) {
                // If "2_a.pdf" is already cached, only pages 1 and 3 get download tasks.
                continue;//已下载
            }
            String url = urls.get(i);
            DownloadTask task = new DownloadTask(targetFile, url, i);
            tasks.add(task);
        }
        if (tasks.isEmpty()) {// 都下载过了
            if (callback != null) callback.onSuccess(fileList);
        } else {
            // 最后一个任务回调文件列表
            tasks.add(new DownloadTask(callback, fileList));
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                // The tasks are submitted in list order to ThreadUtils' single pool, which runs
                // them one at a time, so the terminal task starts only after every page download
                // has finished.
                ThreadUtils.getSinglePool().execute(task);
            }
        }

    }

    public void downloadAllPages(Context context, ConvertRecord record, String message, ResultCallback<List<File>> callback) {
        // The record name is the base for each page file name. The inner callback owns the loading
        // dialog and the toasts, then forwards results to the caller's callback.
        downloadFiles(context, record.getDownloadList(), record.getName(), new ResultCallback<List<File>>() {
            @Override
            public void onStart() {
                showLoadingMessage(context, message);
            }

            @Override
            public void onSuccess(List<File> result) {
                hideLoading();
                // An empty page list is reported as "加载错误" rather than passed on as a success.
                if (result.isEmpty()) {
                    if (callback != null) callback.onMessage("加载错误");
                    ToastUtils.showShort("加载错误");
                } else {
                    if (callback != null) callback.onSuccess(result);
                }
            }

            @Override
            public void onMessage(String message) {
                if (callback != null) callback.onMessage(message);
                hideLoading();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * A DownloadTask is one of two kinds. The first constructor makes a page download; the second
     * makes the terminal task that holds the callback and the full file list, and run tells them
     * apart by whether callback is set.
     */
    public class DownloadTask implements Runnable {
        public File targetFile;
        public String url;
        public int index;
        public List<File> files;
        public ResultCallback<List<File>> callback;

        public DownloadTask(File targetFile, String url, int index) {
            this.targetFile = targetFile;
            this.url = url;
            this.index = index;
        }

        public DownloadTask(ResultCallback<List<File>> callback, List<File> files) {
            this.callback = callback;
            this.files = files;
        }

        private void notifyCallback() {
            // A page counts as failed when its file is missing: a failed download deletes its
            // file, and a non-200 response never creates one. One missing page fails the whole
            // batch.
            for (File file : files) {
                if (!file.exists()) {
                    callback.onMessage("下载错误");
                    return;
                }
            }
            callback.onSuccess(files);
        }

        @Override
        public void run() {
            if(callback != null){
                // The terminal task reports on the main thread and downloads nothing.
                HttpClientProvider.getInstance().getMainHandler().post(this::notifyCallback);
                return;
            }

            Request request = new Request.Builder().url(url).build();
            int len = 0;
            byte[] buf = new byte[2048];
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // A blocking call is used because the task already runs on a pool thread, and the
                // next task must not start until this page is finished.
                Response response = HttpClientProvider.getClient().newCall(request).execute();//同步请求
                if (response.code() == 200) {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(targetFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    LogUtils.i("downloadFile", targetFile.getName() + "下载完成");
                } else {
                    LogUtils.e(url + "文件下载错误");
                    response.close();
                }
            } catch (Exception e) {
                LogUtils.e(targetFile.getName() + "下载错误");
                // Deleting the file here is what lets notifyCallback detect the failed page.
                FileUtils.delete(targetFile);
            } finally {
                // The streams are closed in the finally block on every path, including success and
                // a non-200 response.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }

    }

    public void previewRecord(Activity activity, ConvertRecord item) {
        // Type 2 records are previewed page by page in PreviewImagesActivity, which receives the
        // whole record as the "EXTRA_RECORD" extra; other types are downloaded and opened in the
        // file reader.
        if (item.getType() == 2) {
            Intent intent = new Intent(activity, PreviewImagesActivity.class);
            intent.putExtra("EXTRA_RECORD", item);
            activity.startActivity(intent);
        } else {
            downloadFile(activity, item.getDownloadUrl(), item.getName(), new ResultCallback<File>() {

                @Override
                public void onStart() {
                    // This loading dialog is cancelable, unlike the ones from showLoadingMessage,
                    // so the user can back out while the preview loads.
                    showLoadingDialog(activity, "加载中", true);
                }

                @Override
                public void onMessage(String message) {
                    hideLoading();
                }

                @Override
                public void onSuccess(File result) {
                    // The loading dialog stays up here; openFileReader hides it once the reader
                    // has been initialised.
                    openFileReader(activity, result);
                }

            });
        }
    }

    public final void openFileReader(Activity activity, File file) {
        // Reader initialisation is asynchronous. A false result means the reader is not ready yet,
        // so the user gets a toast instead of a preview.
        ReaderInitializer.getInstance().initReader(new ResultCallback<Boolean>() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    try {
                        // Exceptions from opening the reader are caught and logged, so the loading
                        // dialog below is still hidden.
                        QbSdk.openFileReader(activity, file.getPath(), null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort("预览页面加载中，请稍后");
                }
                hideLoading();
            }
        });
    }

    public void showLoading(Context context) {
        // Passing null keeps the dialog's previous message text, per the rule in
        // showLoadingDialog.
        showLoadingMessage(context, null);
    }

    public void showLoadingMessage(Context context, String message) {
        showLoadingDialog(context, message, false);
    }

    /**
     * The dialog and its views are built once for each activity and then reused. Only the
     * cancelable flag is refreshed on every call. The message is set only when it is non-empty, so
     * an empty message keeps the previous text.
     */
    public void showLoadingDialog(Context context, String message, boolean cancel) {
        // The dialog is rebuilt when none exists or when it belongs to a different activity than
        // the given context, because a dialog must not outlive the activity it was created in.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != context) {
            View view = LayoutInflater.from(context).inflate(R.layout.app_loading_view, null, false);
            View spinView = view.findViewById(R.id.loading_spinView);
            loadingText = view.findViewById(R.id.loading_message);
            // The spinner makes one full turn every 1200 ms and repeats until the dismiss listener
            // cancels it.
            spinAnimator = ObjectAnimator.ofFloat(spinView, "rotation", 0f, 360f);
            spinAnimator.setDuration(1200);
            spinAnimator.setRepeatCount(Animation.INFINITE);
            loadingDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
            // The owner activity is recorded here so the check above can tell on later calls
            // whether the dialog can be reused.
            if (context instanceof Activity) loadingDialog.setOwnerActivity((Activity) context);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(dialog -> {
                LogUtils.i("loading", "OnCancel");
            });
            loadingDialog.setOnDismissListener(dialog -> {
                stopSpin(dialog);
            });
        }
        loadingDialog.setCancelable(cancel);
        // While the dialog is already showing, a second call does not restart the spinner or
        // change the message; only the cancelable flag changes.
        if (!loadingDialog.isShowing()) {
            if (spinAnimator != null) spinAnimator.start();
            if (!TextUtils.isEmpty(message)) {
                if (loadingText != null) loadingText.setText(message);
            }
            loadingDialog.show();
        }
    }

    private void stopSpin(DialogInterface dialog) {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
    }

    /**
     * The dialog is reused across calls on the same activity. The save listener is replaced each
     * time so that it acts on the current item and suffix.
     */
    public void showRenameDialog(Activity activity, ConvertRecord item, ResultCallback<String> callback) {
        // The dialog is rebuilt only for a new activity, and the binding field is replaced with
        // it, so saveRenamedRecord always reads the current dialog's views.
        if (renameDialog == null || renameDialog.getOwnerActivity() != activity) {
            renameDialog = new Dialog(activity, R.style.appDialogTheme);
            renameDialog.setOwnerActivity(activity);
            binding = EditFormBinding.inflate(activity.getLayoutInflater());
            renameDialog.setContentView(binding.getRoot());
            // The first button only closes the dialog; nothing is renamed.
            binding.firstButton.setOnClickListener(this::dismissRenameDialog);
            Window window = renameDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
        // The editable part is the name without its suffix. The suffix is shown separately and
        // added back on save, so the user cannot change the extension.
        String fileNoSuffix = item.getNameWithNoSuffix();
        String suffix = item.getNameSuffix();
        binding.editText.setText(fileNoSuffix);
        binding.suffixView.setText(suffix);
        binding.secondButton.setOnClickListener(v -> {
            saveRenamedRecord(suffix, item, activity, callback, v);
        });
        renameDialog.show();
    }

    private void dismissRenameDialog(View v) {
        renameDialog.dismiss();
    }

    /**
     * A file counts as inside only when its canonical path starts with the directory's canonical
     * path plus a separator. The separator stops a sibling like "cache2" from matching "cache". An
     * I/O error while resolving paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void saveRenamedRecord(String suffix, ConvertRecord item, Activity activity, ResultCallback<String> callback, View v) {
        String fileNoSuffix = binding.editText.getText().toString();
        // The new name is the edited text plus the fixed suffix. For example, "report" with ".pdf"
        // gives "report.pdf".
        String fileName = fileNoSuffix + suffix;
        // A name that resolves outside the cache directory is ignored; the dialog stays open and
        // nothing is renamed.
        if (!isInsideDir(activity.getCacheDir(), new File(activity.getCacheDir(), fileName))) {
            return;
        }
        // The record is renamed through ConvertRecordManager, then its cached file is renamed, and
        // only after both does the caller get the new name.
        ConvertRecordManager.getInstance().renameRecord(item, fileName);
        FileUtils.rename(item.getCacheFile(activity), fileName);
        if (callback != null) callback.onSuccess(fileName);
        renameDialog.dismiss();
    }
}
