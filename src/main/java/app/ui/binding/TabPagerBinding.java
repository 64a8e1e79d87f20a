/*
 * Holds typed references to the activity_main layout's LinearLayout root, its TabLayout with id
 * tab_layout and its ViewPager2 with id view_pager. The inflate overloads build the layout and
 * pass its root to bind, which requires both views before constructing the binding. The root and
 * linearLayout fields refer to the same LinearLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jddmob.convert.R;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public TabPagerBinding(
        @NonNull LinearLayout rootView,
        @NonNull LinearLayout linearLayout,
        @NonNull TabLayout tabLayout,
        @NonNull ViewPager2 viewPager) {
        this.root = rootView;
        this.linearLayout = linearLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPagerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent's layout params while
        // returning the root; a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // linearLayout is the root itself rather than a looked-up child, and this cast runs
            // before any id check, so a non-LinearLayout root throws ClassCastException before a
            // missing view can be reported.
            LinearLayout linearLayout = (LinearLayout) rootView;
            id = R.id.tab_layout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            // If tab_layout is missing, this lookup is never reached and the error names
            // tab_layout.
            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            return new TabPagerBinding(
                (LinearLayout) rootView,
                linearLayout,
                tabLayout,
                viewPager
            );
        }

        // Reports the full resource name of the id saved at the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
