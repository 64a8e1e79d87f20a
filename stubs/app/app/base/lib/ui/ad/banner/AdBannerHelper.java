/*
 * Stand-in for the banner ad service, which is not rebuilt here: wherever a banner is asked for,
 * it shows a plain placeholder banner.
 */
package app.base.lib.ui.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AdBannerHelper extends Fragment {

    public static AdBannerHelper newInstance() {
        return new AdBannerHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return newBanner(inflater.getContext());
    }

    public void loadBanner(ViewGroup container) {
        showBanner(null, container);
    }

    public void showBanner(String adId, ViewGroup container) {
        container.removeAllViews();
        container.addView(newBanner(container.getContext()));
    }

    private static View newBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x5E, 0x35, 0xB1));
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }
}
