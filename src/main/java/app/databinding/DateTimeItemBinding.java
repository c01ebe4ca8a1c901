/*
 * Binds an inflated date-and-time form row whose root is a LinearLayout and exposes its four text
 * views as non-null fields. bind() resolves the children in order and throws at the first one that
 * is absent, so the constructor only ever gets a complete set. getRoot() returns the view that was
 * passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** Form row with a date, a start and an end time and the time zone. */
public final class DateTimeItemBinding implements ViewBinding {

    /**
     * The view given to bind(), returned unchanged by getRoot().
     */
    @NonNull private final LinearLayout root;

    @NonNull public final TextView dateText;
    @NonNull public final TextView startTimeText;
    @NonNull public final TextView endTimeText;
    @NonNull public final TextView timeZoneText;

    private DateTimeItemBinding(
            @NonNull LinearLayout root,
            @NonNull TextView dateText,
            @NonNull TextView startTimeText,
            @NonNull TextView endTimeText,
            @NonNull TextView timeZoneText) {
        this.root = root;
        this.dateText = dateText;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.timeZoneText = timeZoneText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DateTimeItemBinding bind(@NonNull View rootView) {
        // Reused for each lookup so the exception names the id that failed, not the last one
        // tried.
        int id;
        id = R.id.date_text;
        TextView dateText = ViewBindings.findChildViewById(rootView, id);
        if (dateText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.start_time_text;
        TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
        if (startTimeText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.end_time_text;
        TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
        if (endTimeText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.time_zone_text;
        TextView timeZoneText = ViewBindings.findChildViewById(rootView, id);
        if (timeZoneText == null) {
            throw missingId(rootView, id);
        }
        // Throws ClassCastException if the root is not a LinearLayout, after all four children
        // were already found.
        return new DateTimeItemBinding(
                (LinearLayout) rootView,
                dateText,
                startTimeText,
                endTimeText,
                timeZoneText);
    }

    /**
     * getResourceName maps the id to its resource name for the message and throws
     * Resources.NotFoundException itself if the id is unknown.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
