/*
 * Wraps an already-inflated view tree whose root is a ConstraintLayout and holds typed references
 * to a card and two text views inside it. bind looks up each child by resource id in a fixed order
 * and hands all of them to the private constructor, so a binding exists only when every required
 * view was found. Callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;
import com.google.android.material.card.MaterialCardView;

public final class CardTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private CardTextBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardView,
            @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static CardTextBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the id of the
        // missing view, and the error below names exactly that view.
        int id = ResourceIdsPrimary.cardView;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (cardView != null) {
            id = ResourceIdsPrimary.cardFirstText;
            TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstText != null) {
                id = ResourceIdsPrimary.cardSecondText;
                TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (secondText != null) {
                    // The root is cast without a check, so a root that is not a ConstraintLayout
                    // raises ClassCastException rather than the missing-view error.
                    return new CardTextBinding((ConstraintLayout) rootView, cardView, firstText, secondText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
