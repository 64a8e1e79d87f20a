/*
 * Checks the main screen's three tabs: their titles, the fragment each tab shows, and the settings
 * and banner views on the home page.
 */
package com.jddmob.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import app.convert.core.ui.HomeFragment;
import app.history.ui.HistoryFragment;
import app.history.ui.PdfConvertFragment;

public class MainActivityTest extends AppTestBase {

    /**
     * Selecting a tab and idling the looper lets the pager create its page. The lookup uses the
     * tag "f" plus the position, the tag FragmentStateAdapter gives a page when its item id is the
     * default, which is the position.
     */
    private Fragment showPage(int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void startShowsThreeTitledPages() {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("工具", tabs.getTabAt(0).getText());
        assertEquals("记录", tabs.getTabAt(1).getText());
        assertEquals("我的", tabs.getTabAt(2).getText());
        // Each showPage call selects its tab before the lookup, so a page is found only once it
        // has been shown.
        assertTrue(showPage(0) instanceof PdfConvertFragment);
        assertTrue(showPage(1) instanceof HistoryFragment);
        assertTrue(showPage(2) instanceof HomeFragment);
    }

    @Test
    public void homePageShowsSettingsAndBanners() {
        HomeFragment home = (HomeFragment) showPage(2);
        // The settings screen sits in the home page's own child fragment manager, under
        // top_pane_container.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                home.getChildFragmentManager().findFragmentById(R.id.top_pane_container);
        assertEquals("关于", settings.findPreference("about").getTitle());
        // Both banner containers must already hold at least one child view.
        assertTrue(((ViewGroup) home.requireView().findViewById(R.id.bannerViewIm)).getChildCount() > 0);
        assertTrue(((ViewGroup) home.requireView().findViewById(R.id.banner_container)).getChildCount() > 0);
    }
}
