/*
 * Holds typed references to the item_preview_image layout's Layer and its ImageView with id
 * iv_page. The inflate overloads build the layout and pass its root to bind, which finds both
 * views and constructs the binding only when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class ImageOverlayBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Layer layer;

    @NonNull
    public final ImageView imageView;

    public ImageOverlayBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Layer layer,
        @NonNull ImageView imageView) {
        this.root = rootView;
        this.layer = layer;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageOverlayBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Supplying parent without attaching gives the root layout params from parent while the
        // inflater still returns the root; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_preview_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageOverlayBinding bind(@NonNull View rootView) {
        int id;
        // The layer is checked first, so if both views are missing the error names layer.
        missingId: {
            id = R.id.layer;
            Layer layer = rootView.findViewById(id);
            if (layer == null) {
                break missingId;
            }

            id = R.id.iv_page;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            // Requires the inflated root itself to be a ConstraintLayout, or the cast throws.
            return new ImageOverlayBinding(
                (ConstraintLayout) rootView,
                layer,
                imageView
            );
        }

        // Turns the saved id into its resource name so the exception shows which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
