/*
 * Holds typed references to the views of the dialog_confirm layout: a Layer, two AppCompatButtons,
 * a divider View, a message TextView and a separator View. Both inflate overloads build the layout
 * and hand its root to bind, which looks up each required id in a fixed order and calls the
 * constructor only once every lookup has succeeded. Every field of an instance therefore points
 * into one inflated tree, and no field is reassigned afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class ActionPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Layer layer;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final TextView textView;

    @NonNull
    public final View separator;

    public ActionPanelBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Layer layer,
        @NonNull AppCompatButton firstButton,
        @NonNull View divider,
        @NonNull AppCompatButton secondButton,
        @NonNull TextView textView,
        @NonNull View separator) {
        this.root = rootView;
        this.layer = layer;
        this.firstButton = firstButton;
        this.divider = divider;
        this.secondButton = secondButton;
        this.textView = textView;
        this.separator = separator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionPanelBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent while still
        // returning the layout's own root rather than parent, which is the view bind expects;
        // attaching is then done by hand.
        View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, because addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionPanelBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out of this block leaves id
        // holding the first view that was not found, and later ids are never checked.
        missingId: {
            id = R.id.layer;
            Layer layer = rootView.findViewById(id);
            if (layer == null) {
                break missingId;
            }

            id = R.id.btn_first;
            AppCompatButton firstButton = rootView.findViewById(id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.btn_second;
            AppCompatButton secondButton = rootView.findViewById(id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

            // The cast requires the root itself to be a ConstraintLayout; any other root type
            // raises ClassCastException rather than the missing-view error.
            return new ActionPanelBinding(
                (ConstraintLayout) rootView,
                layer,
                firstButton,
                divider,
                secondButton,
                textView,
                separator
            );
        }

        // getResourceName gives the full resource name, so a tree lacking btn_first produces a
        // message ending in ":id/btn_first".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
