/*
 * View binding for the tool_page layout, used by PdfConvertFragment. bind looks up the ad frame,
 * three icons, two tile layouts and ten labels in a fixed order and passes them to the
 * constructor; the first view that is missing stops binding with an exception naming its resource
 * ID. inflate always inflates detached and adds the root to the parent only on request, and
 * getRoot returns the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jddmob.convert.R;

/**
 * 工具界面Binding类
 */
public final class ToolPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Ad frame that receives the ad_banner_function_bottom banner in PdfConvertFragment.
     */
    @NonNull
    public final FrameLayout layoutAd;

    /**
     * Bound to img_one; iconTwo and iconThree follow the same naming, to img_two and img_three.
     */
    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final ImageView iconTwo;

    /**
     * labelEight, labelFour, labelOne and labelThree are clickable tiles in PdfConvertFragment,
     * each starting its own conversion flow, and the clicked label's text is also sent as the
     * event name.
     */
    @NonNull
    public final TextView labelEight;

    /**
     * Bound to text_five; its text is the event name when the pdfToWordLayout tile is clicked.
     */
    @NonNull
    public final TextView labelFive;

    @NonNull
    public final TextView labelFour;

    /**
     * Bound to text_nine; its text is the event name when the wordToPdfLayout tile is clicked.
     */
    @NonNull
    public final TextView labelNine;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelSeven;

    @NonNull
    public final TextView labelSix;

    /**
     * Bound to layout1; its click runs the rewarded ad and then pickPdfFile.
     */
    @NonNull
    public final ConstraintLayout pdfToWordLayout;

    @NonNull
    public final TextView labelTen;

    /**
     * Bound to layout2; its click runs the rewarded ad and then pickWordFile.
     */
    @NonNull
    public final ConstraintLayout wordToPdfLayout;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelTwo;

    /**
     * Parameters are positional and many share a type, so the order used in bind must match this
     * list exactly; here iconTwo comes before iconThree, unlike in the field declarations.
     */
    public ToolPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutAd,
            @NonNull ImageView iconOne, @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree, @NonNull ConstraintLayout pdfToWordLayout,
            @NonNull ConstraintLayout wordToPdfLayout, @NonNull TextView labelOne,
            @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
            @NonNull TextView labelFive, @NonNull TextView labelSix, @NonNull TextView labelSeven,
            @NonNull TextView labelEight, @NonNull TextView labelNine,
            @NonNull TextView labelTen) {
        this.rootView = rootView;
        this.layoutAd = layoutAd;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.pdfToWordLayout = pdfToWordLayout;
        this.wordToPdfLayout = wordToPdfLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; a true attachToParent adds the root by hand and then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.tool_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolPageBinding bind(@NonNull View rootView) {
        // 任一视图缺失时跳出代码块，按缺失的ID抛出异常
        int id;
        // Same pattern as ListPageBinding.bind: id is set before each lookup, so the exception
        // after a break names the view that was not found. Lookups run top to bottom, so when
        // several views are missing only the first is reported, for example layoutAd ahead of any
        // icon.
        missingId: {
            id = R.id.layoutAd;
            FrameLayout layoutAd = rootView.findViewById(id);
            if (layoutAd == null) {
                break missingId;
            }

            id = R.id.img_one;
            ImageView iconOne = rootView.findViewById(id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.img_two;
            ImageView iconTwo = rootView.findViewById(id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.img_three;
            ImageView iconThree = rootView.findViewById(id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.layout1;
            ConstraintLayout pdfToWordLayout = rootView.findViewById(id);
            if (pdfToWordLayout == null) {
                break missingId;
            }

            id = R.id.layout2;
            ConstraintLayout wordToPdfLayout = rootView.findViewById(id);
            if (wordToPdfLayout == null) {
                break missingId;
            }

            // Labels text_one to text_ten map in order to labelOne to labelTen.
            id = R.id.text_one;
            TextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.text_two;
            TextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.text_three;
            TextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.text_four;
            TextView labelFour = rootView.findViewById(id);
            if (labelFour == null) {
                break missingId;
            }

            id = R.id.text_five;
            TextView labelFive = rootView.findViewById(id);
            if (labelFive == null) {
                break missingId;
            }

            id = R.id.text_six;
            TextView labelSix = rootView.findViewById(id);
            if (labelSix == null) {
                break missingId;
            }

            id = R.id.text_seven;
            TextView labelSeven = rootView.findViewById(id);
            if (labelSeven == null) {
                break missingId;
            }

            id = R.id.text_eight;
            TextView labelEight = rootView.findViewById(id);
            if (labelEight == null) {
                break missingId;
            }

            id = R.id.text_nine;
            TextView labelNine = rootView.findViewById(id);
            if (labelNine == null) {
                break missingId;
            }

            id = R.id.text_ten;
            TextView labelTen = rootView.findViewById(id);
            if (labelTen == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException
            // instead of the missing-ID error.
            return new ToolPageBinding((LinearLayout) rootView, layoutAd, iconOne, iconTwo,
                    iconThree, pdfToWordLayout, wordToPdfLayout, labelOne, labelTwo, labelThree,
                    labelFour, labelFive, labelSix, labelSeven, labelEight, labelNine, labelTen);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
