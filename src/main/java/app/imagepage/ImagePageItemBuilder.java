/*
 * Collects image page settings and applies them in build to an ImagePageItem made by the provider.
 * build refuses to run without an image source.
 */
package app.imagepage;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ImagePageItemBuilder extends PageItemBuilder<ImagePageItemBuilder, ImagePageItem> {

    private int imageResId;

    private String imageUrl;

    private int backgroundColor;

    @Inject ImagePageItemBuilder(Provider<ImagePageItem> itemProvider) {
        super(itemProvider);
    }

    @NonNull @Override public ImagePageItem build() {
        // 0 counts as no resource id; building fails only when that holds and imageUrl is also
        // null, so a url alone passes.
        if (imageResId == 0 && imageUrl == null) {
            throw new IllegalArgumentException("image res id or image url must be set");
        }
        // super.build() obtains the item first; the three setters then write into its arguments,
        // the url going through the item's files-path handling.
        ImagePageItem imagePageItem = super.build();
        imagePageItem.setImageResId(imageResId);
        imagePageItem.setImageUrl(imageUrl);
        imagePageItem.setBackgroundColor(backgroundColor);
        return imagePageItem;
    }

    public ImagePageItemBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ImagePageItemBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

}
