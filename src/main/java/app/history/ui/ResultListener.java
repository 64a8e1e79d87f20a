/*
 * Receives the gallery picker's result and hands the chosen media list to the fragment held by the
 * AdRewardCallback, which converts it; a cancelled pick does nothing.
 */
package app.history.ui;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class ResultListener implements OnResultCallbackListener<LocalMedia> {
    public final AdRewardCallback rewardCallback;

    public ResultListener(AdRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    /**
     * Select successful.
     *
     * @param result Result
     */
    @Override
    public void onResult(List<LocalMedia> result) {
        rewardCallback.fragment.convertMedia(result);
    }

    /**
     * Canceled.
     */
    @Override
    public void onCancel() {
    }
}
