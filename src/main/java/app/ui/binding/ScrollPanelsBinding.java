package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** The panels of global_search_overlay_container: suggestions, when and where. */
public abstract class ScrollPanelsBinding extends ViewDataBinding {
  @NonNull
  public final View suggestionsContainer;

  @NonNull
  public final View whenContainer;

  @NonNull
  public final View whereContainer;

  protected ScrollPanelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View suggestionsContainer, View whenContainer, View whereContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.suggestionsContainer = suggestionsContainer;
    this.whenContainer = whenContainer;
    this.whereContainer = whereContainer;
  }
}
