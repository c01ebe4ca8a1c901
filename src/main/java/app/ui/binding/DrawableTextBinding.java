/*
 * Binds an icon drawable and a title string into one text view through data binding, redrawing
 * only the parts whose dirty bits are set. Each setter records its value, sets a bit and requests
 * a rebind. executeBindings later takes and clears the bits under the instance lock and applies
 * just the matching view updates. invalidateAll sets a separate bit that makes both updates run,
 * and the constructor calls it so the first pass draws everything.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.BR;

public class DrawableTextBinding extends HeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextView mboundView1;

  private long mDirtyFlags = -1L;

  public DrawableTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private DrawableTextBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView1 = (TextView) bindings[0];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing is fine here, since 0x4 alone selects both updates in
        // executeBindings.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.icon == variableId) {
      setIcon((Drawable) variable);
    }
    else if (BR.title == variableId) {
      setTitle((String) variable);
    }
    else {
      // Unknown IDs return false; a value of the wrong type for icon or title throws
      // ClassCastException from the cast.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIcon(@Nullable Drawable icon) {
    this.icon = icon;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.icon);
    super.requestRebind();
  }
  @Override
  public void setTitle(@Nullable String title) {
    this.title = title;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Drawable icon = this.icon;
    String title = this.title;

    // 0x5 is icon (0x1) or full invalidation (0x4). After only setTitle the flags are 0x2, and 0x2
    // & 0x5 is 0, so the drawable is left alone, while 0x2 & 0x6 is nonzero and the text is set.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setDrawableStart(this.mboundView1, icon);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, title);
    }
  }
  /* flag mapping
      flag 0 (0x1L): icon
      flag 1 (0x2L): title
      flag 2 (0x4L): null
    flag mapping end*/
}
