/*
 * Binds the inflated detail card layout to typed fields for its icon, badge image, three text
 * views and action row. bind casts the root to ConstraintLayout, then looks up six children in a
 * fixed order and stops at the first null. A complete set goes to the private constructor, and any
 * gap leads to a NullPointerException naming the id last tried. The root serves both as the
 * getRoot result and as the card field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class DetailCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, because bind passes the cast root for both constructor parameters.
     */
    @NonNull
    public final ConstraintLayout card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final LinearLayout actions;

    private DetailCardBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ConstraintLayout card,
                              @NonNull ImageView icon,
                              @NonNull LinearLayout actions,
                              @NonNull ImageView badge,
                              @NonNull TextView titleText,
                              @NonNull TextView subtitleText,
                              @NonNull TextView priceText) {
        this.rootView = rootView;
        this.card = card;
        this.icon = icon;
        this.actions = actions;
        this.badge = badge;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Binds to the detail card layout.
     *
     * @param rootView root view of the inflated layout
     * @return binding instance for the card
     */
    @NonNull
    public static DetailCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast comes before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException even when every child is present.
            ConstraintLayout card = (ConstraintLayout) rootView;
            // id is overwritten before each lookup and left unchanged on a null result, which is
            // what lets the code after the labeled block report the failing view.
            id = ResourceIdsPrimary.cardIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ResourceIdsPrimary.cardActions;
                LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
                if (actions != null) {
                    id = ResourceIdsPrimary.cardBadge;
                    ImageView badge = ViewBindings.findChildViewById(rootView, id);
                    if (badge != null) {
                        id = ResourceIdsPrimary.titleText;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = ResourceIdsPrimary.subtitleText;
                            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = ResourceIdsPrimary.priceText;
                                TextView priceText = ViewBindings.findChildViewById(rootView, id);
                                if (priceText != null) {
                                    return new DetailCardBinding(card, card, icon, actions, badge, titleText, subtitleText, priceText);
                                }
                            }
                        }
                    }
                }
                // Leaving the labeled block here and falling off its end when icon is null both
                // lead to the same throw below; for example, with icon, actions and badge found
                // but titleText missing, id still equals ResourceIdsPrimary.titleText.
                break missingId;
            }
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
