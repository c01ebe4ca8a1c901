package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base of the search overlay's panels (layout global_search_overlay_container): the
 * suggestions, "when" and "where" containers that the overlay fills with items.
 */
public abstract class ScrollPanelsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout suggestionsContainer;

  @NonNull
  public final LinearLayout whenContainer;

  @NonNull
  public final LinearLayout whereContainer;

  protected ScrollPanelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout suggestionsContainer, LinearLayout whenContainer, LinearLayout whereContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.suggestionsContainer = suggestionsContainer;
    this.whenContainer = whenContainer;
    this.whereContainer = whereContainer;
  }
}
