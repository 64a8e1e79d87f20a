package app.base.lib.ui.fragment;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import app.base.lib.report.EventReporter;
import app.base.lib.ui.ad.banner.AdBannerHelper;
import app.base.lib.ui.ad.reward.RewardAdHelper;

import java.util.Map;

/**
 * Base of the app's pages: the banner helper, the reward ad in front of an action, and event reports.
 */
public class BaseFragment extends Fragment {
    private AdBannerHelper adHelper;

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    public AdBannerHelper getAdHelper() {
        if (adHelper == null) {
            adHelper = AdBannerHelper.newInstance();
        }
        return adHelper;
    }

    /**
     * The action runs once the reward ad has completed.
     */
    public void runWithRewardAd(String adId, Runnable action) {
        RewardAdHelper.show(adId, action);
    }

    public void reportEvent(String eventId, Map<String, Object> params) {
        EventReporter.onEvent(eventId, params);
    }
}
