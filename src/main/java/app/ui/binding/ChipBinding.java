/*
 * Binds a layout whose root view is itself a Chip, so there is no child lookup: the single root is
 * stored both as the root and as the chip field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.MainResourceIds;
import com.google.android.material.chip.Chip;

public final class ChipBinding implements ViewBinding {
    @NonNull
    private final Chip rootView;

    @NonNull
    public final Chip chip;

    private ChipBinding(@NonNull Chip rootView, @NonNull Chip chip) {
        this.rootView = rootView;
        this.chip = chip;
    }

    @NonNull
    public static ChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(MainResourceIds.chipLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ChipBinding.bind(root);
    }

    @NonNull
    public static ChipBinding bind(@NonNull View view) {
        // A null view fails here with the message "rootView" instead of failing later at the cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException.
        Chip root = (Chip) view;
        // Both fields refer to the same Chip object.
        return new ChipBinding(root, root);
    }

    @Override
    @NonNull
    public Chip getRoot() {
        return rootView;
    }
}
