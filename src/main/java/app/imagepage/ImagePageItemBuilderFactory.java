/*
 * Makes a new ImagePageItemBuilder on each call, passing the item provider straight to its
 * constructor.
 */
package app.imagepage;

import e8.e;

import javax.inject.Provider;

public final class ImagePageItemBuilderFactory implements e {
  public static ImagePageItemBuilder provideBuilder(Provider<ImagePageItem> itemProvider) {
    return new ImagePageItemBuilder(itemProvider);
  }
}
