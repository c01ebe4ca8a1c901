/*
 * Inflates or binds the chat layout and exposes its message bar controls as typed fields. Both
 * inflate overloads call inflater.inflate with attachToParent false and then bind(). Every path
 * therefore ends in the same lookup of four children, which throws at the first one that is
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** The chat screen: the message list area above a bar with the input, its character counter and the send button. */
public final class FragmentChatBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final LinearLayout messageBar;
    @NonNull public final EditText messageInput;
    @NonNull public final TextView charCounter;
    @NonNull public final ImageButton sendButton;

    private FragmentChatBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout messageBar,
            @NonNull EditText messageInput,
            @NonNull TextView charCounter,
            @NonNull ImageButton sendButton) {
        this.root = root;
        this.messageBar = messageBar;
        this.messageInput = messageInput;
        this.charCounter = charCounter;
        this.sendButton = sendButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container and the view is left detached.
     */
    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // Inflation itself never attaches. The view is added to parent only in the next step, and
        // bind() runs on the same root either way.
        View root = inflater.inflate(R.layout.fragment_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatBinding bind(@NonNull View rootView) {
        // A single id variable lets each throw report the lookup that actually failed.
        int id;
        id = R.id.message_bar;
        LinearLayout messageBar = ViewBindings.findChildViewById(rootView, id);
        if (messageBar == null) {
            throw missingId(rootView, id);
        }
        id = R.id.message_input;
        EditText messageInput = ViewBindings.findChildViewById(rootView, id);
        if (messageInput == null) {
            throw missingId(rootView, id);
        }
        id = R.id.char_counter;
        TextView charCounter = ViewBindings.findChildViewById(rootView, id);
        if (charCounter == null) {
            throw missingId(rootView, id);
        }
        id = R.id.send_button;
        ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
        if (sendButton == null) {
            throw missingId(rootView, id);
        }
        // The root is cast to LinearLayout and throws ClassCastException if the layout's root is
        // another type.
        return new FragmentChatBinding(
                (LinearLayout) rootView,
                messageBar,
                messageInput,
                charCounter,
                sendButton);
    }

    /**
     * Turns the id into its resource name for the message. getResourceName throws
     * Resources.NotFoundException if the id is unknown.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
