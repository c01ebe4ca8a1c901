/*
 * A concrete data binding for a ticket guard screen: it maps six views of the inflated root, binds
 * an included root view and drives two included unlock-method summaries. A bit mask in mDirtyFlags
 * records what must be rebound. invalidateAll sets the static-text bit; executeBindings clears the
 * mask under the lock and, when that bit was set, writes six string resources into the two
 * summaries before running their own pending bindings. Changes reported by the summaries set their
 * own bits, which lead only to another pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.res.BR;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;

public class TicketGuardDataBinding extends MainScreenBinding {

    /**
     * There are six binding slots. Slot 1, the LinearLayout, holds two includes of the same
     * unlock-method layout, placed in slots 3 and 4.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(1,
            new String[] {"item_ticket_guard_unlock_method", "item_ticket_guard_unlock_method"},
            new int[] {3, 4},
            new int[] {MainResourceIds.item_ticket_guard_unlock_method,
                MainResourceIds.item_ticket_guard_unlock_method});
        // These views are found by id rather than by tag: included_root goes to slot 2 and
        // text_description to slot 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIdsPrimary.included_root, 2);
        sViewsWithIds.put(ResourceIdsPrimary.text_description, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    // bit 0 and bit 1: included unlock method bindings changed, bit 2: static texts must be bound
    private long mDirtyFlags = -1L;

    public TicketGuardDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a six-element array using sIncludes and
        // sViewsWithIds; the private constructor then reads the slots by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TicketGuardDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields and matches ids 0 and 1 in onFieldChange.
        // Slot 2 is wrapped in a binding only when it was found; otherwise null is passed.
        super(bindingComponent, root, 2
            , (app.ui.binding.SummaryBinding) bindings[3]
            , (app.ui.binding.SummaryBinding) bindings[4]
            , bindings[2] != null ? app.ui.binding.IncludedRootBinding.bind((android.view.View) bindings[2]) : null
            , (TextView) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Sets this binding as the container of both summaries, so a rebind request from either is
        // routed through it.
        setContainedBinding(topSummary);
        setContainedBinding(bottomSummary);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the initial all-ones mask with bit 2 alone, so the next pass writes the static
        // texts.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        topSummary.invalidateAll();
        bottomSummary.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (topSummary.hasPendingBindings()) {
            return true;
        }
        if (bottomSummary.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Every call returns true and stores nothing, whatever the id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        topSummary.setLifecycleOwner(lifecycleOwner);
        bottomSummary.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onUnlockMethodAChanged((app.ui.binding.SummaryBinding) object, fieldId);
            case 1 :
                return onUnlockMethodBChanged((app.ui.binding.SummaryBinding) object, fieldId);
        }
        return false;
    }
    private boolean onUnlockMethodAChanged(app.ui.binding.SummaryBinding ViewModel, int fieldId) {
        // Only whole-binding changes count; any other field id returns false and leaves the mask
        // unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onUnlockMethodBChanged(app.ui.binding.SummaryBinding ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps any flags another thread sets during this
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction the mask is 0x4, so the first pass sets body, name and
        // subtitle on both summaries. A later pass triggered only by bit 0 skips this block and
        // just runs the summaries' own bindings.
        if ((dirtyFlags & 0x4L) != 0) {
            this.topSummary.setBody(getRoot().getResources().getString(StringIds.ticket_guard_first_method_body));
            this.topSummary.setName(getRoot().getResources().getString(StringIds.ticket_guard_first_method_name));
            this.topSummary.setSubtitle(getRoot().getResources().getString(StringIds.ticket_guard_first_method_subtitle));
            this.bottomSummary.setBody(getRoot().getResources().getString(StringIds.ticket_guard_second_method_body));
            this.bottomSummary.setName(getRoot().getResources().getString(StringIds.ticket_guard_second_method_name));
            this.bottomSummary.setSubtitle(getRoot().getResources().getString(StringIds.ticket_guard_second_method_subtitle));
        }
        executeBindingsOn(topSummary);
        executeBindingsOn(bottomSummary);
    }
}
