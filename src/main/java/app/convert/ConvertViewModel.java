/*
 * Uploads documents the user picked to a remote conversion service and hands the HTTP response
 * back to the caller. Each entry point first copies the content URI into a private cache file
 * through readFileToCache and checks its size and name. It then builds a multipart POST for the
 * endpoint that matches the numeric type and enqueues it on the shared OkHttp client. Once the
 * input is accepted, the caller's ConvertCallback gets onStart, followed by onFailure or by
 * onSuccess with a suggested output name built from the input name and getExtension. getMimeTypes
 * and getExtension use the same type codes: 1 pdf to docx, 2 pdf to jpg, 3 pdf to txt, 4 docx to
 * pdf, 5 images to pdf, 6 txt to pdf.
 */
package app.convert;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Pair;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.jddmob.convert.R;

import app.media.share.HttpClientProvider;
import app.convert.core.ui.dialog.ConfirmDialog;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConvertViewModel extends ViewModel {

    /**
     * onSuccess and onFailure are called from OkHttp's enqueue callbacks, so they run on OkHttp's
     * worker thread, not the main thread. onFailure is also called directly with a null Call when
     * no request could be sent. The implementation must read and close the response body.
     */
    public interface ConvertCallback {
        /**
         * fileName is the input's base name plus the target extension; for example, "report.pdf"
         * converted with type 1 becomes "report.docx".
         */
        void onSuccess(Call call, Response response, String fileName) throws IOException;

        void onFailure(Call call, IOException e);

        /**
         * Called after the input has been read and checked, and before the request is enqueued.
         */
        void onStart();
    }

    /**
     * Size-error dialog that showErrorDialog reuses as long as it belongs to the same activity.
     */
    public ConfirmDialog dialog;
    public final MediaType mimePng = MediaType.parse("image/png");
    public final MediaType mimePdf = MediaType.parse("application/pdf");
    public final MediaType mimeText = MediaType.parse("text/plain");
    public final MediaType mimeDocx = MediaType.parse("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    /**
     * 2 MiB, which is 2,097,152 bytes. readFileToCache applies it to each file, and
     * convertImagesToPdf also applies it to the running total of all picked images.
     */
    public final int maxFileSize = 2 * 1024 * 1024;
    /**
     * Maximum number of characters per line when splitTextFile rewrites a text file before the
     * txt-to-pdf upload.
     */
    public int lineWidth = 50;

    /**
     * Converts several images into one PDF with a single request; each image becomes a "files"
     * part declared with the given MIME type.
     */
    public void convertImagesToPdf(Activity activity, List<Uri> fileUris, String mimeType, ConvertCallback callback) {
        if (fileUris == null || fileUris.isEmpty()) {
            ToastUtils.showShort("文件不能为空");
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<String> fileNames = new ArrayList<>();
        // One-element array so that readFileToCache can add each file's size to a total kept
        // across the loop.
        int[] count = new int[1];

        for (Uri uri : fileUris) {
            Pair<File, String> result = readFileToCache(activity, uri, count);

            // An image that could not be read is skipped, and the remaining images are still
            // uploaded.
            if (result == null) {
                continue;
            }

            String name = result.second;
            LogUtils.i("fileSize", count[0]);

            // An empty name means readFileToCache rejected this one file as too large. The total
            // check catches several smaller files together: images of 1.5 MB and 1 MB add up to
            // 2.5 MB after the second one, which aborts the whole batch with the error dialog and
            // no onStart.
            if (TextUtils.isEmpty(name) || count[0] > maxFileSize) {
                showErrorDialog(activity);
                return;
            }

            File cachedFile = result.first;
            fileNames.add(name);
            builder.addFormDataPart("files", name, RequestBody.create(cachedFile, MediaType.parse(mimeType)));
        }

        if (callback != null) callback.onStart();

        // Reached when every URI was skipped as unreadable; onStart is then followed straight away
        // by onFailure with a null Call.
        if (fileNames.isEmpty()) {
            ToastUtils.showShort("文件读取错误");
            if (callback != null)
                callback.onFailure(null, new IOException("文件读取错误"));
            return;
        }

        Request request = new Request.Builder()
                .url("http://converter.example/api/convert/image2pdf/")
                .post(builder.build())
                .build();

        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    // The result is named after the first accepted image: "scan.jpg" gives
                    // "scan.pdf", since getExtension(5) is "pdf". A name without a dot is used
                    // whole.
                    String firstName = fileNames.get(0);
                    String fileName = firstName.contains(".") ? firstName.substring(0, firstName.lastIndexOf('.')) : firstName;
                    callback.onSuccess(call, response, fileName + "." + getExtension(5));
                }
            }
        });
    }

    /**
     * Converts a single file; the type selects both the endpoint and the MIME type declared for
     * the uploaded part.
     */
    public void convertFile(int type, Activity activity, Uri uri, ConvertCallback callback) {
        // No size array is passed, so only the per-file limit applies here.
        Pair<File, String> result = readFileToCache(activity, uri, null);

        if (result == null) {
            ToastUtils.showShort("文件读取失败！");
            return;
        }

        // An empty name is how readFileToCache reports a file over maxFileSize.
        if (TextUtils.isEmpty(result.second)) {
            showErrorDialog(activity);
            return;
        }

        // onStart fires before the type is checked, so an unsupported type produces onStart
        // followed by onFailure with a null Call.
        if (callback != null) callback.onStart();
        File cachedFile = result.first;
        Request request = null;
        String name = result.second;
        // One-element array so the anonymous Callback can see the name after the type 6 branch
        // replaces it; a local variable reassigned there could not be captured.
        String[] nameStr = new String[]{name};
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (type == 1) {
            builder.addFormDataPart("file", name, RequestBody.create(cachedFile, mimePdf));

            request = new Request.Builder()
                    .url("http://converter.example/api/convert/pdf2docx/")
                    .post(builder.build())
                    .build();
        } else if (type == 4) {
            builder.addFormDataPart("file", name, RequestBody.create(cachedFile, mimeDocx));
            request = new Request.Builder()
                    .url("http://converter.example/api/convert/docx2pdf/")
                    .post(builder.build())
                    .build();
        } else if (type == 3) {
            builder.addFormDataPart("file", name, RequestBody.create(cachedFile, mimePdf));
            request = new Request.Builder()
                    .url("http://converter.example/api/convert/pdf2txt/")
                    .post(builder.build())
                    .build();
        } else if (type == 6) {
            // Text input is first rewritten so that no line is longer than lineWidth, and the
            // uploaded name is taken from the file returned.
            File splitFile = splitTextFile(cachedFile, name);
            nameStr[0] = splitFile.getName();
            builder.addFormDataPart("file", nameStr[0], RequestBody.create(splitFile, mimeText));
            request = new Request.Builder()
                    .url("http://converter.example/api/convert/txt2pdf/")
                    .post(builder.build())
                    .build();
        } else if (type == 2) {
            builder.addFormDataPart("file", name, RequestBody.create(cachedFile, mimePdf));
            request = new Request.Builder()
                    .url("http://converter.example/api/convert/pdf2jpg/")
                    .post(builder.build())
                    .build();
        }

        if (request == null) {
            ToastUtils.showShort("转换类型错误，请重试");
            if (callback != null)
                callback.onFailure(null, new IOException("转换类型错误，请重试"));
            return;
        }

        Call call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    // Only the part after the last dot is dropped, so "a.b.pdf" with type 1
                    // becomes "a.b.docx".
                    if (nameStr[0].contains(".")) {
                        nameStr[0] = nameStr[0].substring(0, nameStr[0].lastIndexOf('.'));
                    }

                    callback.onSuccess(call, response, nameStr[0] + "." + getExtension(type));
                }
            }
        });
    }

    /**
     * Copies the content behind uri into a new cache file and returns that file with its name.
     * Returns null when the stream cannot be opened or read, or when the name would put the file
     * outside its cache folder. Returns a pair with a null file and an empty name when the
     * reported size exceeds maxFileSize. If fileSize is given, this file's size is added to its
     * first slot before the limit check, so an oversized file still counts toward the caller's
     * total.
     */
    public Pair<File, String> readFileToCache(Activity activity, Uri uri, int[] fileSize) {
        InputStream inputStream = null;

        try {
            inputStream = Utils.getApp().getContentResolver()
                    .openInputStream(uri);
            // The size is the value available() reports for the freshly opened stream.
            int size = inputStream.available();

            if (fileSize != null && fileSize.length > 0) {
                fileSize[0] += size;
            }

            // 超过大小限制时返回空文件名
            if (size > maxFileSize) {
                return new Pair<>(null, "");
            }

            String name = "";
            // The name comes from the provider's display name, or from the document id when no
            // DocumentFile could be created.
            DocumentFile documentFile = DocumentFile.fromSingleUri(activity, uri);

            if (documentFile != null) {
                name = documentFile.getName();
                LogUtils.i("DocumentFile", "name:" + name);
            } else {
                name = DocumentsContract.getDocumentId(uri);
                LogUtils.i("DocumentFile", "documentId:" + name);
            }

            if (name != null) {
                // Keeps only the last path segment, so "a/b/c.pdf" becomes "c.pdf".
                name = new File(name).getName();
            }

            // A missing name, or one that would point at the folder itself or its parent, is
            // replaced by the current time in milliseconds.
            if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                name = "" + System.currentTimeMillis();
            }

            // A new random subfolder for each call keeps two inputs with the same name from
            // overwriting each other's cache copy.
            File cacheDir = new File(Utils.getApp().getCacheDir(), UUID.randomUUID().toString());
            File cacheFile = new File(cacheDir, name);

            // Both paths are resolved, and a file that does not end up inside its subfolder makes
            // the method return null before anything is written.
            if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return null;
            }

            FileIOUtils.writeFileFromIS(cacheFile.getAbsolutePath(), inputStream);

            return new Pair<>(cacheFile, name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception has been caught and logged.
        return null;
    }

    // 按 lineWidth 拆分长行后重写文件
    public final File splitTextFile(File cachedFile, String name) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        FileOutputStream stream = null;

        try {
            fileReader = new FileReader(cachedFile);
            reader = new BufferedReader(fileReader);
            String line;
            ArrayList<String> newLine =new ArrayList<>();

            while ((line = reader.readLine()) != null) {
                int len = line.length();
                int lineCount = 0;
                int endIndex = 0;
                // An empty line adds one empty entry so blank lines are kept; the inner loop does
                // not run for it.
                if (len == 0) newLine.add(line);

                // With lineWidth 50 and a 120-character line, the passes give endIndex 50, 100,
                // and then 150 clamped to 120, adding [0,50), [50,100) and [100,120). The loop
                // stops once endIndex reaches len.
                while (endIndex < len) {
                    endIndex = (lineCount + 1) * lineWidth;
                    if (endIndex > len) endIndex = len;
                    int startIndex = lineCount * lineWidth;

                    if (endIndex - startIndex > 0) {
                        newLine.add(line.substring(startIndex, endIndex));
                    }

                    lineCount++;
                }
            }

            // The list is empty only for a file with no lines at all, and that file is left
            // untouched. Otherwise the original is deleted and the chunks are written back to the
            // same path, each one followed by CRLF.
            if (!newLine.isEmpty()) {
                LogUtils.i("newLine", "读取到宽度大于50的TXT，name:" + name + "行数：" + newLine.size());
                FileUtils.delete(cachedFile);
                stream = new FileOutputStream(cachedFile);

                for (String s : newLine) {
                    stream.write(s.getBytes());
                    stream.write("\r\n".getBytes());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }

                if (fileReader != null) fileReader.close();
                if (reader != null) reader.close();
            } catch (Exception e) {
            }
        }

        return cachedFile;
    }

    public String[] getMimeTypes(int type) {
        String[] mimeType = new String[]{"*/*"};

        switch (type) {
            case 1:
            case 2:
            case 3:
                mimeType = new String[]{"application/pdf"};
                break;
            case 4:
                mimeType = new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
                break;
            case 5:
                mimeType = new String[]{"image/png", "image/jpeg"};
                break;
            case 6:
                mimeType = new String[]{"text/plain"};
                break;
        }

        return mimeType;
    }

    public final void showErrorDialog(Activity activity) {
        // A new dialog is built when none exists or when the old one belongs to another activity,
        // so it is only shown on the activity it was made for.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ConfirmDialog(activity);
            dialog.setOwnerActivity(activity);
        }

        dialog.setTitleText(activity.getString(R.string.file_size_error));

        // Calling this while the dialog is already visible only sets the title again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public String getExtension(int type) {
        // An unknown type gives an empty extension, which leaves the output name ending in a bare
        // dot.
        String ext = "";

        switch (type) {
            case 1:
                ext = "docx";
                break;
            case 4:
            case 5:
            case 6:
                ext = "pdf";
                break;
            case 2:
                ext = "jpg";
                break;
            case 3:
                ext = "txt";
                break;
        }

        return ext;
    }
}
