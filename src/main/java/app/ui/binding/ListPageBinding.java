/*
 * View binding for the list_page layout: inflate builds the view tree, and bind looks up the ad
 * frame, the RecyclerView and the title TextView, returning a binding that holds all three plus
 * the LinearLayout root. A missing view stops binding with an exception naming its resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

/**
 * 列表界面Binding类
 */
public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout layoutAd;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound to the view with ID title.
     */
    @NonNull
    public final TextView titleView;

    public ListPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutAd,
            @NonNull RecyclerView recyclerView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.layoutAd = layoutAd;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; when attachToParent is true the root is added to parent by
        // hand, so parent must then be non-null.
        View root = inflater.inflate(R.layout.list_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        // 任一视图缺失时跳出代码块，按缺失的ID抛出异常
        int id;
        // Each lookup stores its ID before searching, so after a break id still holds the one that
        // failed, and the message names that view.
        missingId: {
            id = R.id.layoutAd;
            FrameLayout layoutAd = rootView.findViewById(id);
            if (layoutAd == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // The root itself must be a LinearLayout, or this cast throws.
            return new ListPageBinding((LinearLayout) rootView, layoutAd, recyclerView,
                    titleView);
        }
        // getResourceName gives the full package:type/entry name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
