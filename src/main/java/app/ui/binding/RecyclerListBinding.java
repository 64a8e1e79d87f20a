/*
 * Holds typed references to the views of the activity_preview_images layout: a FrameLayout, a
 * RecyclerView, three ImageViews and a TextView under a ConstraintLayout root. The inflate
 * overloads build the layout and pass its root to bind, which looks up six ids in a fixed order
 * and builds the binding only after all of them are found. The field names differ from the ids;
 * the id each field holds is set in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final TextView textView;

    public RecyclerListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FrameLayout frameLayout,
        @NonNull RecyclerView recyclerView,
        @NonNull ImageView imageOne,
        @NonNull ImageView imageTwo,
        @NonNull ImageView imageThree,
        @NonNull TextView textView) {
        this.root = rootView;
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent
        // while returning the root itself; attaching is done separately.
        View root = inflater.inflate(R.layout.activity_preview_images, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // frameLayout holds the view with id banner_layout, and id is updated before each
            // lookup so a break leaves it naming the missing view.
            id = R.id.banner_layout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.rv_pages;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // imageOne, imageTwo and imageThree hold the views with ids back, download and open
            // respectively; swapping their order here would bind the wrong ImageViews to each
            // field.
            id = R.id.back;
            ImageView imageOne = rootView.findViewById(id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.download;
            ImageView imageTwo = rootView.findViewById(id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.open;
            ImageView imageThree = rootView.findViewById(id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new RecyclerListBinding(
                (ConstraintLayout) rootView,
                frameLayout,
                recyclerView,
                imageOne,
                imageTwo,
                imageThree,
                textView
            );
        }

        // For a tree lacking rv_pages, the message ends with ":id/rv_pages"; lookups after the
        // first missing id are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
