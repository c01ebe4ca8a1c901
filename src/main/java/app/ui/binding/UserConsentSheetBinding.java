/*
 * Inflates or wraps the consent sheet and keeps its icon and Compose host view; inflate always
 * passes the new view to bind, which checks both children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binds bottom_sheet_user_consent: the consent sheet's close icon and its Compose content.
 */
public final class UserConsentSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ComposeView composeView;

  private UserConsentSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.icon = icon;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserConsentSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters while returning the
    // inflated root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.bottom_sheet_user_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserConsentSheetBinding bind(@NonNull View rootView) {
    // id moves on only after the icon is found, so the thrown message names the first missing
    // view.
    int id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon != null) {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView != null) {
        // A root that is not a LinearLayout makes this cast throw ClassCastException.
        return new UserConsentSheetBinding((LinearLayout) rootView, icon, composeView);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
