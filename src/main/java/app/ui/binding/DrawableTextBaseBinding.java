/*
 * Declares an abstract data-binding base for a layout with start and end images and a title text,
 * carrying a drawable and a text as bindable properties. Subclasses implement both setters.
 * getText only returns mText, so it reflects a value only if a subclass's setText stores it there.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DrawableTextBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageStart;

  @NonNull
  public final ImageView imageEnd;

  @NonNull
  public final TextView titleView;

  @Bindable
  protected Drawable mDrawable;

  @Bindable
  protected String mText;

  protected DrawableTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageStart, ImageView imageEnd, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageStart = imageStart;
    this.imageEnd = imageEnd;
    this.titleView = titleView;
  }

  public abstract void setDrawable(@Nullable Drawable drawable);

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }
}
