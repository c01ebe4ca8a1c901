/*
 * Binds a layout whose root ConstraintLayout includes two toggle layouts, a container layout and a
 * tab pager sub-layout, plus a horizontal scroll view and a header icon. The static tables tell
 * mapBindings where each view lands in an eight-slot array, which the private constructor hands to
 * the superclass. A dirtyFlags bitmask, guarded by synchronizing on this object, records pending
 * work. Field changes from included bindings set low bits, invalidateAll sets bit 3, and
 * executeBindings clears the mask and pushes resources and bindings down to the included layouts.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.res.BR;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;

public class SearchOverlayBinding extends HorizontalScrollDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final LinearLayout toggleContainer;

  private long dirtyFlags;

  static {
    // Eight slots: 0 is the root, 1 the toggle container, 2 the tab pager include, 3 and 4 the two
    // toggle includes, 5 the container include, 6 the horizontal scroll view and 7 the header
    // icon.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, new String[] {"global_search_overlay_container"}, new int[] {5}, new int[] {MainResourceIds.global_search_overlay_container});
    sIncludes.setIncludes(1, new String[] {"global_search_overlay_toggle", "global_search_overlay_toggle"}, new int[] {3, 4}, new int[] {MainResourceIds.global_search_overlay_toggle, MainResourceIds.global_search_overlay_toggle});
    sViewsWithIds = new SparseIntArray();
    // Slot 2 holds a plain view, not an included data binding. The constructor wraps it with
    // TabPagerBinding2.bind, or passes null when it is absent.
    sViewsWithIds.put(ResourceIdsPrimary.tab_pager_include, 2);
    sViewsWithIds.put(ResourceIdsPrimary.horizontal_scroll, 6);
    sViewsWithIds.put(ResourceIdsPrimary.header_icon, 7);
  }

  public SearchOverlayBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private SearchOverlayBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 is the count of observed local fields, matching the three cases handled in onFieldChange.
    super(bindingComponent, root, 3
        , (DrawableTextBaseBinding) bindings[3]
        , (DrawableTextBaseBinding) bindings[4]
        , (ScrollPanelsBinding) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.HorizontalScrollView) bindings[6]
        , bindings[2] != null ? TabPagerBinding2.bind((android.view.View) bindings[2]) : null);
    this.dirtyFlags = -1;
    setContainedBinding(this.leftPanel);
    setContainedBinding(this.rightPanel);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.toggleContainer = (android.widget.LinearLayout) bindings[1];
    this.toggleContainer.setTag(null);
    setContainedBinding(this.centerPanel);
    setRootTag(root);
    // Must run last, after every included binding field is assigned and registered, because
    // invalidateAll calls into all three of them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any pending field-change bits are replaced by bit 3, which
        // executeBindings treats as a full refresh of resources.
        dirtyFlags = 0x8L;
    }
    leftPanel.invalidateAll();
    rightPanel.invalidateAll();
    centerPanel.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Only the flag read is locked; the included bindings are queried afterwards without holding
    // this lock.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (leftPanel.hasPendingBindings()) {
        return true;
    }
    if (rightPanel.hasPendingBindings()) {
        return true;
    }
    if (centerPanel.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId selects which included binding changed, following the flag mapping below; any
    // other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onOverlayChanged((ScrollPanelsBinding) object, fieldId);
      case 1 :
        return onToggleOneChanged((DrawableTextBaseBinding) object, fieldId);
      case 2 :
        return onToggleTwoChanged((DrawableTextBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onOverlayChanged(ScrollPanelsBinding OverlayChanged, int fieldId) {
    switch (fieldId) {
      // Only a whole-object change (BR._all) marks this binding dirty; a change to a single
      // property returns false.
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onToggleOneChanged(DrawableTextBaseBinding ToggleOneChanged, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onToggleTwoChanged(DrawableTextBaseBinding ToggleTwoChanged, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Snapshots and clears the flags under the lock, so changes that arrive during execution set
    // fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Drawables and text are applied only after invalidateAll. A flags value of 0x2 alone skips
    // this block and only runs the child bindings below.
    if ((dirtyFlags & 0x8L) != 0) {
        this.leftPanel.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), ResourceIds.search_toggle_left_icon));
        this.leftPanel.setText(getRoot().getResources().getString(StringIds.search_toggle_left_label));
        this.rightPanel.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), ResourceIds.search_toggle_right_icon));
        this.rightPanel.setText(getRoot().getResources().getString(StringIds.search_toggle_right_label));
    }
    // The child bindings always execute, whatever this binding's flags were, so their own pending
    // changes are applied.
    executeBindingsOn(leftPanel);
    executeBindingsOn(rightPanel);
    executeBindingsOn(centerPanel);
  }

  // dirty flag
    /* flag mapping
        flag 0 (0x1L): overlay
        flag 1 (0x2L): toggleOne
        flag 2 (0x4L): toggleTwo
        flag 3 (0x8L): null
    flag mapping end*/
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      // Passes the owner to each included binding, so all of them observe with the same lifecycle
      // as this one.
      super.setLifecycleOwner(lifecycleOwner);
      this.leftPanel.setLifecycleOwner(lifecycleOwner);
      this.rightPanel.setLifecycleOwner(lifecycleOwner);
      this.centerPanel.setLifecycleOwner(lifecycleOwner);
    }
}
