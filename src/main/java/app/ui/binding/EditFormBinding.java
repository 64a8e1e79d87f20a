/*
 * Holds typed references to the views of the dialog_rename layout: a Layer, two AppCompatButtons,
 * a divider View, an EditText, two TextViews and a separator View. The inflate overloads build the
 * layout and pass its root to bind, which resolves all eight ids in a fixed order and constructs
 * the binding only after every one is found. The first absent id stops the lookup and is reported
 * by name in a NullPointerException. Callers reach the views through the public final fields,
 * which refer to the views in the inflated tree itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class EditFormBinding implements ViewBinding {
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
    public final EditText editText;

    @NonNull
    public final TextView suffixView;

    @NonNull
    public final TextView captionView;

    @NonNull
    public final View separator;

    public EditFormBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Layer layer,
        @NonNull AppCompatButton firstButton,
        @NonNull View divider,
        @NonNull AppCompatButton secondButton,
        @NonNull EditText editText,
        @NonNull TextView suffixView,
        @NonNull TextView captionView,
        @NonNull View separator) {
        this.root = rootView;
        this.layer = layer;
        this.firstButton = firstButton;
        this.divider = divider;
        this.secondButton = secondButton;
        this.editText = editText;
        this.suffixView = suffixView;
        this.captionView = captionView;
        this.separator = separator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root receives no container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating against parent but not attaching yields layout params from parent while
        // returning the layout's root, which bind needs as its starting point.
        View root = inflater.inflate(R.layout.dialog_rename, parent, false);
        if (attachToParent) {
            // Attaching requires parent to be non-null, since addView is invoked on it without a
            // check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup so that, on break, id names the view that was
        // missing; for example, if et_name is absent, suffix, caption and separator are never
        // searched.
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

            id = R.id.et_name;
            EditText editText = rootView.findViewById(id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.tv_suffix;
            TextView suffixView = rootView.findViewById(id);
            if (suffixView == null) {
                break missingId;
            }

            id = R.id.tv_message;
            // captionView's id differs from suffixView's. Giving both fields the same id would bind
            // both to the same view.
            TextView captionView = rootView.findViewById(id);
            if (captionView == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a layout with a different root type fails here
            // with ClassCastException.
            return new EditFormBinding(
                (ConstraintLayout) rootView,
                layer,
                firstButton,
                divider,
                secondButton,
                editText,
                suffixView,
                captionView,
                separator
            );
        }

        // Converts the saved id into its full resource name for the message, such as one ending in
        // ":id/tv_message".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
