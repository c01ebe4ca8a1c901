package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.MainResourceIds;

/** Holds the icon and title variables of global_search_overlay_item; DrawableTextBinding writes them to the view. */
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
    return ViewDataBinding.<HeaderBinding>inflateInternal(inflater, MainResourceIds.global_search_overlay_item, null, false, null);
  }
}
