package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the name, body and subtitle variables and the method's button, while SummaryBindingImpl tracks which changed and
 * writes them to the text views. root is the inner content layout, not the binding's root view,
 * which is a MaterialCardView in the implementation.
 */
public abstract class SummaryBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected String name;

  @Bindable
  protected String body;

  @Bindable
  protected String subtitle;

  // 1:1 mapping
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final MaterialButton button;

  protected SummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TextView bodyView, TextView nameView, TextView subtitleView,
      MaterialButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.bodyView = bodyView;
    this.nameView = nameView;
    this.subtitleView = subtitleView;
    this.button = button;
  }

  public abstract void setName(@Nullable String name);

  public abstract void setBody(@Nullable String body);

  public abstract void setSubtitle(@Nullable String subtitle);
}
