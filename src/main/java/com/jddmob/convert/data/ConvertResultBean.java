package com.jddmob.convert.data;

import android.text.TextUtils;

import java.util.List;

/**
 * The conversion server's answer: code 200 with the URL of the result (and, for PDF to images,
 * the URL of every page), or another code with a message.
 */
public class ConvertResultBean {
    private int code;
    private String url;
    private List<String> urls;

    public boolean isSuccessful() {
        return code == 200 && !TextUtils.isEmpty(url);
    }

    public ConvertRecord newRecord(String fileName, int type) {
        return new ConvertRecord(fileName, type, url, null);
    }

    public ConvertRecord newPdf2ImgRecord(String fileName, int type) {
        return new ConvertRecord(fileName, type, url, urls);
    }
}
