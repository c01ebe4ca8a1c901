/*
 * Builds TopicConfigListPage items through BaseListBuilder, with pages from the injected provider.
 * Sets each page's time filter to settings, which stays TimelineKind.FUTURE because nothing
 * reassigns it.
 */
package app.product.inject;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

import lanlera.DateRangeRecord;
import lanlera.TimelineKind;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProductPageItemFactory extends BaseListBuilder<ProductPageItemFactory, TopicConfigListPage, DateRangeRecord>
{
    private TimelineKind settings = TimelineKind.FUTURE;

    @Inject
    ProductPageItemFactory(Provider<TopicConfigListPage> provider)
    {
        super(provider);
    }

    @NonNull
    @Override
    public TopicConfigListPage build()
    {
        TopicConfigListPage page = super.build();
        page.setTimeFilter(settings);
        return page;
    }
}
