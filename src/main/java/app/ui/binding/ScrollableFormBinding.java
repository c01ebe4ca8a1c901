/*
 * Binds a form laid out on a ConstraintLayout root. bind resolves nineteen children by id. They
 * are a content layout, two texts, a round check box, a header with two images, a scroll view and
 * a divider. They also include text views for name, description, price, date, location, link,
 * terms and privacy policy, a skip text view and a shadow view. inflate creates the view without
 * attaching, attaches it if asked and calls bind. bind checks each child in a fixed order and
 * throws a NullPointerException naming the first missing id. Unlike ScrollableCheckFormBinding, no
 * field here aliases the root and the root is cast only at construction.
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

public final class ScrollableFormBinding implements ViewBinding {
  /**
   * The only reference to the root; every other field is a child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * firstTextView and secondTextView come from the firstText and secondText ids respectively.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final RoundCheckBox checkBox;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ScrollView scrollView;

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
   * Declared as TextView, so the lookup accepts any TextView subclass, Button included.
   */
  @NonNull
  public final TextView btnSkipOnboarding;

  /**
   * Plain View type; any view under the shadow id is accepted.
   */
  @NonNull
  public final View shadow;

  /**
   * Twenty parameters; bind must pass them in exactly this order, and since many share the
   * TextView type, a swapped pair would still compile.
   */
  private ScrollableFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull RoundCheckBox checkBox,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageView firstImageView,
      @NonNull ImageView secondImageView, @NonNull ScrollView scrollView,
      @NonNull View dividerView, @NonNull TextView nameTextView,
      @NonNull TextView descriptionTextView, @NonNull TextView priceTextView,
      @NonNull TextView dateTextView, @NonNull TextView locationTextView,
      @NonNull TextView linkTextView, @NonNull TextView textTermsConditions, @NonNull TextView textPrivacyPolicy, @NonNull TextView btnSkipOnboarding, @NonNull View shadow) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.checkBox = checkBox;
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
    this.btnSkipOnboarding = btnSkipOnboarding;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(MainResourceIds.view_scrollable_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableFormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups start right away with no root cast, so a wrong root type surfaces only after all
      // nineteen children were found.
      id = ResourceIdsPrimary.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.firstText;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.secondText;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // checkBox shares its id with ScrollableCheckFormBinding, as do the header, image, scroll,
      // divider and text ids below.
      id = ResourceIdsPrimary.checkBox;
      RoundCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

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

      // A view under this id that is not a TextView fails with ClassCastException on assignment
      // rather than with the missing-id error.
      id = ResourceIdsPrimary.btnSkipOnboarding;
      TextView btnSkipOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipOnboarding == null) {
        break missingId;
      }

      // Checked last, so a missing shadow is reported only when every other child was found.
      id = ResourceIdsPrimary.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The root cast happens here, after every lookup has succeeded.
      return new ScrollableFormBinding((ConstraintLayout) rootView, contentLayout, firstTextView,
          secondTextView, checkBox, headerLayout, firstImageView, secondImageView, scrollView,
          dividerView, nameTextView, descriptionTextView, priceTextView, dateTextView,
          locationTextView, linkTextView, textTermsConditions, textPrivacyPolicy, btnSkipOnboarding, shadow);
    }
    // id names the failing lookup; e.g. with both btnSkipOnboarding and shadow missing, the
    // message names btnSkipOnboarding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
