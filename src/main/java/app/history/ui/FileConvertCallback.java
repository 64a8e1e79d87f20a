/*
 * Handles the three stages of a single-file conversion request for PdfConvertFragment: onStart
 * shows the fragment's loading indicator, onFailure logs the error and shows a network-error
 * toast, and onSuccess parses the JSON reply into a ConvertResultBean and opens the result screen.
 * Both completion paths end by hiding the loading indicator.
 */
package app.history.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.jddmob.convert.data.ConvertResultBean;
import com.jddmob.convert.main.ConvertResultActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import app.convert.ConvertViewModel;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class FileConvertCallback implements ConvertViewModel.ConvertCallback {

    public final PdfConvertFragment fragment;

    public FileConvertCallback(PdfConvertFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("convertMediaFile error:" + e.getMessage());
        ToastUtils.showShort("网络错误");
        fragment.progressModel.hideLoading();
    }

    /**
     * 成功
     */
    @Override
    public void onSuccess(Call call, Response response, String fileName) throws IOException {
        ResponseBody body = response.body();
        if (body != null) {
            // The body is read into a string once; an OkHttp body cannot be read a second time.
            String result = body.string();
            LogUtils.i("convertMediaFile", "result：" + result);
            ConvertResultBean resultBean = GsonUtils.fromJson(result, ConvertResultBean.class);
            Intent intent = new Intent(fragment.getContext(), ConvertResultActivity.class);
            // The result screen opens even when the conversion failed, just without the record
            // extra; type 2 builds its record with newPdf2ImgRecord, every other type with
            // newRecord.
            if (resultBean.isSuccessful()) {
                intent.putExtra("EXTRA_RECORD",
                        fragment.convertType == 2 ? resultBean.newPdf2ImgRecord(fileName, fragment.convertType) : resultBean.newRecord(fileName, fragment.convertType));
            }
            fragment.startActivity(intent);
        }
        fragment.progressModel.hideLoading();
    }


    @Override
    public void onStart() {
        fragment.progressModel.showLoading(fragment.getContext());
    }
}
