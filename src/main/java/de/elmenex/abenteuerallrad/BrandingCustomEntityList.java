package de.elmenex.abenteuerallrad;

import java.util.Locale;

import app.customentity.CustomEntity;
import app.entitylist.CustomEntityList;
import app.listing2.SortSpec;
import app.rx.function.ThrowingFunction;
import io.realm.Sort;

/**
 * This app's custom-entity list (the branded list that CustomEntitiesModule takes): entities sorted by their "title"
 * property, in sections by its first letter.
 */
public class BrandingCustomEntityList extends CustomEntityList {

    @Override
    protected SortSpec defaultSortSpec() {
        return new SortSpec(new String[]{"title"}, new Sort[]{Sort.ASCENDING});
    }

    @Override
    protected ThrowingFunction<CustomEntity, String> defaultSectionKey() {
        return entity -> {
            String title = entity.getBindingMap().get("title");
            return title == null || title.isEmpty() ? "#" : title.substring(0, 1).toUpperCase(Locale.ROOT);
        };
    }
}
