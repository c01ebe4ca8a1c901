/*
 * Binds a card item: a LinearLayout root, a MaterialCardView, a content row with check box, badge,
 * icon, name and detail, plus a persona description and its expand toggle. inflate builds the view
 * tree from MainResourceIds.cardItem and hands it to bind. bind looks up each child by ID and
 * either returns a complete binding or throws, naming the first missing view. Instances only hold
 * the view references they were given.
 */
package app.ui.binding;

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

import com.google.android.material.card.MaterialCardView;

import app.res.MainResourceIds;
import app.res.R;
import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.view.RoundCheckBox;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final RoundCheckBox checkBox;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView detail;

    /** The persona's description, folded in and out by expandPersona. */
    @NonNull
    public final TextView textDescriptionPersona;

    @NonNull
    public final ImageView expandPersona;

    /**
     * All arguments are positional and several share a type, such as three ImageViews and two
     * TextViews, so a swapped pair in the call from bind still compiles but binds the wrong views.
     */
    private CardItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView card,
            @NonNull LinearLayout content, @NonNull RoundCheckBox checkBox,
            @NonNull ImageView badge, @NonNull ImageView icon, @NonNull TextView name,
            @NonNull TextView detail, @NonNull TextView textDescriptionPersona,
            @NonNull ImageView expandPersona) {
        this.rootView = rootView;
        this.card = card;
        this.content = content;
        this.checkBox = checkBox;
        this.badge = badge;
        this.icon = icon;
        this.name = name;
        this.detail = detail;
        this.textDescriptionPersona = textDescriptionPersona;
        this.expandPersona = expandPersona;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params from the
        // parent without adding the view yet. Adding happens below, and only when asked.
        View root = inflater.inflate(MainResourceIds.cardItem, parent, false);
        // parent is marked nullable, but passing null together with attachToParent true throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a null result breaks out of this block with id naming the
        // view that was absent.
        missingId: {
            id = ResourceIdsPrimary.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.checkBox;
            RoundCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // Lookups run in a different order from the constructor's parameters: icon is found
            // before badge but passed after it.
            id = ResourceIdsPrimary.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.detail;
            TextView detail = ViewBindings.findChildViewById(rootView, id);
            if (detail == null) {
                break missingId;
            }

            // These two IDs come from R.id rather than ResourceIdsPrimary, so both classes supply
            // IDs that this layout must contain.
            id = R.id.textDescriptionPersona;
            TextView textDescriptionPersona = ViewBindings.findChildViewById(rootView, id);
            if (textDescriptionPersona == null) {
                break missingId;
            }

            id = R.id.expandPersona;
            ImageView expandPersona = ViewBindings.findChildViewById(rootView, id);
            if (expandPersona == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new CardItemBinding((LinearLayout) rootView, card, content, checkBox, badge, icon,
                    name, detail, textDescriptionPersona, expandPersona);
        }
        // getResourceName turns the int ID into its full package:type/entry resource name for a
        // readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
