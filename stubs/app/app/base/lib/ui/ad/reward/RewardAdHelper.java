/*
 * Stand-in for the reward ad service, which is not rebuilt here: the ad completes at once and the
 * rewarded action runs.
 */
package app.base.lib.ui.ad.reward;

import android.util.Log;

public final class RewardAdHelper {

    public static void show(String adId, Runnable onRewarded) {
        Log.i("RewardAd", adId + " completed");
        onRewarded.run();
    }
}
