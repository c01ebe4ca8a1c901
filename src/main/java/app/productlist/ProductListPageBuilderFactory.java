/*
 * Static factory that builds a ProductListPageBuilder around the given page provider.
 */
package app.productlist;

import javax.inject.Provider;

public final class ProductListPageBuilderFactory implements e8.e {
    public static ProductListPageBuilder newInstance(Provider<ProductListPage> builderProvider) {
        return new ProductListPageBuilder(builderProvider);
    }
}
