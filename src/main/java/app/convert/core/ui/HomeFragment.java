/*
 * Home screen fragment that, on first creation only, places a preferences screen into the top pane
 * and an ad banner fragment into the banner slot, then asks the ad helper to load a banner into
 * the banner container. SettingsFragment fills its screen from the preferences XML resource.
 */
package app.convert.core.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import com.jddmob.convert.R;

import app.base.lib.ui.ad.banner.AdBannerHelper;
import app.base.lib.ui.fragment.BaseFragment;

public class HomeFragment extends BaseFragment {

    public HomeFragment() {
        super(R.layout.home_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores its fragments itself, so adding
        // them again here would stack duplicates in each container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.top_pane_container, new SettingsFragment())
                    .commit();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bannerViewIm, AdBannerHelper.newInstance())
                    .commit();
        }

        // The banner is loaded on every view creation, restored or not.
        getAdHelper().loadBanner(view.findViewById(R.id.banner_container));
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
