/*
 * Binds a ConstraintLayout header with an info group, three images and four text views to typed
 * fields. There is no inflate, so the caller supplies an already inflated view to bind. bind looks
 * up the eight children in fixed order, and the first absent one aborts with a
 * NullPointerException naming its resource. Only then is the root cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class ProfileHeaderBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    /**
     * Group is a ConstraintLayout helper that references other views by id rather than containing
     * them, and it is found like any child view.
     */
    @NonNull public final Group infoGroup;
    @NonNull public final ImageView icon;
    @NonNull public final ImageView avatar;
    @NonNull public final ImageView badge;
    @NonNull public final TextView nameText;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView timeText;
    @NonNull public final TextView countText;

    private ProfileHeaderBinding(
            @NonNull ConstraintLayout root,
            @NonNull Group infoGroup,
            @NonNull ImageView icon,
            @NonNull ImageView avatar,
            @NonNull ImageView badge,
            @NonNull TextView nameText,
            @NonNull TextView subtitleText,
            @NonNull TextView timeText,
            @NonNull TextView countText) {
        this.root = root;
        this.infoGroup = infoGroup;
        this.icon = icon;
        this.avatar = avatar;
        this.badge = badge;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProfileHeaderBinding bind(@NonNull View rootView) {
        // Shared by every lookup, so missingId reports the id that failed.
        int id;
        id = ResourceIdsPrimary.info_group;
        // The search covers the root's descendants but not the root itself. Null means the passed
        // tree has no view with this id.
        Group infoGroup = ViewBindings.findChildViewById(rootView, id);
        if (infoGroup == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.avatar;
        ImageView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.badge;
        ImageView badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.name_text;
        TextView nameText = ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.time_text;
        TextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.count_text;
        TextView countText = ViewBindings.findChildViewById(rootView, id);
        if (countText == null) {
            throw missingId(rootView, id);
        }

        // The cast comes after all lookups, so with a wrong root type a missing child is reported
        // first. If all children exist, a root that is not a ConstraintLayout throws
        // ClassCastException here.
        return new ProfileHeaderBinding(
                (ConstraintLayout) rootView,
                infoGroup,
                icon,
                avatar,
                badge,
                nameText,
                subtitleText,
                timeText,
                countText);
    }

    /**
     * getResourceName maps the id to its package:type/entry name for the message, rather than
     * showing the raw integer.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
