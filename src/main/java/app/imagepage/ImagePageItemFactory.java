/*
 * Makes a new ImagePageItem on each call through its injectable constructor.
 */
package app.imagepage;

import e8.e;

public final class ImagePageItemFactory implements e {
  public static ImagePageItem provideImagePageItem() {
    return new ImagePageItem();
  }
}
