/*
 * Declares the bindable icon and title of a search overlay item, plus a factory that inflates its
 * layout through the data-binding library, leaving both setters to a subclass.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.R;

/**
 * Data-binding base of an overlay item (layout global_search_overlay_item): an icon and a title.
 * Subclasses decide how they reach the views.
 */
public abstract class HeaderBinding extends ViewDataBinding {
  @Bindable
  protected Drawable icon;

  @Bindable
  protected String title;

  protected HeaderBinding(@Nullable DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIcon(@Nullable Drawable icon);

  public abstract void setTitle(@Nullable String title);

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays unattached, and DataBindingUtil returns the binding
    // registered for this layout, typed as HeaderBinding through the generic return.
    return DataBindingUtil.inflate(inflater, R.layout.global_search_overlay_item, null, false);
  }
}
