/*
 * Builds OrganizationList pages: besides the base filters, title, cell mode and query filters, it
 * keeps a list filter, a cell status and promotion filters, and build hands all of these to the
 * new list.
 */
package app.organization;

import androidx.annotation.NonNull;

import app.exhibitor2.ExhibitorRealm;
import app.listpages.ListFilter;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import app.res.R;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class OrganizationListBuilder extends ListBuilder<OrganizationListBuilder, OrganizationList, ExhibitorRealm> {

    private ListFilter listFilter;
    private ExhibitorCellManager.Status status;

    @Inject
    OrganizationListBuilder(Provider<OrganizationList> listFactory) {
        super(listFactory);
    }

    /** Shows only the user's favorite (FAVORITES) or planned (SCHEDULED) exhibitors. */
    public OrganizationListBuilder withListFilter(ListFilter listFilter) {
        this.listFilter = listFilter;
        return this;
    }

    /** What a tap on a row does besides opening the exhibitor (see ExhibitorCellManager.Status). */
    public OrganizationListBuilder setStatus(ExhibitorCellManager.Status status) {
        this.status = status;
        return this;
    }

    /** Shows only the exhibitors of the given promotions. */
    public OrganizationListBuilder promotionIds(String... promotionIds) {
        // Null entries are removed first; when none remain, no promotion filter is added, so an
        // all-null call leaves the filters unchanged.
        promotionIds = AppUtils.removeNullsArray(String.class, promotionIds);
        if (promotionIds != null && promotionIds.length > 0) {
            filters.put(FilterKey.PROMOTION_IDS, promotionIds);
        }
        return this;
    }

    @NonNull
    @Override
    public OrganizationList build() {
        OrganizationList list = super.build();
        // The list keeps the same filters map object as this builder.
        list.setAttributeFilters(filters);
        // setListMode also turns item actions off for PLANNING mode.
        list.setListMode(cellMode, cellModeValue);
        list.setListFilter(listFilter);
        list.setStatus(status);
        list.setTitle(title3);
        list.setQueryBuilders(queryFilters);
        return list;
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(R.string.organization_list_title);
    }
}
