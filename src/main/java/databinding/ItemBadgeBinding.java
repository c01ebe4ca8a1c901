/*
 * bind finds four required children of the row by id (icon, title, subtitle and check box) and
 * keeps them with the root for direct access. The first missing one stops binding with a
 * NullPointerException naming its resource. Only bind is offered, so the caller inflates the row
 * and passes its root in.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import de.elmenex.messeapp.core.legacy.view.IconView;

/** A pickable user row: logo, title, subtitle and a check box. */
public final class ItemBadgeBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final IconView icon;
    @NonNull public final TextView textTitle;
    @NonNull public final TextView textSubtitle;
    @NonNull public final CheckBox checkBox;

    private ItemBadgeBinding(
            @NonNull LinearLayout root,
            @NonNull IconView icon,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle,
            @NonNull CheckBox checkBox) {
        this.root = root;
        this.icon = icon;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemBadgeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.icon;
        // The icon is this app's IconView, so the layout's view with this id must be that type for
        // the assignment to work.
        IconView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw missingId(rootView, id);
        }
        id = R.id.text_title;
        TextView textTitle = ViewBindings.findChildViewById(rootView, id);
        if (textTitle == null) {
            throw missingId(rootView, id);
        }
        id = R.id.text_subtitle;
        TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (textSubtitle == null) {
            throw missingId(rootView, id);
        }
        id = R.id.check_box;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
            // Reached only when the three earlier lookups have passed; a missing check box is
            // reported by its own id.
            throw missingId(rootView, id);
        }
        // The root is cast after all four lookups, and a root that is not a LinearLayout throws
        // ClassCastException.
        return new ItemBadgeBinding(
                (LinearLayout) rootView,
                icon,
                textTitle,
                textSubtitle,
                checkBox);
    }

    /**
     * Built only on failure, turning the id into its resource name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
