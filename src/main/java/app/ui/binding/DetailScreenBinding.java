/*
 * Binds a detail screen whose root is a CoordinatorLayout: an app bar with a collapsing toolbar, a
 * header image, a compact header view, a map card with its constraint layout, a content constraint
 * layout, a recycler, a spacer and three text views. inflate always inflates detached, attaches
 * only when asked, then delegates to bind; there is no single-argument inflate here. bind runs
 * thirteen id lookups in a fixed order and takes one more field, coordinatorLayout, straight from
 * the root. The first absent view stops binding with a NullPointerException that names its
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;

import de.elmenex.messeapp.core.legacy.view.detailheader.DefaultCompactDetailHeaderView;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class DetailScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialCardView cardMap;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final DefaultCompactDetailHeaderView compactDetailHeaderView;

  @NonNull
  public final ConstraintLayout constraintContent;

  @NonNull
  public final ConstraintLayout constraintMap;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imageHeader;

  @NonNull
  public final ImageView imagePoi;

  @NonNull
  public final RecyclerView recyclerRest;

  @NonNull
  public final Space spaceCenter;

  @NonNull
  public final TextView textCity;

  @NonNull
  public final TextView textCountry;

  @NonNull
  public final TextView textRegion;

  /**
   * Takes fifteen views; bind passes the same root object as both rootView and coordinatorLayout.
   */
  private DetailScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView cardMap,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull DefaultCompactDetailHeaderView compactDetailHeaderView,
      @NonNull ConstraintLayout constraintContent, @NonNull ConstraintLayout constraintMap,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView imageHeader,
      @NonNull ImageView imagePoi, @NonNull RecyclerView recyclerRest,
      @NonNull Space spaceCenter, @NonNull TextView textCity, @NonNull TextView textCountry,
      @NonNull TextView textRegion) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cardMap = cardMap;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.compactDetailHeaderView = compactDetailHeaderView;
    this.constraintContent = constraintContent;
    this.constraintMap = constraintMap;
    this.coordinatorLayout = coordinatorLayout;
    this.imageHeader = imageHeader;
    this.imagePoi = imagePoi;
    this.recyclerRest = recyclerRest;
    this.spaceCenter = spaceCenter;
    this.textCity = textCity;
    this.textCountry = textCountry;
    this.textRegion = textRegion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params for the root. The root is attached by the
    // explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(MainResourceIds.detail_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id of the failed lookup, which the throw below turns into
    // a resource name.
    int id;
    missingId: {
      id = ResourceIdsPrimary.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_map;
      MaterialCardView cardMap = ViewBindings.findChildViewById(rootView, id);
      if (cardMap == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of another class under this id would fail with a
      // ClassCastException at this assignment rather than with the missing-view error.
      id = ResourceIdsPrimary.compact_detail_header_view;
      DefaultCompactDetailHeaderView compactDetailHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (compactDetailHeaderView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.constraint_content;
      ConstraintLayout constraintContent = ViewBindings.findChildViewById(rootView, id);
      if (constraintContent == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.constraint_map;
      ConstraintLayout constraintMap = ViewBindings.findChildViewById(rootView, id);
      if (constraintMap == null) {
        break missingId;
      }

      // This is the root itself, so no lookup or missing-view check applies. A root of another
      // type throws a ClassCastException here, after six children have already been found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ResourceIdsPrimary.image_header;
      ImageView imageHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageHeader == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.image_poi;
      ImageView imagePoi = ViewBindings.findChildViewById(rootView, id);
      if (imagePoi == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.recycler_rest;
      RecyclerView recyclerRest = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRest == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.space_center;
      Space spaceCenter = ViewBindings.findChildViewById(rootView, id);
      if (spaceCenter == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.text_city;
      TextView textCity = ViewBindings.findChildViewById(rootView, id);
      if (textCity == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.text_country;
      TextView textCountry = ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      // textRegion is filled from the text_primary id, so if that view is absent the message names
      // text_primary.
      id = ResourceIdsPrimary.text_primary;
      TextView textRegion = ViewBindings.findChildViewById(rootView, id);
      if (textRegion == null) {
        break missingId;
      }

      // Reached only once all thirteen lookups succeeded, so every field of the returned binding
      // is non-null.
      return new DetailScreenBinding((CoordinatorLayout) rootView, appBarLayout, cardMap,
          collapsingToolbarLayout, compactDetailHeaderView, constraintContent, constraintMap,
          coordinatorLayout, imageHeader, imagePoi, recyclerRest, spaceCenter, textCity,
          textCountry, textRegion);
    }
    // Example: with every view present except image_poi, lookups stop after image_header succeeds
    // and image_poi fails. The recycler, space and text lookups never run, and the message names
    // image_poi's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
