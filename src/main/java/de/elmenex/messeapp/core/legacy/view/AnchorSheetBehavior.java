package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet behaviour with an anchor: STATE_ANCHOR settles the sheet with its top edge at the
 * anchor offset from the parent's top. The anchor is the sheet's half-expanded position, so
 * STATE_HALF_EXPANDED goes there too.
 */
public class AnchorSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public static final int STATE_ANCHOR = 7;

    /** Hears the sheet's slides and state changes. */
    public abstract static class SheetStateCallback extends BottomSheetCallback {
    }

    private int anchorOffset;
    private int parentHeight;
    @Nullable private SheetStateCallback sheetCallback;

    public AnchorSheetBehavior() {
    }

    public AnchorSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The anchor's distance in pixels from the parent's top edge. */
    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
        applyAnchor();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parentHeight = parent.getHeight();
        applyAnchor();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void setState(int state) {
        super.setState(state == STATE_ANCHOR ? STATE_HALF_EXPANDED : state);
    }

    /** Replaces the callback set before (other callbacks added to the behaviour stay). */
    public void setSheetCallback(@Nullable SheetStateCallback callback) {
        if (sheetCallback != null) {
            removeBottomSheetCallback(sheetCallback);
        }
        sheetCallback = callback;
        if (callback != null) {
            addBottomSheetCallback(callback);
        }
    }

    private void applyAnchor() {
        if (parentHeight > 0 && anchorOffset > 0 && anchorOffset < parentHeight) {
            setHalfExpandedRatio(1f - (float) anchorOffset / parentHeight);
        }
    }

    /**
     * The behaviour of a child of a CoordinatorLayout; a child without a behaviour gets a new one.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = coordinatorParams.getBehavior();
        if (behavior == null) {
            behavior = new AnchorSheetBehavior<V>();
            coordinatorParams.setBehavior(behavior);
        }
        if (!(behavior instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        return (AnchorSheetBehavior<V>) behavior;
    }
}
