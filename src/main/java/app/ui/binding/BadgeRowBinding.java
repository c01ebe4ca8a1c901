/*
 * Binds an inflated row layout to typed references for its icon, two text views and a
 * BadgesLayout, so callers reach these children without their own lookups. The static bind method
 * resolves each child by id in a fixed order and only then builds the instance through the private
 * constructor, while getRoot hands back the root as a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.view.BadgesLayout;

/**
 * Type-safe binding for a row with an icon, label, value and a
 * {@link de.elmenex.messeapp.core.legacy.view.BadgesLayout}.
 */
public final class BadgeRowBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final BadgesLayout badges;

    private BadgeRowBinding(@NonNull ConstraintLayout rootView,
                            @NonNull BadgesLayout badges,
                            @NonNull ImageView icon,
                            @NonNull TextView labelText,
                            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.icon = icon;
        this.labelText = labelText;
        this.valueText = valueText;
        this.badges = badges;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BadgeRowBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id in id, so when a lookup returns null the message names
        // exactly that view: with badges and icon found but the titleText lookup null, id still
        // holds ResourceIdsPrimary.titleText when the nested ifs fall through to the throw.
        int id = ResourceIdsPrimary.badges;
        BadgesLayout badges = ViewBindings.findChildViewById(rootView, id);
        if (badges != null) {
            id = ResourceIdsPrimary.badgeRowIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ResourceIdsPrimary.titleText;
                TextView label = ViewBindings.findChildViewById(rootView, id);
                if (label != null) {
                    id = ResourceIdsPrimary.subtitleText;
                    TextView value = ViewBindings.findChildViewById(rootView, id);
                    if (value != null) {
                        // The ConstraintLayout cast runs only after all four children are found,
                        // so a root of another type throws ClassCastException rather than the
                        // missing-view exception.
                        return new BadgeRowBinding((ConstraintLayout) rootView, badges, icon, label, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
