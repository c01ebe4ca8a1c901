/*
 * Binds a layout whose root is a RelativeLayout and exposes one wrapper, one button, two text
 * views and one frame as public final fields. Callers either use inflate, which inflates the
 * layout detached, adds it to the parent only on request and then binds it, or call bind on a view
 * they already have. bind looks up each required child by id in a fixed order and throws as soon
 * as one is absent, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ButtonRelativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout articleTagWrapper;

  @NonNull
  public final Button buttonToTimetable;

  @NonNull
  public final TextView flightTimeText;

  @NonNull
  public final TextView timetableTimeText;

  @NonNull
  public final FrameLayout webViewFlightInfo;

  /**
   * Private, so every instance comes from bind, and only after all five lookups have succeeded.
   */
  private ButtonRelativeBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout articleTagWrapper, @NonNull Button buttonToTimetable,
      @NonNull TextView flightTimeText, @NonNull TextView timetableTimeText,
      @NonNull FrameLayout webViewFlightInfo) {
    this.rootView = rootView;
    this.articleTagWrapper = articleTagWrapper;
    this.buttonToTimetable = buttonToTimetable;
    this.flightTimeText = flightTimeText;
    this.timetableTimeText = timetableTimeText;
    this.webViewFlightInfo = webViewFlightInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the explicit addView below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(MainResourceIds.button_relative_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRelativeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the error message then names.
    int id;
    missingId: {
      id = ResourceIdsPrimary.article_tag_wrapper;
      ConstraintLayout articleTagWrapper = ViewBindings.findChildViewById(rootView, id);
      if (articleTagWrapper == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.button_to_timetable;
      Button buttonToTimetable = ViewBindings.findChildViewById(rootView, id);
      if (buttonToTimetable == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.flight_time_text;
      TextView flightTimeText = ViewBindings.findChildViewById(rootView, id);
      if (flightTimeText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.timetable_time_text;
      TextView timetableTimeText = ViewBindings.findChildViewById(rootView, id);
      if (timetableTimeText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.web_view_flight_info;
      FrameLayout webViewFlightInfo = ViewBindings.findChildViewById(rootView, id);
      if (webViewFlightInfo == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; a root that is not a RelativeLayout fails
      // here with a ClassCastException.
      return new ButtonRelativeBinding((RelativeLayout) rootView, articleTagWrapper,
          buttonToTimetable, flightTimeText, timetableTimeText, webViewFlightInfo);
    }
    // Example: if the wrapper is found but the button is not, id holds button_to_timetable, the
    // remaining three lookups never run, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
