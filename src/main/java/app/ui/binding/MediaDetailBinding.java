/*
 * Binds the media_detail layout: a ConstraintLayout root with ten required children covering the
 * media area, thumbnails, texts, a button bar and a Group. inflate creates the layout and calls
 * bind. bind looks the children up one by one in a fixed order and stops at the first one that is
 * missing, so a binding is only constructed when every field can be filled. All fields are final
 * and are set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A story page: image or video, thumbnails, title, subtitle, buttons and a bottom sheet group. */
public final class MediaDetailBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, and typed as ConstraintLayout because bind casts
     * the root to that class.
     */
    @NonNull private final ConstraintLayout root;

    @NonNull public final FrameLayout topCard;
    @NonNull public final ImageView imgMedia;
    @NonNull public final PlayerView videoMedia;
    @NonNull public final ImageView imageView;
    @NonNull public final ImageView thumbImage;
    @NonNull public final ImageView previewImage;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final LinearLayout buttonBar;
    /**
     * A ConstraintLayout Group applies its visibility to the views it references, and it is found
     * and required like any other child here.
     */
    @NonNull public final Group groupBottomsheet;

    private MediaDetailBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout topCard,
            @NonNull ImageView imgMedia,
            @NonNull PlayerView videoMedia,
            @NonNull ImageView imageView,
            @NonNull ImageView thumbImage,
            @NonNull ImageView previewImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull LinearLayout buttonBar,
            @NonNull Group groupBottomsheet) {
        this.root = root;
        this.topCard = topCard;
        this.imgMedia = imgMedia;
        this.videoMedia = videoMedia;
        this.imageView = imageView;
        this.thumbImage = thumbImage;
        this.previewImage = previewImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonBar = buttonBar;
        this.groupBottomsheet = groupBottomsheet;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaDetailBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // The parent is used only to build layout params. Attaching happens on the next line so
        // that bind always receives the inflated root itself. If attachToParent is true and parent
        // is null, the call fails at addView.
        View root = inflater.inflate(R.layout.media_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so each throw names exactly the view that was not
        // found.
        int id;
        id = R.id.top_card;
        // findChildViewById searches the descendants of rootView, not rootView itself. A view of
        // the wrong type under this id fails with ClassCastException at this assignment instead of
        // yielding null.
        FrameLayout topCard = ViewBindings.findChildViewById(rootView, id);
        if (topCard == null) {
            throw missingId(rootView, id);
        }
        id = R.id.img_media;
        ImageView imgMedia = ViewBindings.findChildViewById(rootView, id);
        if (imgMedia == null) {
            throw missingId(rootView, id);
        }
        id = R.id.video_media;
        PlayerView videoMedia = ViewBindings.findChildViewById(rootView, id);
        if (videoMedia == null) {
            throw missingId(rootView, id);
        }
        id = R.id.image_view;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.thumb_image;
        ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
        if (thumbImage == null) {
            throw missingId(rootView, id);
        }
        id = R.id.preview_image;
        ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
        if (previewImage == null) {
            throw missingId(rootView, id);
        }
        id = R.id.title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.button_bar;
        LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
        if (buttonBar == null) {
            throw missingId(rootView, id);
        }
        // This is the last lookup, so reaching the constructor below means all ten ids resolved.
        id = R.id.group_bottomsheet;
        Group groupBottomsheet = ViewBindings.findChildViewById(rootView, id);
        if (groupBottomsheet == null) {
            throw missingId(rootView, id);
        }
        // The root cast comes after all lookups, so a root that is not a ConstraintLayout throws
        // ClassCastException only once every child has been found.
        return new MediaDetailBinding(
                (ConstraintLayout) rootView,
                topCard,
                imgMedia,
                videoMedia,
                imageView,
                thumbImage,
                previewImage,
                titleText,
                subtitleText,
                buttonBar,
                groupBottomsheet);
    }

    /**
     * Turns the id into its package-qualified resource name for the message. getResourceName
     * throws Resources.NotFoundException if the id is not among the app's resources.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
