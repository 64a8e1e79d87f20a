/*
 * Tool screen that starts file conversions. The file tiles play a rewarded ad and then open the
 * system document picker through openPicker with a convert type (1, 4, 2, 3 or 6, one per pick
 * method), which is stored in convertType. The picked URI is checked against the allowed MIME
 * types and sent to ConvertViewModel.convertFile with a FileConvertCallback. The gallery tile
 * instead sets type 5, requests storage permission, and returns the selected images through
 * AdRewardCallback and ResultListener to convertMedia. Each accepted click is also reported as a
 * usage event carrying the tile's label.
 */
package app.history.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.jddmob.convert.data.ConvertResultBean;
import com.jddmob.convert.main.ConvertResultActivity;
import com.luck.picture.lib.entity.LocalMedia;

import app.base.lib.ui.fragment.BaseFragment;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import app.media.MediaUtils;
import app.media.share.ConvertRecordManager;
import app.ui.binding.ToolPageBinding;
import app.convert.ConvertViewModel;
import app.convert.PreviewViewModel;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PDF转换界面Fragment
 */
public class PdfConvertFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Scoped to this fragment in initViews; sends the conversion requests and supplies the
     * picker's MIME types.
     */
    public ConvertViewModel convertModel;

    /**
     * Shared between the click that starts a flow and the callbacks that finish it: openPicker and
     * the gallery tile write it, while onFilePicked, isInvalidFile and both success callbacks read
     * it, so they see whatever type was set last.
     */
    public int convertType;

    public ToolPageBinding binding;

    /**
     * Registered in initViews; openPicker launches it, and its result goes to onFilePicked.
     */
    public ActivityResultLauncher<Intent> filePicker;

    /**
     * Shows and hides the loading indicator around network conversions.
     */
    public PreviewViewModel progressModel;

    public static PdfConvertFragment newInstance() {
        return new PdfConvertFragment();
    }

    /**
     * 点击
     *
     * @param view the The view whose state has changed.
     */
    @Override
    public void onClick(View view) {
        // The click is dropped, with no ad and no event, whenever MediaUtils.isFastClick reports
        // true.
        if (MediaUtils.isFastClick()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        CharSequence text = null;
        // Each branch starts the flow for one tile and keeps that tile's label for the event; the
        // two layout tiles take their label from a separate TextView, labelFive and labelNine.
        if (view.equals(binding.pdfToWordLayout)) {
            //PDF转WORD
            runWithRewardAd("ad_reward_pdf2word", this::pickPdfFile);
            text = binding.labelFive.getText();
        } else if (view.equals(binding.wordToPdfLayout)) {
            //WORD转PDF
            runWithRewardAd("ad_reward_word2pdf", this::pickWordFile);
            text = binding.labelNine.getText();
        } else if (view.equals(binding.labelThree)) {
            runWithRewardAd("ad_reward_other", this::pickPdfForImages);
            text = binding.labelThree.getText();
        } else if (view.equals(binding.labelOne)) {
            //从相册选择多张图片
            convertType = 5;
            // The gallery flow does not go through openPicker, so convertType is set just above;
            // AdRewardCallback continues the flow once the permission request succeeds.
            MediaUtils.requestStoragePermission(getActivity(), new AdRewardCallback(this));
            text = binding.labelOne.getText();
        } else if (view.equals(binding.labelFour)) {
            runWithRewardAd("ad_reward_other", this::pickPdfForText);
            text = binding.labelFour.getText();
        } else if (view.equals(binding.labelEight)) {
            runWithRewardAd("ad_reward_other", this::pickTextFile);
            text = binding.labelEight.getText();
        }

        // Sent for every click that passes the fast-click check; a view that matches no branch
        // reports a null name.
        map.put("name", text);
        reportEvent("um_event_function_use", map);
    }

    /**
     * 转换选中的图片
     */
    public final void convertMedia(List<LocalMedia> medias) {
        // Builds one URI per selected image and sends all of them in a single image-to-PDF
        // request. All images must share a MIME type, compared case-insensitively: image/jpeg then
        // image/JPEG passes, but image/jpeg then image/png shows a toast and sends nothing.
        ArrayList<Uri> uris = new ArrayList<>();
        String mimeType = null;
        for (LocalMedia localMedia : medias) {
            String rightMimeType = localMedia.getMimeType();
            if (mimeType != null) {
                if (!mimeType.toLowerCase().equals(rightMimeType.toLowerCase())) {
                    ToastUtils.showShort("请确保 多张图片为统一格式！");
                    return;
                }
            }
            mimeType = rightMimeType;
            Uri imageUri = null;
            //图片路径
            String compressImagePath = localMedia.getCompressPath();
            // A compressed copy is preferred; when the media has a file name, that copy is
            // duplicated beside it under that name, replacing any file already there, so the
            // request carries the original name.
            if (!TextUtils.isEmpty(compressImagePath)) {

                //重修名为原名
                String newName = localMedia.getFileName();

                File file = new File(compressImagePath);

                if (!TextUtils.isEmpty(newName)) {
                    String changedPath = file.getParent() + File.separator + newName;
                    File changedFile = new File(changedPath);
                    FileUtils.delete(changedFile);
                    FileUtils.copy(compressImagePath, changedPath);
                    file = changedFile;
                }
                imageUri = UriUtils.file2Uri(file);
                LogUtils.i("convertMediaFile", "获取压缩的图片：" + compressImagePath);
            } else {
                //不压缩图片，获取本地图片路径
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Without a compressed copy, on API 24 and above getPath is parsed directly as
                    // a URI; older versions wrap getRealPath in a file URI instead.
                    String path = localMedia.getPath();
                    imageUri = Uri.parse(path);
                    LogUtils.i("convertMediaFile", "大于7.0加载对象" + path);
                } else {
                    String realPath = localMedia.getRealPath();
                    File imageFile = new File(realPath);
                    imageUri = UriUtils.file2Uri(imageFile);
                    LogUtils.i("convertMediaFile", "小于7.0加载对象" + realPath);
                }
            }
            LogUtils.i("convertMediaFile", "IMG2PDF：" + (imageUri == null ? "null" : imageUri.toString()) + "-mimeType:" + mimeType);
            uris.add(imageUri);
        }


        // Same stages as FileConvertCallback, except that the record is always built with
        // newRecord from convertType, which is 5 when this is reached from the gallery tile.
        convertModel.convertImagesToPdf(getActivity(), uris, mimeType, new ConvertViewModel.ConvertCallback() {
            /**
             * 失败
             */
            @Override
            public void onFailure(Call call, IOException e) {
                progressModel.hideLoading();
                LogUtils.e("convertMediaFile error:" + e.getMessage());
                ToastUtils.showShort("网络错误");
            }

            /**
             * 成功
             */
            @Override
            public void onSuccess(Call call, Response response, String fileName) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    String result = body.string();
                    LogUtils.i("convertMediaFile", "result：" + result);
                    ConvertResultBean resultBean = GsonUtils.fromJson(result, ConvertResultBean.class);
                    Intent intent = new Intent(getContext(), ConvertResultActivity.class);
                    // The result screen opens even on failure, only without the record extra.
                    if (resultBean.isSuccessful()) {
                        intent.putExtra("EXTRA_RECORD", resultBean.newRecord(fileName, convertType));
                    }
                    startActivity(intent);
                }
                progressModel.hideLoading();
            }

            @Override
            public void onStart() {
                progressModel.showLoading(getContext());
            }
        });

    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        // ViewModelProvider(this) scopes both models to this fragment, so they outlive a
        // configuration change of it.
        convertModel = new ViewModelProvider(this).get(ConvertViewModel.class);
        progressModel = new ViewModelProvider(this).get(PreviewViewModel.class);

        binding.pdfToWordLayout.setOnClickListener(this);
        binding.wordToPdfLayout.setOnClickListener(this);
        binding.labelThree.setOnClickListener(this);
        binding.labelOne.setOnClickListener(this);
        binding.labelFour.setOnClickListener(this);
        binding.labelEight.setOnClickListener(this);


        // Registered while the view is being created, so the launcher exists before any click can
        // reach openPicker.
        filePicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onFilePicked(result));
    }

    /**
     * 文件选择结果回调
     *
     * @param result 选择结果
     */
    private void onFilePicked(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        // Cancelled picks and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Only a non-null URI is validated; a rejected file, already announced by a toast in
            // isInvalidFile, ends the flow here.
            if (uri != null) {
                //verify file;
                if (isInvalidFile(uri)) {
                    return;
                }
            }
            // 类型5不在此处转换
            if (convertType != 5) {
                // Type 5 images arrive through ResultListener, so they are skipped here; for any
                // other type a null URI ends the flow without a request.
                if (uri == null) {
                    return;
                }
                convertModel.convertFile(convertType, getActivity(), uri, new FileConvertCallback(this));
            }
        }
    }

    /**
     * 选择PDF文件
     */
    private void pickPdfFile() {
        openPicker(1);
    }

    /**
     * 选择WORD文件
     */
    private void pickWordFile() {
        openPicker(4);
    }

    private void pickPdfForImages() {
        openPicker(2);
    }

    private void pickPdfForText() {
        openPicker(3);
    }

    private void pickTextFile() {
        openPicker(6);
    }

    /**
     * 打开系统文件选择器
     *
     * @param convertType Action
     */
    public void openPicker(int convertType) {
        // Stored before launching, because onFilePicked and isInvalidFile read the field when the
        // result comes back.
        this.convertType = convertType;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        String[] mimeType = convertModel.getMimeTypes(convertType);
        // With several types the full list goes in EXTRA_MIME_TYPES and the first entry becomes
        // the intent type; with one, only setType is used. For example {a, b} gives type a plus
        // the list [a, b]. The array must hold at least one entry.
        if (mimeType.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType);
        }
        intent.setType(mimeType[0]);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only type 5 lets the user pick several documents at once.
        if (convertType == 5) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        filePicker.launch(intent);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated before initViews, which wires click listeners on its views.
        binding = ToolPageBinding.inflate(getLayoutInflater());
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner for the ad_banner_function_bottom slot goes into the layoutAd frame of the
        // binding.
        getAdHelper().showBanner("ad_banner_function_bottom", binding.layoutAd);
    }

    /**
     * 验证文件类型是否合法
     *
     * @param uri 文件Uri
     * @return 不合法时返回true
     */
    public boolean isInvalidFile(Uri uri) {
        // The content resolver's type for the document decides: a null or empty type passes as
        // valid, and any other type must appear in ConvertRecordManager's list for the current
        // convertType, a different source from the picker's list in ConvertViewModel.
        ContentResolver contentResolver = getContext().getContentResolver();
        String mimeType = contentResolver.getType(uri);

        if (!TextUtils.isEmpty(mimeType)) {
            if (!ConvertRecordManager.getMimeType(convertType).contains(mimeType)) {
                ToastUtils.showShort("选择文件不合法");
                LogUtils.i("select", "选择文件不合法" + mimeType);
                return true;
            }
        }
        return false;
    }



}
