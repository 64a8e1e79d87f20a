/*
 * Holds typed references to the popup_more layout's ScrollView root and its two TextViews with ids
 * tv_delete and tv_rename. The inflate overloads build the layout and pass its root to bind, which
 * requires both views before constructing the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class ScrollTextBinding implements ViewBinding {
    @NonNull
    public final ScrollView root;

    @NonNull
    public final TextView deleteView;

    @NonNull
    public final TextView renameView;

    public ScrollTextBinding(
        @NonNull ScrollView rootView,
        @NonNull TextView deleteView,
        @NonNull TextView renameView) {
        this.root = rootView;
        this.deleteView = deleteView;
        this.renameView = renameView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollTextBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating against parent but not attaching supplies layout params from parent while
        // returning the ScrollView root; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.popup_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // tv_delete is looked up first, so it is the one named when both views are missing.
            id = R.id.tv_delete;
            TextView deleteView = rootView.findViewById(id);
            if (deleteView == null) {
                break missingId;
            }

            id = R.id.tv_rename;
            TextView renameView = rootView.findViewById(id);
            if (renameView == null) {
                break missingId;
            }

            // The root must be a ScrollView, unlike the ConstraintLayout roots of the other
            // bindings; another root type raises ClassCastException here.
            return new ScrollTextBinding(
                (ScrollView) rootView,
                deleteView,
                renameView
            );
        }

        // Builds the message from the full resource name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
