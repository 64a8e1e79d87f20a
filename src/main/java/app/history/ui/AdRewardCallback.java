/*
 * Result callback for the gallery flow: on success it plays a rewarded ad under the
 * ad_reward_other key, then opens the gallery picker, whose selection returns to the fragment
 * through ResultListener.
 */
package app.history.ui;

import app.media.MediaUtils;
import app.media.share.ResultCallback;

public class AdRewardCallback extends ResultCallback<Object> {

    public AdRewardCallback(PdfConvertFragment fragment) {
        this.fragment = fragment;
    }

    public final PdfConvertFragment fragment;

    /**
     * 回调成功后，经激励广告再选择相册图片
     *
     * @param result 回调结果
     */
    @Override
    public void onSuccess(Object result) {
        fragment.runWithRewardAd("ad_reward_other", this::pickImages);
    }

    /**
     * 选择图片。
     */
    private void pickImages() {
        MediaUtils.openGalleryPicker(fragment.getActivity(), new ResultListener(this));

    }

}
