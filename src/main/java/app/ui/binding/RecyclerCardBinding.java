/*
 * Binds a CardView holding two RecyclerViews, each with a title text, to typed fields. bind casts
 * the root first, then finds the four children in a fixed order and throws a NullPointerException
 * naming the first missing id. This binding sets no adapter or layout manager on either list.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/** Card with two RecyclerViews, each with a title text. */
public final class RecyclerCardBinding implements ViewBinding {

    /**
     * Holds the same CardView as card.
     */
    @NonNull private final CardView root;

    @NonNull public final CardView card;
    @NonNull public final RecyclerView list;
    @NonNull public final TextView listTitle;
    @NonNull public final RecyclerView secondList;
    @NonNull public final TextView secondTitle;

    private RecyclerCardBinding(
            @NonNull CardView root,
            @NonNull CardView card,
            @NonNull RecyclerView list,
            @NonNull TextView listTitle,
            @NonNull RecyclerView secondList,
            @NonNull TextView secondTitle) {
        this.root = root;
        this.card = card;
        this.list = list;
        this.listTitle = listTitle;
        this.secondList = secondList;
        this.secondTitle = secondTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerCardBinding bind(@NonNull View rootView) {
        int id;
        // Casting before the lookups means a root of the wrong type fails with ClassCastException
        // before any child is checked.
        CardView card = (CardView) rootView;
        id = ResourceIdsPrimary.list;
        // The lookup starts from the root's children, so an id set on the root card itself is not
        // matched.
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.list_title;
        TextView listTitle = ViewBindings.findChildViewById(rootView, id);
        if (listTitle == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.second_list;
        RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
        if (secondList == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.second_title;
        TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
        if (secondTitle == null) {
            throw missingId(rootView, id);
        }

        // Reached only when all four lookups found a view, which keeps every public field
        // non-null.
        return new RecyclerCardBinding(
                card,
                card,
                list,
                listTitle,
                secondList,
                secondTitle);
    }

    /**
     * The message carries the resolved resource name rather than the raw integer.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
