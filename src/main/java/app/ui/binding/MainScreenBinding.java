/*
 * Declares the data-binding class for a screen with two summary blocks, a filter bar and an
 * empty-state text. Instances come from inflate, which resolves the default binding component and
 * inflates the layout through ViewDataBinding. No parent is given, so the result is attached
 * nowhere and the caller must add its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.MainResourceIds;

public abstract class MainScreenBinding extends ViewDataBinding {
  // 1:1 mapping
  @NonNull
  public final SummaryBinding topSummary;

  @NonNull
  public final SummaryBinding bottomSummary;

  @NonNull
  public final IncludedRootBinding filterBar;

  @NonNull
  public final TextView emptyText;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, which sizes its tracking of observed
   * fields from it.
   */
  protected MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SummaryBinding topSummary, SummaryBinding bottomSummary, IncludedRootBinding filterBar,
      TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topSummary = topSummary;
    this.bottomSummary = bottomSummary;
    this.filterBar = filterBar;
    this.emptyText = emptyText;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainScreenBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainScreenBinding>inflateInternal(inflater, MainResourceIds.fragment_ticket_guard_unlock_method, null, false, component);
  }
}
