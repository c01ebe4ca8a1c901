/*
 * Collects settings for a CustomEntityList and copies them onto the list that build() obtains from
 * the base builder. The settings stay in the builder until reset() runs, so builds made without a
 * reset in between share the same settings, including the same properties map instance.
 */
package app.entitylist;

import androidx.annotation.NonNull;

import app.customentity.CustomEntity;

import app.listing2.SortSpec;

import app.rx.function.ThrowingFunction;
import app.rx.function.ThrowingPredicate;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class CustomEntityListBuilder
        extends BaseListBuilder<CustomEntityListBuilder, CustomEntityList, CustomEntity>
{
    private String title10;
    private boolean customEntitiesOnly;
    private String[] realmIds;
    private String[] categoryIds;
    private Map<String, String[]> properties;
    private SortSpec sortSpec;
    private ThrowingFunction<CustomEntity, String> sectionKey;
    private ThrowingPredicate<CustomEntity> extraFilter;

    @Inject
    CustomEntityListBuilder(Provider<CustomEntityList> lazyList) {
        super(lazyList);
        resetFields();
    }

    /**
     * Properties start as an empty map rather than null, which the list treats as no property
     * filter.
     */
    private void resetFields() {
        this.realmIds = null;
        this.categoryIds = null;
        this.properties = new HashMap<>();
        this.sortSpec = null;
        this.title10 = null;
        this.customEntitiesOnly = false;
        this.sectionKey = null;
        this.extraFilter = null;
    }

    @Override
    @NonNull
    public CustomEntityList build() {
        // Every setting is applied to the list from super.build() before it is returned.
        CustomEntityList list = super.build();
        list.setCategoryIds(this.categoryIds);
        list.setProperties(this.properties);
        list.setRealmIds(this.realmIds);
        list.setSortSpec(this.sortSpec);
        list.setSectionKey(this.sectionKey);
        list.setExtraFilter(this.extraFilter);
        list.setCustomEntitiesOnly(this.customEntitiesOnly);
        list.setTitle(this.title10);
        return list;
    }

    @NotNull
    public CustomEntityListBuilder reset() {
        resetFields();
        return super.reset();
    }

    /**
     * Drops null ids and sorts the rest; a second call replaces the earlier ids rather than
     * merging with them.
     */
    public CustomEntityListBuilder withCategoryIds(String... categoryIds) {
        String[] ids = AppUtils.removeNullsArray(String.class, categoryIds);
        Arrays.sort(ids);
        this.categoryIds = ids;
        return this;
    }

    public CustomEntityListBuilder withTitle(String title) {
        this.title10 = title;
        return this;
    }
}
