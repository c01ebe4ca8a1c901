/*
 * Concrete data binding for the overlay panels, which only maps views. mapBindings fills four
 * slots that the constructor hands to the base class. The dirty flag only drives the rebind cycle,
 * since executeBindings has nothing to bind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.R;

/**
 * The overlay panels have no variables: the three containers are found by id (slots 1 to 3), the
 * root comes from the layout's binding tag (slot 0).
 */
public class ScrollPanelsBindingImpl extends ScrollPanelsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.suggestions_container, 1);
    sViewsWithIds.put(R.id.when_container, 2);
    sViewsWithIds.put(R.id.where_container, 3);
  }

  @NonNull
  private final View mboundView0;

  /**
   * Starts with all bits set, so hasPendingBindings reports true even before invalidateAll narrows
   * the flags to bit 0.
   */
  private long mDirtyFlags = -1L;

  public ScrollPanelsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ScrollPanelsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[3]
        );
    this.mboundView0 = (View) bindings[0];
    // Clearing the tag removes the layout tag that mapBindings used to find the root. setRootTag
    // then links the root view to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, because this binding has no variables to set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
