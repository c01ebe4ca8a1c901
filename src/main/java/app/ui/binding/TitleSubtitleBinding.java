package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binds the included title/subtitle layout of a card; its users read only the root. */
public final class TitleSubtitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TitleSubtitleBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleSubtitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TitleSubtitleBinding(rootView);
  }
}
