/*
 * Wraps an already inflated calendar entry layout whose root is a ConstraintLayout and gives
 * typed, non-null references to its answer controls. bind() looks up each child by id in a fixed
 * order and throws as soon as one is missing, so a binding it returns always has every field set.
 * getRoot() hands back the same view that was passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** The answer buttons of a calendar entry: accept and decline for an invitee, leave for the organizer, and a progress group. */
public final class CalendarEntryDetailBinding implements ViewBinding {

    /**
     * The view passed to bind(), kept as a ConstraintLayout so getRoot() can return it without a
     * cast.
     */
    @NonNull private final ConstraintLayout root;

    @NonNull public final Button acceptButton;
    @NonNull public final LinearLayout btnDecline;
    @NonNull public final Button leaveButton;
    /**
     * These three fields are ConstraintLayout Group widgets, which switch the visibility of the
     * views they reference rather than holding them as children.
     */
    @NonNull public final Group groupProgress;
    @NonNull public final Group groupInvitee;
    @NonNull public final Group groupOrganizer;

    private CalendarEntryDetailBinding(
            @NonNull ConstraintLayout root,
            @NonNull Button acceptButton,
            @NonNull LinearLayout btnDecline,
            @NonNull Button leaveButton,
            @NonNull Group groupProgress,
            @NonNull Group groupInvitee,
            @NonNull Group groupOrganizer) {
        this.root = root;
        this.acceptButton = acceptButton;
        this.btnDecline = btnDecline;
        this.leaveButton = leaveButton;
        this.groupProgress = groupProgress;
        this.groupInvitee = groupInvitee;
        this.groupOrganizer = groupOrganizer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CalendarEntryDetailBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup so that the throw names the id of the view that
        // was actually missing.
        int id;
        id = R.id.accept_button;
        Button acceptButton = ViewBindings.findChildViewById(rootView, id);
        if (acceptButton == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btn_decline;
        LinearLayout btnDecline = ViewBindings.findChildViewById(rootView, id);
        if (btnDecline == null) {
            throw missingId(rootView, id);
        }
        id = R.id.leave_button;
        Button leaveButton = ViewBindings.findChildViewById(rootView, id);
        if (leaveButton == null) {
            throw missingId(rootView, id);
        }
        id = R.id.group_progress;
        Group groupProgress = ViewBindings.findChildViewById(rootView, id);
        if (groupProgress == null) {
            throw missingId(rootView, id);
        }
        id = R.id.group_invitee;
        Group groupInvitee = ViewBindings.findChildViewById(rootView, id);
        if (groupInvitee == null) {
            throw missingId(rootView, id);
        }
        id = R.id.group_organizer;
        Group groupOrganizer = ViewBindings.findChildViewById(rootView, id);
        if (groupOrganizer == null) {
            throw missingId(rootView, id);
        }
        // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
        // every child was found.
        return new CalendarEntryDetailBinding(
                (ConstraintLayout) rootView,
                acceptButton,
                btnDecline,
                leaveButton,
                groupProgress,
                groupInvitee,
                groupOrganizer);
    }

    /**
     * Returns the exception rather than throwing it, so each call site throws. getResourceName
     * turns the numeric id into its readable resource name and throws Resources.NotFoundException
     * itself if the id is unknown.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
