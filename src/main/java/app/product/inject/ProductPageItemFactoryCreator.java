/*
 * Offers a public static way to create ProductPageItemFactory, whose injected constructor is
 * package-private.
 */
package app.product.inject;

import javax.inject.Provider;

public final class ProductPageItemFactoryCreator implements e8.e
{
  public static ProductPageItemFactory newInstance(Provider<TopicConfigListPage> provider)
  {
    return new ProductPageItemFactory(provider);
  }

}
