/*
 * Records the favorites, extras, exhibitor and filter options through chained setters, each of
 * which returns this builder. build copies all four onto the list that the base builder creates,
 * and reset clears them before the base builder resets its own state.
 */
package app.promotion2;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.model.RealmEntityModel;
import app.res.StringIds;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Collects options for a PromotionList and applies them after the base builder has created it.
 */
public class PromotionListBuilder extends BaseListBuilder<PromotionListBuilder, PromotionList, RealmEntityModel> {

    /**
     * Copied onto each built list as they are; the exhibitor array reference is passed on, not
     * duplicated.
     */
    private boolean favoritesOnly;
    private boolean showExtras;
    private String[] exhibitorIds;
    private String filterText;

    @Inject
    PromotionListBuilder(Provider<PromotionList> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.global_search_promotions);
    }

    @NonNull
    @Override
    public PromotionList build() {
        PromotionList list = super.build();
        list.setFavoritesOnly(favoritesOnly);
        list.setShowExtras(showExtras);
        list.setExhibitorIds(exhibitorIds);
        list.setFilterText(filterText);
        return list;
    }

    /**
     * Once set, this can only be turned off again through reset.
     */
    public PromotionListBuilder favoritesOnly() {
        this.favoritesOnly = true;
        return this;
    }

    /** With true, the rows show the exhibitor in their subtitle. */
    public PromotionListBuilder showExtras(boolean showExtras) {
        this.showExtras = showExtras;
        return this;
    }

    public PromotionListBuilder exhibitorIds(String... exhibitorIds) {
        this.exhibitorIds = AppUtils.removeNullsArray(String.class, exhibitorIds);
        return this;
    }

    public PromotionListBuilder filterText(String filterText) {
        this.filterText = filterText;
        return this;
    }

    @NotNull
    @Override
    public PromotionListBuilder reset() {
        // The options are cleared before super.reset, so a reused builder starts from the
        // defaults.
        this.favoritesOnly = false;
        this.showExtras = false;
        this.exhibitorIds = null;
        this.filterText = null;
        return super.reset();
    }
}
