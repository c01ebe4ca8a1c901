package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/** Binds titled_link_layout, IconTextRow's row. */
public final class CardItemBinding4 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView labelText;

  private CardItemBinding4(@NonNull ConstraintLayout rootView, @NonNull ImageView imgIcon, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding4 bind(@NonNull View rootView) {
    int id;
    id = ResourceIdsPrimary.img_icon;
    ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
    if (imgIcon == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.label_text;
    TextView labelText = ViewBindings.findChildViewById(rootView, id);
    if (labelText == null) {
      throw missingId(rootView, id);
    }
    return new CardItemBinding4((ConstraintLayout) rootView, imgIcon, labelText);
  }

  private static NullPointerException missingId(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
