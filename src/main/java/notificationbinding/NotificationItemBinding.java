/*
 * Binds the views of a notification row to typed fields: an unread bubble, a round logo, a square
 * logo in its container, the text and the time. bind looks up each required child by id under the
 * given root and stops at the first one missing, throwing a NullPointerException that names it.
 * Only when all six are found does it build the binding, with the root cast to LinearLayout.
 * getRoot returns that same view.
 */
package notificationbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import de.elmenex.messeapp.core.legacy.view.IconView;

/** A notification row: unread bubble, round or square logo, text and time. */
public final class NotificationItemBinding implements ViewBinding {

    /**
     * Private and exposed only through getRoot, as the ViewBinding interface requires.
     */
    @NonNull private final LinearLayout root;

    @NonNull public final ImageView imgBubble;
    /**
     * The view with this id must be an IconView. Otherwise the generic lookup's result fails with
     * a ClassCastException when it is assigned.
     */
    @NonNull public final IconView imgRoundLogo;
    @NonNull public final FrameLayout containerSquareLogo;
    @NonNull public final ImageView imgSquareLogo;
    @NonNull public final TextView textView;
    @NonNull public final TextView timeView;

    private NotificationItemBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView imgBubble,
            @NonNull IconView imgRoundLogo,
            @NonNull FrameLayout containerSquareLogo,
            @NonNull ImageView imgSquareLogo,
            @NonNull TextView textView,
            @NonNull TextView timeView) {
        this.root = root;
        this.imgBubble = imgBubble;
        this.imgRoundLogo = imgRoundLogo;
        this.containerSquareLogo = containerSquareLogo;
        this.imgSquareLogo = imgSquareLogo;
        this.textView = textView;
        this.timeView = timeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NotificationItemBinding bind(@NonNull View rootView) {
        // One id variable is reused across the lookups, so each failure reports the id that was
        // being searched for.
        int id;
        id = R.id.img_bubble;
        // Searches only the children of rootView. A missing id ends bind at once, so later fields
        // are not looked up.
        ImageView imgBubble = ViewBindings.findChildViewById(rootView, id);
        if (imgBubble == null) {
            throw missingId(rootView, id);
        }
        id = R.id.img_round_logo;
        IconView imgRoundLogo = ViewBindings.findChildViewById(rootView, id);
        if (imgRoundLogo == null) {
            throw missingId(rootView, id);
        }
        id = R.id.container_square_logo;
        FrameLayout containerSquareLogo = ViewBindings.findChildViewById(rootView, id);
        if (containerSquareLogo == null) {
            throw missingId(rootView, id);
        }
        id = R.id.img_square_logo;
        ImageView imgSquareLogo = ViewBindings.findChildViewById(rootView, id);
        if (imgSquareLogo == null) {
            throw missingId(rootView, id);
        }
        id = R.id.text_view;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.time_view;
        TextView timeView = ViewBindings.findChildViewById(rootView, id);
        if (timeView == null) {
            throw missingId(rootView, id);
        }
        // Assumes the layout's root is a LinearLayout; any other root type throws
        // ClassCastException here.
        return new NotificationItemBinding(
                (LinearLayout) rootView,
                imgBubble,
                imgRoundLogo,
                containerSquareLogo,
                imgSquareLogo,
                textView,
                timeView);
    }

    private static NullPointerException missingId(View rootView, int id) {
        // The message carries the resource name rather than the numeric id, so the missing view
        // can be found in the layout. getResourceName itself throws if these resources do not know
        // the id.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
