/*
 * Holds typed references to the five views of a badge row under a ConstraintLayout root, so
 * callers do not look them up again. The constructor is private, so bind is the only way to get an
 * instance. bind resolves each required child by ID in a fixed order and either returns a fully
 * filled binding or throws. There is no inflate method, so the caller inflates the row and passes
 * in its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.view.BadgesLayout;
import de.elmenex.messeapp.core.legacy.view.IconView;
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox;

public final class BadgeItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BadgesLayout badges;

    @NonNull
    public final RoundCheckBox checkBox;

    @NonNull
    public final IconView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    private BadgeItemBinding(@NonNull ConstraintLayout rootView, @NonNull BadgesLayout badges,
            @NonNull RoundCheckBox checkBox, @NonNull IconView icon, @NonNull TextView title,
            @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.badges = badges;
        this.checkBox = checkBox;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * ViewBindings.findChildViewById searches below rootView rather than matching rootView itself.
     * The result type is inferred from the assignment, so a view of the wrong class with a
     * matching ID throws ClassCastException.
     */
    @NonNull
    public static BadgeItemBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a lookup fails it still holds the ID of the missing view
        // for the error message after the block.
        int id;
        // The block ends in a return, so the code after it is reached only through a break on a
        // null lookup.
        missingId: {
            id = ResourceIdsPrimary.badges;
            BadgesLayout badges = ViewBindings.findChildViewById(rootView, id);
            if (badges == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.badgeCheckBox;
            RoundCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.badgeIcon;
            IconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.badgeTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // subtitle is filled from the labelText ID, so the field name and the resource ID
            // differ.
            id = ResourceIdsPrimary.labelText;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a ConstraintLayout throws
            // ClassCastException here even when every child was found.
            return new BadgeItemBinding((ConstraintLayout) rootView, badges, checkBox, icon, title,
                    subtitle);
        }
        // Example: if badges is found but the badgeCheckBox lookup returns null, id still holds
        // ResourceIdsPrimary.badgeCheckBox, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
