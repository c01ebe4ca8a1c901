/*
 * Binds a card with three side-by-side ConstraintLayout panels, each carrying one image and a
 * title and text pair, plus an included row wrapped by TextViewBinding. bind resolves thirteen
 * children in a fixed sequence: the panels, then the images left to right, then the titles and
 * texts left to right, then the included row. It returns the holder only when every lookup
 * succeeds. The first null breaks out of the labelled block, and the thrown NullPointerException
 * names that resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class ExhibitorDetailBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout centerPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  /**
   * image1 to image3 follow the panel order left, center, right.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  /**
   * label1 to label6 pair up by panel: odd numbers hold the titles and even numbers the texts. So
   * label3 and label4 are the center panel's title and text.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  /**
   * Holds a TextViewBinding wrapped around the view found under the caption ID, not the raw view.
   * The wrapper is created by TextViewBinding.bind during this class's bind.
   */
  @NonNull
  public final TextViewBinding includedRow;

  private ExhibitorDetailBinding(@NonNull CardView rootView, @NonNull ConstraintLayout leftPanel,
      @NonNull ConstraintLayout centerPanel, @NonNull ConstraintLayout rightPanel,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull TextView label4, @NonNull TextView label5, @NonNull TextView label6,
      @NonNull TextViewBinding includedRow) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.centerPanel = centerPanel;
    this.rightPanel = rightPanel;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.includedRow = includedRow;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The lookup order decides which ID the exception reports when several views are absent. With
   * both right_panel and left_panel_image missing, id is right_panel at the break.
   */
  @NonNull
  public static ExhibitorDetailBinding bind(@NonNull View rootView) {
    int id = ResourceIdsPrimary.left_panel;
    missingId: {
      ConstraintLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.center_panel;
      ConstraintLayout centerPanel = ViewBindings.findChildViewById(rootView, id);
      if (centerPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_panel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.left_panel_image;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.center_panel_image;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_panel_image;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.left_panel_title;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.left_panel_text;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.center_panel_title;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.center_panel_text;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_panel_title;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_panel_text;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.caption;
      // Only the included row's root is checked here. A failure inside TextViewBinding.bind
      // surfaces as that method's own exception, not as this method's message.
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      TextViewBinding binding_includedRow = TextViewBinding.bind(includedRow);

      // The cast to CardView comes last, so a root of another type passes all thirteen lookups and
      // then fails with ClassCastException.
      return new ExhibitorDetailBinding((CardView) rootView, leftPanel, centerPanel, rightPanel,
          image1, image2, image3, label1, label2, label3, label4, label5, label6, binding_includedRow
      );
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
