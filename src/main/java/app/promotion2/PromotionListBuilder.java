package app.promotion2;

import androidx.annotation.NonNull;

import app.model.RealmEntityModel;
import app.res.StringIds;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the options of a PromotionList and applies them after the base builder has created it.
 */
public class PromotionListBuilder extends BaseListBuilder<PromotionListBuilder, PromotionList, RealmEntityModel> {

    private String filterText;
    private boolean showExtras;

    @Inject
    PromotionListBuilder(Provider<PromotionList> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.entityTypePromotionPlural);
    }

    @NonNull
    @Override
    public PromotionList build() {
        PromotionList list = super.build();
        list.setFilterText(filterText);
        list.setShowExtras(showExtras);
        return list;
    }

    public PromotionListBuilder filterText(String filterText) {
        this.filterText = filterText;
        return this;
    }

    public PromotionListBuilder showExtras(boolean showExtras) {
        this.showExtras = showExtras;
        return this;
    }

    @NotNull
    @Override
    public PromotionListBuilder reset() {
        filterText = null;
        showExtras = false;
        return super.reset();
    }
}
