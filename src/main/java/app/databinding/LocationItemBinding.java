/*
 * Binds an inflated location form row whose root is a LinearLayout and exposes its five controls
 * as non-null fields. bind() looks the children up in order and throws at the first missing one,
 * so the private constructor only receives complete sets. getRoot() returns the view originally
 * passed to bind().
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** Form row for a location: the virtual switch row, the picked location name with its remove button, and the pick button. */
public final class LocationItemBinding implements ViewBinding {

    /**
     * The bound view itself, returned by getRoot() without a cast.
     */
    @NonNull private final LinearLayout root;

    @NonNull public final LinearLayout virtualRow;
    @NonNull public final SwitchCompat virtualSwitch;
    @NonNull public final TextView locationNameText;
    @NonNull public final ImageButton btnRemove;
    @NonNull public final Button pickLocationButton;

    private LocationItemBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout virtualRow,
            @NonNull SwitchCompat virtualSwitch,
            @NonNull TextView locationNameText,
            @NonNull ImageButton btnRemove,
            @NonNull Button pickLocationButton) {
        this.root = root;
        this.virtualRow = virtualRow;
        this.virtualSwitch = virtualSwitch;
        this.locationNameText = locationNameText;
        this.btnRemove = btnRemove;
        this.pickLocationButton = pickLocationButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LocationItemBinding bind(@NonNull View rootView) {
        // Each lookup is assigned to its declared type, so a view with the right id but a wrong
        // class, such as a plain switch where a SwitchCompat is expected, throws
        // ClassCastException here instead of returning null.
        int id;
        id = R.id.virtual_row;
        LinearLayout virtualRow = ViewBindings.findChildViewById(rootView, id);
        if (virtualRow == null) {
            throw missingId(rootView, id);
        }
        id = R.id.virtual_switch;
        SwitchCompat virtualSwitch = ViewBindings.findChildViewById(rootView, id);
        if (virtualSwitch == null) {
            throw missingId(rootView, id);
        }
        id = R.id.location_name_text;
        TextView locationNameText = ViewBindings.findChildViewById(rootView, id);
        if (locationNameText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btn_remove;
        ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
        if (btnRemove == null) {
            throw missingId(rootView, id);
        }
        id = R.id.pick_location_button;
        Button pickLocationButton = ViewBindings.findChildViewById(rootView, id);
        if (pickLocationButton == null) {
            throw missingId(rootView, id);
        }
        // The root must be a LinearLayout, or the cast throws even though every child was found.
        return new LocationItemBinding(
                (LinearLayout) rootView,
                virtualRow,
                virtualSwitch,
                locationNameText,
                btnRemove,
                pickLocationButton);
    }

    /**
     * Builds the exception for the caller to throw, naming the resource found through
     * getResourceName. That call throws Resources.NotFoundException for an unknown id.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
