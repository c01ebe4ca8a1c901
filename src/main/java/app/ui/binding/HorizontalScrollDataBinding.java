/*
 * Declares the abstract data binding for a horizontally scrolling screen: two side panels and a
 * centre panel as nested bindings, a ruler image, the scroll view and a tab row. A concrete
 * subclass passes these views to the protected constructor, and the static methods get an instance
 * for an existing root view through the data binding library.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.MainResourceIds;

public abstract class HorizontalScrollDataBinding extends ViewDataBinding {
  @NonNull
  public final DrawableTextBaseBinding leftPanel;

  @NonNull
  public final DrawableTextBaseBinding rightPanel;

  @NonNull
  public final ScrollPanelsBinding centerPanel;

  @NonNull
  public final ImageView scrollRuler;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TabPagerBinding2 tabRow;

  /**
   * Parameter names differ from the fields: leftArrowWrapper fills leftPanel, rightArrowWrapper
   * fills rightPanel and scrollPanels fills centerPanel.
   */
  protected HorizontalScrollDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawableTextBaseBinding leftArrowWrapper, DrawableTextBaseBinding rightArrowWrapper,
      ScrollPanelsBinding scrollPanels, ImageView scrollRuler, HorizontalScrollView scrollView,
      TabPagerBinding2 tabRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftPanel = leftArrowWrapper;
    this.rightPanel = rightArrowWrapper;
    this.centerPanel = scrollPanels;
    this.scrollRuler = scrollRuler;
    this.scrollView = scrollView;
    this.tabRow = tabRow;
  }

  /**
   * Uses whatever component has been set as the library default, which may be null.
   */
  public static HorizontalScrollDataBinding bindDefault(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalScrollDataBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of fragment_global_search_lists. The library checks it against that
    // layout, and the result is cast to this type.
    return (HorizontalScrollDataBinding)bind(bindingComponent, view, MainResourceIds.fragment_global_search_lists);
  }
}
