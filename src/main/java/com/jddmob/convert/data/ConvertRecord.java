package com.jddmob.convert.data;

import android.content.Context;

import com.jddmob.convert.R;

import app.media.share.ConvertRecordManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One conversion result in the history. The name can be changed; equals and hashCode use only
 * what a rename leaves unchanged.
 */
public class ConvertRecord implements Serializable {
    private String name;
    private final int type;
    private final long time;
    private final String downloadUrl;
    private final List<String> downloadList;

    public ConvertRecord(String name, int type, String downloadUrl, List<String> downloadList) {
        this.name = name;
        this.type = type;
        this.time = System.currentTimeMillis();
        this.downloadUrl = downloadUrl;
        this.downloadList = downloadList;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The page URLs of a PDF-to-images result.
     */
    public List<String> getDownloadList() {
        return downloadList;
    }

    public String getMimeType() {
        return ConvertRecordManager.getPreviewMimeType(type);
    }

    /**
     * Where PreviewViewModel.downloadFile keeps the result.
     */
    public File getCacheFile(Context context) {
        return new File(context.getCacheDir(), name);
    }

    public String getNameWithNoSuffix() {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The suffix with its dot, or "" when the name has none.
     */
    public String getNameSuffix() {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public int getTypeIcon() {
        switch (type) {
            case 1:
                return R.drawable.ic_type_word;
            case 2:
                return R.drawable.ic_type_image;
            case 3:
                return R.drawable.ic_type_text;
            default:
                return R.drawable.ic_type_pdf;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConvertRecord)) return false;
        ConvertRecord that = (ConvertRecord) o;
        return type == that.type && time == that.time && Objects.equals(downloadUrl, that.downloadUrl)
                && Objects.equals(downloadList, that.downloadList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, time, downloadUrl, downloadList);
    }
}
