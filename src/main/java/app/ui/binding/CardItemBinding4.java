/*
 * Binds an inflated link row: bind finds the icon and the label by id under the given root and
 * keeps them with the root, which must be a LinearLayout or the cast in bind fails.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A link row: icon and label. */
public final class CardItemBinding4 implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final ImageView imgIcon;
    @NonNull public final TextView labelText;

    private CardItemBinding4(
            @NonNull LinearLayout root,
            @NonNull ImageView imgIcon,
            @NonNull TextView labelText) {
        this.root = root;
        this.imgIcon = imgIcon;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CardItemBinding4 bind(@NonNull View rootView) {
        // id keeps the id being checked, so a failed lookup can report exactly which view was
        // absent.
        int id;
        id = R.id.img_icon;
        ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
        if (imgIcon == null) {
            throw missingId(rootView, id);
        }
        id = R.id.label_text;
        TextView labelText = ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
            throw missingId(rootView, id);
        }
        return new CardItemBinding4(
                (LinearLayout) rootView,
                imgIcon,
                labelText);
    }

    /**
     * Returns the exception for bind to throw; getResourceName turns the numeric id into its
     * package:type/entry name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
