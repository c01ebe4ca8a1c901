/*
 * Implements the summary block's data binding by recording in a bit mask which of name, body and
 * subtitle changed, then writing only those to their text views. Each setter stores the value,
 * sets its bit, notifies listeners and requests a rebind. executeBindings later takes and clears
 * the mask under the object lock and applies the dirty values. invalidateAll sets a separate bit
 * that forces all three views to be written.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.res.BR;
import app.res.ResourceIdsPrimary;

public class SummaryBindingImpl extends SummaryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts= null;

  /**
   * Used only by mapBindings. The constructor's fixed array indices depend on these slot numbers,
   * so changing one means changing the casts too.
   */
  @Nullable
  private static final SparseIntArray indexByViewId;

  static {
    indexByViewId = new SparseIntArray();

    // summary_content and the button are mapped by id, into slots 4 and 5. The root card and the
    // three text views fill slots 0 to 3.
    indexByViewId.put(ResourceIdsPrimary.summary_content, 4);
    indexByViewId.put(ResourceIdsPrimary.button, 5);}

  // Root card view, not exposed as a field
  @NonNull
  private final MaterialCardView cardView;

  /**
   * Bits: 0x1 is name, 0x2 body, 0x4 subtitle and 0x8 all views. The initial -1 is overwritten by
   * invalidateAll in the constructor.
   */
  private long pendingFlags = -1;

  public SummaryBindingImpl(@Nullable final DataBindingComponent component,
      @NonNull final View _root) {
    // 6 is the slot count: root card, name, subtitle, body, content layout and button.
    this(component, _root, ViewDataBinding.mapBindings(component, _root, 6, includedLayouts, indexByViewId));
  }

  private SummaryBindingImpl (final DataBindingComponent component, final View _root,
      final Object[] mappedComponent) {
    super(component, _root, 0, (ConstraintLayout) mappedComponent[4], (TextView) mappedComponent[3], (TextView) mappedComponent[1], (TextView) mappedComponent[2], (MaterialButton) mappedComponent[5]);
    this.cardView = (MaterialCardView) mappedComponent[0];
    this.cardView.setTag(null);
    this.bodyView.setTag(null);
    this.nameView.setTag(null);
    this.subtitleView.setTag(null);
    super.setRootTag(_root);
    // Schedules a first pass that writes all three text views.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (pendingFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Routes a generic variable id to its typed setter. An unknown id returns false, and a
   * non-String value for a known id throws ClassCastException.
   */
  @Override
  public boolean setVariable(final int variableIndex, @Nullable final Object _value) {
        if (BR.name == variableIndex) {
            setName((String)_value);
            return true;
        }
        if (BR.body == variableIndex) {
            setBody((String)_value);
            return true;
        }
        if (BR.subtitle == variableIndex) {
            setSubtitle((String)_value);
            return true;
        }
        return false;
  }

  @Override
  public void setName(@Nullable final String Name) {
    this.name = Name;
    // The lock guards the mask against executeBindings, which reads and clears it under the same
    // lock.
    synchronized(this) {
      pendingFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.name);
    super.requestRebind();
  }

  @Override
  public void setBody(@Nullable final String Body) {
    this.body = Body;
    synchronized(this) {
      pendingFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.body);
    super.requestRebind();
  }

  @Override
  public void setSubtitle(@Nullable final String Subtitle) {
    this.subtitle = Subtitle;
    synchronized(this) {
      pendingFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.subtitle);
    super.requestRebind();
  }

  /**
   * The local field count is 0, so no observable field is registered and no field change ever
   * needs a rebind.
   */
  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    final long pendingFlags;
    synchronized(this) {
      pendingFlags = this.pendingFlags;
      this.pendingFlags = 0;
    }
    final String name = this.name;
    final String body = this.body;
    final String subtitle = this.subtitle;
    // Each mask pairs one variable's bit with 0x8: 0x9 is name, 0xa body and 0xc subtitle. After
    // setName alone the mask is 0x1, so only 0x1 & 0x9 is nonzero and only nameView is written.
    // After invalidateAll the mask is 0x8 and all three views are written.
    final long dirtyFlagsOrDefault1 = pendingFlags & 0x9L;
    final long dirtyFlagsOrDefault2 = pendingFlags & 0xcL;
    
    
    if((pendingFlags & 0xaL) != 0) {
      TextViewBindingAdapter.setText(this.bodyView,body);
    }
    if(dirtyFlagsOrDefault1 != 0) {
      TextViewBindingAdapter.setText(this.nameView,name);
    }
    if(dirtyFlagsOrDefault2 != 0) {
      TextViewBindingAdapter.setText(this.subtitleView,subtitle);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, which is enough because 0x8 already selects every view.
      pendingFlags = 0x8L;
    }
    requestRebind();
  }
}
