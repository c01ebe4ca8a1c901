/*
 * Binds a form built on a ConstraintLayout root. The form holds a content layout, a title, a round
 * check box, a header with two images, a scroll view and a divider. It also holds text views for
 * name, description, price, date, location, a link, terms and privacy policy. inflate creates the
 * view without attaching, attaches it if asked and calls bind, which resolves sixteen children by
 * id in a fixed order. The first missing child ends bind with a NullPointerException naming that
 * id. On success every reference is kept in a final field, and innerLayout holds the root itself
 * rather than a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox;

public final class ScrollableCheckFormBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in innerLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RoundCheckBox checkBox;

  /**
   * Not found by id: bind fills it with the root cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout innerLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final TextView linkTextView;

  @NonNull
  public final TextView textTermsConditions;

  @NonNull
  public final TextView textPrivacyPolicy;

  /**
   * The argument order in bind must match this list exactly; many parameters share the TextView
   * type, so swapped arguments would still compile.
   */
  private ScrollableCheckFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView titleView,
      @NonNull RoundCheckBox checkBox, @NonNull ConstraintLayout innerLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageView firstImageView,
      @NonNull ImageView secondImageView, @NonNull ScrollView scrollView,
      @NonNull View dividerView, @NonNull TextView nameTextView,
      @NonNull TextView descriptionTextView, @NonNull TextView priceTextView,
      @NonNull TextView dateTextView, @NonNull TextView locationTextView,
      @NonNull TextView linkTextView, @NonNull TextView textTermsConditions, @NonNull TextView textPrivacyPolicy) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.checkBox = checkBox;
    this.innerLayout = innerLayout;
    this.headerLayout = headerLayout;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.scrollView = scrollView;
    this.dividerView = dividerView;
    this.nameTextView = nameTextView;
    this.descriptionTextView = descriptionTextView;
    this.priceTextView = priceTextView;
    this.dateTextView = dateTextView;
    this.locationTextView = locationTextView;
    this.linkTextView = linkTextView;
    this.textTermsConditions = textTermsConditions;
    this.textPrivacyPolicy = textPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableCheckFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches manually after inflation, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(MainResourceIds.view_scrollable_check_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableCheckFormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = ResourceIdsPrimary.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // titleView is looked up under the titleText id.
      id = ResourceIdsPrimary.titleText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.checkBox;
      // The lookup's generic result is cast to RoundCheckBox on assignment; a view of another type
      // under this id fails with ClassCastException, not with the missing-id error.
      RoundCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a ConstraintLayout fails here
      // only after the first three children were found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = ResourceIdsPrimary.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.firstImage;
      ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.secondImage;
      ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The divider is checked by id like the others even though its type is plain View.
      id = ResourceIdsPrimary.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.nameText;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.descriptionText;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.priceText;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.dateText;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.locationText;
      TextView locationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationTextView == null) {
        break missingId;
      }

      // This is the same linkText id FrameTitleBinding uses for its title view, so both layouts
      // rely on one id resource.
      id = ResourceIdsPrimary.linkText;
      TextView linkTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.textTermsConditions;
      TextView textTermsConditions = ViewBindings.findChildViewById(rootView, id);
      if (textTermsConditions == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.textPrivacyPolicy;
      TextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      // rootLayout fills the innerLayout slot, so innerLayout and getRoot return the same view.
      return new ScrollableCheckFormBinding((ConstraintLayout) rootView, contentLayout, titleView,
          checkBox, rootLayout, headerLayout, firstImageView, secondImageView, scrollView,
          dividerView, nameTextView, descriptionTextView, priceTextView, dateTextView,
          locationTextView, linkTextView, textTermsConditions, textPrivacyPolicy);
    }
    // id comes from the lookup that broke out; e.g. with only the privacy policy text missing, the
    // message names textPrivacyPolicy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
