/*
 * Holds typed references to the views of the activity_convert_result layout: two FrameLayouts,
 * four AppCompatButtons, an EditText, two Groups, four ImageViews and three TextViews under a
 * ConstraintLayout root. The inflate overloads build the layout and pass its root to bind, which
 * resolves sixteen ids in a fixed order and builds the binding only when all are present. The
 * field names are ordinal rather than taken from the ids, so the mapping between a field and its
 * view is defined only by the order of lookups in bind and the matching constructor arguments.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

public final class SearchFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final AppCompatButton thirdButton;

    @NonNull
    public final AppCompatButton fourthButton;

    @NonNull
    public final EditText input;

    @NonNull
    public final Group groupOne;

    @NonNull
    public final Group groupTwo;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final ImageView imageFour;

    @NonNull
    public final FrameLayout frameLayoutTwo;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView footerView;

    public SearchFormBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FrameLayout frameLayout,
        @NonNull AppCompatButton firstButton,
        @NonNull AppCompatButton secondButton,
        @NonNull AppCompatButton thirdButton,
        @NonNull AppCompatButton fourthButton,
        @NonNull EditText input,
        @NonNull Group groupOne,
        @NonNull Group groupTwo,
        @NonNull ImageView imageOne,
        @NonNull ImageView imageTwo,
        @NonNull ImageView imageThree,
        @NonNull ImageView imageFour,
        @NonNull FrameLayout frameLayoutTwo,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView,
        @NonNull TextView footerView) {
        this.root = rootView;
        this.frameLayout = frameLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.input = input;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.frameLayoutTwo = frameLayoutTwo;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing parent with false gives the root layout params from parent while the inflater
        // returns the root itself rather than parent, which bind needs.
        View root = inflater.inflate(R.layout.activity_convert_result, parent, false);
        if (attachToParent) {
            // Attaching requires a non-null parent, since addView is called on it without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchFormBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup so that a break leaves id naming the first missing
        // view; with sixteen required ids, any later ones go unchecked once one fails.
        missingId: {
            id = R.id.banner_layout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            // firstButton through fourthButton hold btn_preview, btn_share, btn_download and
            // btn_rename in that order.
            id = R.id.btn_preview;
            AppCompatButton firstButton = rootView.findViewById(id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.btn_share;
            AppCompatButton secondButton = rootView.findViewById(id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.btn_download;
            AppCompatButton thirdButton = rootView.findViewById(id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.btn_rename;
            AppCompatButton fourthButton = rootView.findViewById(id);
            if (fourthButton == null) {
                break missingId;
            }

            id = R.id.et_name;
            EditText input = rootView.findViewById(id);
            if (input == null) {
                break missingId;
            }

            // groupOne holds group_success and groupTwo holds group_failure; a ConstraintLayout
            // Group changes the visibility of all the views it references together.
            id = R.id.group_success;
            Group groupOne = rootView.findViewById(id);
            if (groupOne == null) {
                break missingId;
            }

            id = R.id.group_failure;
            Group groupTwo = rootView.findViewById(id);
            if (groupTwo == null) {
                break missingId;
            }

            // imageOne through imageFour hold back, iv_success, iv_type and iv_failure in that
            // order.
            id = R.id.back;
            ImageView imageOne = rootView.findViewById(id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.iv_success;
            ImageView imageTwo = rootView.findViewById(id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.iv_type;
            ImageView imageThree = rootView.findViewById(id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.iv_failure;
            ImageView imageFour = rootView.findViewById(id);
            if (imageFour == null) {
                break missingId;
            }

            // frameLayoutTwo holds extra_layout, distinct from the banner_layout held by
            // frameLayout.
            id = R.id.extra_layout;
            FrameLayout frameLayoutTwo = rootView.findViewById(id);
            if (frameLayoutTwo == null) {
                break missingId;
            }

            // titleView holds tv_title, subtitleView holds tv_subtitle and footerView holds
            // tv_failure.
            id = R.id.tv_title;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView subtitleView = rootView.findViewById(id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.tv_failure;
            TextView footerView = rootView.findViewById(id);
            if (footerView == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order exactly; several share a
            // type, so a swap between, say, two AppCompatButtons would compile and silently bind
            // the wrong views. The root must be a ConstraintLayout or the cast throws.
            return new SearchFormBinding(
                (ConstraintLayout) rootView,
                frameLayout,
                firstButton,
                secondButton,
                thirdButton,
                fourthButton,
                input,
                groupOne,
                groupTwo,
                imageOne,
                imageTwo,
                imageThree,
                imageFour,
                frameLayoutTwo,
                titleView,
                subtitleView,
                footerView
            );
        }

        // For a tree without group_failure, the message ends with ":id/group_failure".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
