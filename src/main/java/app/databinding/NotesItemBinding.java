/*
 * Binds an inflated notes row whose root is a LinearLayout and exposes the notes field and its
 * counter as non-null fields. bind() throws at the first child it cannot find, so a returned
 * binding is always complete.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** Form row with a notes field and its length counter. */
public final class NotesItemBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final EditText inputNotes;
    @NonNull public final TextView textInputNotesLength;

    private NotesItemBinding(
            @NonNull LinearLayout root,
            @NonNull EditText inputNotes,
            @NonNull TextView textInputNotesLength) {
        this.root = root;
        this.inputNotes = inputNotes;
        this.textInputNotesLength = textInputNotesLength;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NotesItemBinding bind(@NonNull View rootView) {
        int id;
        // The id variable is reassigned before each lookup so the throw names the view that
        // failed.
        id = R.id.input_notes;
        EditText inputNotes = ViewBindings.findChildViewById(rootView, id);
        if (inputNotes == null) {
            throw missingId(rootView, id);
        }
        id = R.id.text_input_notes_length;
        TextView textInputNotesLength = ViewBindings.findChildViewById(rootView, id);
        if (textInputNotesLength == null) {
            throw missingId(rootView, id);
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new NotesItemBinding(
                (LinearLayout) rootView,
                inputNotes,
                textInputNotesLength);
    }

    /**
     * getResourceName supplies a readable name for the message and throws
     * Resources.NotFoundException for an unknown id.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
