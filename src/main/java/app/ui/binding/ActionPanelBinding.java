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

/**
 * Binding for a ConstraintLayout panel. Every field is non-null once bind succeeds.
 */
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
        // Stores the views as given, without checking them.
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
        // Inflates detached, with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionPanelBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflates with attach set to false, so the returned view is the layout root itself.
        View root = inflater.inflate(2131427378, parent, false);
        if (attachToParent) {
            // Throws if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the six required children in a fixed order and fails on the first one that is
     * absent. The root must be a ConstraintLayout.
     */
    @NonNull
    public static ActionPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131230833;
            Layer layer = rootView.findViewById(id);
            if (layer == null) {
                break missingId;
            }

            id = 2131230844;
            AppCompatButton firstButton = rootView.findViewById(id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131230847;
            // The divider is looked up as a plain View, so any view type with this id is accepted.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = 2131230865;
            AppCompatButton secondButton = rootView.findViewById(id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131231458;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = 2131231484;
            // The separator is likewise looked up as a plain View.
            View separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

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

        // Turns the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
