/*
 * Wraps an already-inflated ConstraintLayout screen and resolves thirteen child views into public
 * fields: a title, a button, two constraint Groups, two images, a PlayerView, two progress bars, a
 * RecyclerView, a SwipeRefreshLayout and two more texts. bind runs these lookups in a fixed nested
 * order, each one only if all earlier ones succeeded. It falls through to a single throw that
 * names the first id not found. Callers inflate the layout elsewhere and pass its root in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class MediaListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button button;

    /**
     * Same object as rootView; exposed as a field so callers can reach the root under this name.
     */
    @NonNull
    public final ConstraintLayout container;

    /**
     * Groups are ConstraintLayout helpers that reference other view ids; setting a Group's
     * visibility applies it to every view the group references.
     */
    @NonNull
    public final Group primaryGroup;

    @NonNull
    public final Group secondaryGroup;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    /**
     * The media3 view that renders a player's video and controls; here it is only located, not
     * connected to any player.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ProgressBar firstProgress;

    @NonNull
    public final ProgressBar secondProgress;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * The root arrives twice, once as rootView and once as container, mirroring the single cast in
     * bind.
     */
    private MediaListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull Button button,
            @NonNull ConstraintLayout container, @NonNull Group primaryGroup, @NonNull Group secondaryGroup,
            @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull PlayerView playerView,
            @NonNull ProgressBar firstProgress, @NonNull ProgressBar secondProgress, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.button = button;
        this.container = container;
        this.primaryGroup = primaryGroup;
        this.secondaryGroup = secondaryGroup;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.playerView = playerView;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static MediaListBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so on failure it carries the id that returned
        // null: if titleText and button exist but primaryGroup does not, id holds primaryGroup
        // when the throw runs.
        int id = ResourceIdsPrimary.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIdsPrimary.button;
            Button button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                // Cast before the remaining lookups; a non-ConstraintLayout root fails here with
                // ClassCastException after titleText and button were found.
                ConstraintLayout container = (ConstraintLayout) rootView;
                id = ResourceIdsPrimary.primaryGroup;
                Group primaryGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                if (primaryGroup != null) {
                    id = ResourceIdsPrimary.secondaryGroup;
                    Group secondaryGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                    if (secondaryGroup != null) {
                        id = ResourceIdsPrimary.firstImage;
                        ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (firstImage != null) {
                            id = ResourceIdsPrimary.secondImage;
                            ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (secondImage != null) {
                                id = ResourceIdsPrimary.playerView;
                                PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
                                if (playerView != null) {
                                    id = ResourceIdsPrimary.firstProgress;
                                    ProgressBar firstProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                    if (firstProgress != null) {
                                        id = ResourceIdsPrimary.secondProgress;
                                        ProgressBar secondProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        if (secondProgress != null) {
                                            id = ResourceIdsPrimary.recyclerView;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                            if (recyclerView != null) {
                                                id = ResourceIdsPrimary.swipeRefresh;
                                                // Nested under the recyclerView check: if the list
                                                // is missing, the refresh layout is never searched
                                                // and only recyclerView is reported.
                                                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (swipeRefresh != null) {
                                                    id = ResourceIdsPrimary.firstText;
                                                    TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (firstText != null) {
                                                        id = ResourceIdsPrimary.secondText;
                                                        TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (secondText != null) {
                                                            // Reached only when all thirteen lookups returned
                                                            // non-null, so every field of the binding is
                                                            // non-null, matching the @NonNull marks.
                                                            return new MediaListBinding(container, titleText, button,
                                                                    container, primaryGroup, secondaryGroup, firstImage,
                                                                    secondImage, playerView, firstProgress,
                                                                    secondProgress, recyclerView, swipeRefresh, firstText,
                                                                    secondText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The single failure path for every branch; getResourceName turns the saved id into a
        // readable resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
