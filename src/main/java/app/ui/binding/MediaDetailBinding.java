package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

/** Binds media_detail, NewsItemStoryFragment's story page. */
public final class MediaDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final ImageView imgMedia;

  @NonNull
  public final PlayerView videoMedia;

  @NonNull
  public final View progress;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Group groupBottomsheet;

  private MediaDetailBinding(@NonNull ConstraintLayout rootView, @NonNull CardView topCard, @NonNull ImageView imgMedia, @NonNull PlayerView videoMedia, @NonNull View progress, @NonNull ImageView imageView, @NonNull TextView subtitleText, @NonNull ImageView thumbImage, @NonNull ImageView previewImage, @NonNull LinearLayout buttonBar, @NonNull TextView titleText, @NonNull Group groupBottomsheet) {
    this.rootView = rootView;
    this.topCard = topCard;
    this.imgMedia = imgMedia;
    this.videoMedia = videoMedia;
    this.progress = progress;
    this.imageView = imageView;
    this.subtitleText = subtitleText;
    this.thumbImage = thumbImage;
    this.previewImage = previewImage;
    this.buttonBar = buttonBar;
    this.titleText = titleText;
    this.groupBottomsheet = groupBottomsheet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(MainResourceIds.media_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDetailBinding bind(@NonNull View rootView) {
    int id;
    id = ResourceIdsPrimary.top_card;
    CardView topCard = ViewBindings.findChildViewById(rootView, id);
    if (topCard == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.img_media;
    ImageView imgMedia = ViewBindings.findChildViewById(rootView, id);
    if (imgMedia == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.video_media;
    PlayerView videoMedia = ViewBindings.findChildViewById(rootView, id);
    if (videoMedia == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.progress;
    View progress = ViewBindings.findChildViewById(rootView, id);
    if (progress == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.image_view;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.subtitle_text;
    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
    if (subtitleText == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.thumb_image;
    ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
    if (thumbImage == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.preview_image;
    ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
    if (previewImage == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.button_bar;
    LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
    if (buttonBar == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.title_text;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      throw missingId(rootView, id);
    }
    id = ResourceIdsPrimary.group_bottomsheet;
    Group groupBottomsheet = ViewBindings.findChildViewById(rootView, id);
    if (groupBottomsheet == null) {
      throw missingId(rootView, id);
    }
    return new MediaDetailBinding((ConstraintLayout) rootView, topCard, imgMedia, videoMedia, progress, imageView, subtitleText, thumbImage, previewImage, buttonBar, titleText, groupBottomsheet);
  }

  private static NullPointerException missingId(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
