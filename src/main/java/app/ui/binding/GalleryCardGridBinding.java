/*
 * Binds a card layout holding a title, eight image cards and a caption to typed fields. inflate
 * inflates the layout detached, optionally attaches it, and passes the root to bind. bind casts
 * the root to CardView, then looks up each child by id in a fixed order. It stops at the first
 * absent child with a NullPointerException that names the missing resource. Each thumbnail's
 * subtree goes to ImageCardBinding.bind, so a thumbnail card lacking its image also fails the
 * whole bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

/** Card with a title, eight image cards and a caption. */
public final class GalleryCardGridBinding implements ViewBinding {

    /**
     * Same object as card, because bind passes the cast root view for both.
     */
    @NonNull private final CardView root;

    @NonNull public final CardView card;
    @NonNull public final TextView title;
    /**
     * Each thumbnail field holds a nested binding, so callers reach the picture through
     * thumbnailN.image and the card through thumbnailN.cardView.
     */
    @NonNull public final ImageCardBinding thumbnail1;
    @NonNull public final ImageCardBinding thumbnail2;
    @NonNull public final ImageCardBinding thumbnail3;
    @NonNull public final ImageCardBinding thumbnail4;
    @NonNull public final ImageCardBinding thumbnail5;
    @NonNull public final ImageCardBinding thumbnail6;
    @NonNull public final ImageCardBinding thumbnail7;
    @NonNull public final ImageCardBinding thumbnail8;
    @NonNull public final TextView caption;

    private GalleryCardGridBinding(
            @NonNull CardView root,
            @NonNull CardView card,
            @NonNull TextView title,
            @NonNull ImageCardBinding thumbnail1,
            @NonNull ImageCardBinding thumbnail2,
            @NonNull ImageCardBinding thumbnail3,
            @NonNull ImageCardBinding thumbnail4,
            @NonNull ImageCardBinding thumbnail5,
            @NonNull ImageCardBinding thumbnail6,
            @NonNull ImageCardBinding thumbnail7,
            @NonNull ImageCardBinding thumbnail8,
            @NonNull TextView caption) {
        this.root = root;
        this.card = card;
        this.title = title;
        this.thumbnail1 = thumbnail1;
        this.thumbnail2 = thumbnail2;
        this.thumbnail3 = thumbnail3;
        this.thumbnail4 = thumbnail4;
        this.thumbnail5 = thumbnail5;
        this.thumbnail6 = thumbnail6;
        this.thumbnail7 = thumbnail7;
        this.thumbnail8 = thumbnail8;
        this.caption = caption;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static GalleryCardGridBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // parent only supplies layout parameters here. Attaching separately keeps root the
        // layout's own root rather than the parent. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(MainResourceIds.gallery_card_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryCardGridBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup fails, missingId receives the id
        // that was just searched for.
        int id;
        // The cast runs before any lookup, so a root of the wrong type fails with
        // ClassCastException even if every child exists.
        CardView card = (CardView) rootView;
        id = ResourceIdsPrimary.title;
        // findChildViewById searches the children of rootView, not rootView itself; a null result
        // means the layout lacks the view.
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            throw missingId(rootView, id);
        }
        id = ResourceIdsPrimary.thumbnail_1;
        View thumbnail1Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail1Root == null) {
            throw missingId(rootView, id);
        }
        // All eight nested binds look up the same image id, each inside its own thumbnail subtree,
        // so each finds a different view.
        ImageCardBinding thumbnail1 = ImageCardBinding.bind(thumbnail1Root);

        id = ResourceIdsPrimary.thumbnail_2;
        View thumbnail2Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail2Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail2 = ImageCardBinding.bind(thumbnail2Root);

        id = ResourceIdsPrimary.thumbnail_3;
        View thumbnail3Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail3Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail3 = ImageCardBinding.bind(thumbnail3Root);

        id = ResourceIdsPrimary.thumbnail_4;
        View thumbnail4Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail4Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail4 = ImageCardBinding.bind(thumbnail4Root);

        id = ResourceIdsPrimary.thumbnail_5;
        View thumbnail5Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail5Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail5 = ImageCardBinding.bind(thumbnail5Root);

        id = ResourceIdsPrimary.thumbnail_6;
        View thumbnail6Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail6Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail6 = ImageCardBinding.bind(thumbnail6Root);

        id = ResourceIdsPrimary.thumbnail_7;
        View thumbnail7Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail7Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail7 = ImageCardBinding.bind(thumbnail7Root);

        id = ResourceIdsPrimary.thumbnail_8;
        View thumbnail8Root = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail8Root == null) {
            throw missingId(rootView, id);
        }
        ImageCardBinding thumbnail8 = ImageCardBinding.bind(thumbnail8Root);

        id = ResourceIdsPrimary.caption;
        TextView caption = ViewBindings.findChildViewById(rootView, id);
        if (caption == null) {
            throw missingId(rootView, id);
        }

        // Built only after every lookup succeeds, so a returned binding never holds a null view.
        return new GalleryCardGridBinding(
                card,
                card,
                title,
                thumbnail1,
                thumbnail2,
                thumbnail3,
                thumbnail4,
                thumbnail5,
                thumbnail6,
                thumbnail7,
                thumbnail8,
                caption);
    }

    /**
     * Returning the exception lets each call site write throw, so that branch visibly ends.
     * getResourceName turns the numeric id into a package:type/entry name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
