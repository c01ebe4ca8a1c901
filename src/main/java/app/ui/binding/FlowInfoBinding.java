/*
 * Binds an already inflated view whose root is a ConstraintLayout holding tag labels, four
 * numbered tag texts, two constraint Groups, a flow layout and a secondary linear container. Only
 * bind is offered, so the caller does the inflating and passes the root. bind performs ten lookups
 * in declaration order and stops at the first absent one with a NullPointerException naming its
 * resource, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import app.res.ResourceIdsPrimary;

public final class FlowInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artilcleTagLabel;

  @NonNull
  public final TextView artilcleTagSubLabel;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references and is not a
   * container, but it is still looked up here like any other child.
   */
  @NonNull
  public final Group artilcleTagTextGroupPrimary;

  @NonNull
  public final Group artilcleTagTextGroupSecondary;

  @NonNull
  public final TextView articleTagText1;

  @NonNull
  public final TextView articleTagText2;

  @NonNull
  public final TextView articleTagText3;

  @NonNull
  public final TextView articleTagText4;

  @NonNull
  public final FlowLayout flexboxInfoAndTags;

  @NonNull
  public final LinearLayout linearInfoAndTagsTextContainerSecondary;

  private FlowInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView artilcleTagLabel, @NonNull TextView artilcleTagSubLabel,
      @NonNull Group artilcleTagTextGroupPrimary, @NonNull Group artilcleTagTextGroupSecondary,
      @NonNull TextView articleTagText1, @NonNull TextView articleTagText2,
      @NonNull TextView articleTagText3, @NonNull TextView articleTagText4,
      @NonNull FlowLayout flexboxInfoAndTags,
      @NonNull LinearLayout linearInfoAndTagsTextContainerSecondary) {
    this.rootView = rootView;
    this.artilcleTagLabel = artilcleTagLabel;
    this.artilcleTagSubLabel = artilcleTagSubLabel;
    this.artilcleTagTextGroupPrimary = artilcleTagTextGroupPrimary;
    this.artilcleTagTextGroupSecondary = artilcleTagTextGroupSecondary;
    this.articleTagText1 = articleTagText1;
    this.articleTagText2 = articleTagText2;
    this.articleTagText3 = articleTagText3;
    this.articleTagText4 = articleTagText4;
    this.flexboxInfoAndTags = flexboxInfoAndTags;
    this.linearInfoAndTagsTextContainerSecondary = linearInfoAndTagsTextContainerSecondary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowInfoBinding bind(@NonNull View rootView) {
    // id is assigned before the first possible break, so the throw below can always read it; after
    // a break it holds the id of the failed lookup.
    int id;
    missingId: {
      // On failure the message names the id resource, such as article_tag_label, not the field
      // name artilcleTagLabel.
      id = ResourceIdsPrimary.article_tag_label;
      TextView artilcleTagLabel = ViewBindings.findChildViewById(rootView, id);
      if (artilcleTagLabel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_sub_label;
      TextView artilcleTagSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (artilcleTagSubLabel == null) {
        break missingId;
      }

      // Both Groups are as required as the texts: if either is removed from the layout, every bind
      // call throws.
      id = ResourceIdsPrimary.article_tag_text_group_primary;
      Group artilcleTagTextGroupPrimary = ViewBindings.findChildViewById(rootView, id);
      if (artilcleTagTextGroupPrimary == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_text_group_secondary;
      Group artilcleTagTextGroupSecondary = ViewBindings.findChildViewById(rootView, id);
      if (artilcleTagTextGroupSecondary == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_text1;
      TextView articleTagText1 = ViewBindings.findChildViewById(rootView, id);
      if (articleTagText1 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_text2;
      TextView articleTagText2 = ViewBindings.findChildViewById(rootView, id);
      if (articleTagText2 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_text3;
      TextView articleTagText3 = ViewBindings.findChildViewById(rootView, id);
      if (articleTagText3 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.article_tag_text4;
      TextView articleTagText4 = ViewBindings.findChildViewById(rootView, id);
      if (articleTagText4 == null) {
        break missingId;
      }

      // A view of another class under this id would throw a ClassCastException at this assignment
      // instead of the missing-view error.
      id = ResourceIdsPrimary.flexbox_info_and_tags;
      FlowLayout flexboxInfoAndTags = ViewBindings.findChildViewById(rootView, id);
      if (flexboxInfoAndTags == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.linear_info_and_tags_text_container_secondary;
      LinearLayout linearInfoAndTagsTextContainerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (linearInfoAndTagsTextContainerSecondary == null) {
        break missingId;
      }

      // The root cast runs last, after all ten children have been found; a root that is not a
      // ConstraintLayout then throws a ClassCastException.
      return new FlowInfoBinding((ConstraintLayout) rootView, artilcleTagLabel,
          artilcleTagSubLabel, artilcleTagTextGroupPrimary, artilcleTagTextGroupSecondary,
          articleTagText1, articleTagText2, articleTagText3, articleTagText4, flexboxInfoAndTags,
          linearInfoAndTagsTextContainerSecondary);
    }
    // Example: if article_tag_text3 is absent, the first six lookups succeed, text4, the flow
    // layout and the container are never searched, and the message names article_tag_text3's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
