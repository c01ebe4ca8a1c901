/*
 * Holds the chip's root with its icon and label. The inflate overloads funnel into bind, which
 * finds each required child by id and throws a NullPointerException naming the missing one. The
 * one-argument inflate makes a detached chip, and the three-argument one can attach it to a
 * parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A category chip: icon and label. */
public final class ChipCategoryBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final ImageView imgChipIcon;
    @NonNull public final TextView txtChipLabel;

    private ChipCategoryBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView imgChipIcon,
            @NonNull TextView txtChipLabel) {
        this.root = root;
        this.imgChipIcon = imgChipIcon;
        this.txtChipLabel = txtChipLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ChipCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a parent and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChipCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // Always inflated unattached so bind runs the same either way; the parent, if given, still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.chip_category, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChipCategoryBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.img_chip_icon;
        ImageView imgChipIcon = ViewBindings.findChildViewById(rootView, id);
        if (imgChipIcon == null) {
            // The label is not looked up when the icon is missing.
            throw missingId(rootView, id);
        }
        id = R.id.txt_chip_label;
        TextView txtChipLabel = ViewBindings.findChildViewById(rootView, id);
        if (txtChipLabel == null) {
            throw missingId(rootView, id);
        }
        // A root other than LinearLayout fails this cast with ClassCastException.
        return new ChipCategoryBinding(
                (LinearLayout) rootView,
                imgChipIcon,
                txtChipLabel);
    }

    /**
     * Built only on failure, carrying the resource name of the id not found.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
