/*
 * Builder for the stand list fragment: on top of the shared filters it records list type, source,
 * binding category type, section mode and hall-plan mode, and build() copies all of them onto the
 * newly built fragment.
 */
package app.organization;

import androidx.annotation.NonNull;

import app.catalog.CategoryType;

import app.listing2.ListUtils;

import app.listpages.ListFilter;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import venue.StandPlacement;

public class StandListBuilder extends ListBuilder<StandListBuilder, StandListFragment, StandPlacement>
{
    private StandListFragment.ListType listType;
    private ListFilter source;
    private CategoryType bindingType;
    private ListUtils.SectionMode sectionMode;
    private boolean hallPlanMode;

    @Inject
    StandListBuilder(Provider<StandListFragment> f)
    {
        super(f);
        // Runs after the base constructor's own defaults, so cellMode ends as DETAIL instead of
        // the base null.
        resetDefaults();
    }

    private void resetDefaults()
    {
        cellMode = ExhibitorCellManager.CellMode.DETAIL;
        listType = StandListFragment.ListType.DEFAULT;
        source = null;
        bindingType = CategoryType.STAND_BINDING;
        sectionMode = null;
        hallPlanMode = false;
    }

    @NonNull
    @Override
    public StandListFragment build()
    {
        StandListFragment f = super.build();
        f.setFilters(filters);
        f.setListType(listType);
        f.setCellMode(cellMode);
        f.setSource(source);
        // The count appears in the title only for favourites, e.g. source FAVORITES gives true and
        // a null source false.
        f.setShowCountInTitle(source == ListFilter.FAVORITES);
        f.setBindingType(bindingType);
        f.setSectionMode(sectionMode);
        f.setHallPlanMode(hallPlanMode);
        return f;
    }

    @Override
    @NonNull
    protected String defaultTitle()
    {
        return AppUtils.resString2(StringIds.standListTitle);
    }

    public StandListBuilder inHall(ListFilter source)
    {
        this.source = source;
        // A hall list, which the fragment sorts by hall and splits into hall sections.
        this.listType = StandListFragment.ListType.HALL;
        return this;
    }

    public StandListBuilder withCategories(String... categoryIds)
    {
        // Same steps as withCategoryIds but typed to this builder; ids are sorted so the same set
        // is always stored in one order.
        categoryIds = AppUtils.removeNullsArray(String.class, categoryIds);
        if (categoryIds != null && categoryIds.length > 0) {
            Arrays.sort(categoryIds);
            filters.put(FilterKey.CATEGORY_IDS, categoryIds);
        }
        return this;
    }

    public StandListBuilder withHallPlanMode(boolean hallPlanMode)
    {
        this.hallPlanMode = hallPlanMode;
        return this;
    }
}
