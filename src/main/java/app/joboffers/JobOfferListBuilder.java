/*
 * Collects job offer list options fluently and pushes them into a JobOfferList obtained from the
 * injected provider by super.build. categoryIds drops null entries and sorts the rest, so the same
 * set of ids always yields the same cache key; organizationIds only drops nulls.
 */
package app.joboffers;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.joboffer.MyScheduleEntry;
import app.res.StringIds;

import io.realm.RealmQuery;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class JobOfferListBuilder extends BaseListBuilder<JobOfferListBuilder, JobOfferList, MyScheduleEntry>{

    /**
     * Handed to the list as its extra query filters.
     */
    private Consumer<RealmQuery<?>>[] titleField;
    private boolean favoritesOnly;
    private String[] organizationIds;
    private String[] categoryIds;
    private String title4;

    @Inject
    JobOfferListBuilder(Provider<JobOfferList> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.job_offers);
    }

    @NonNull
    @Override
    public JobOfferList build() {
        // super.build obtains the instance, and the options are set on it afterwards.
        JobOfferList jobOfferList = super.build();

        jobOfferList.setCategoryIds(categoryIds);
        jobOfferList.setOrganizationIds(organizationIds);
        jobOfferList.setFavoritesOnly(favoritesOnly);
        jobOfferList.setTitle(title4);
        jobOfferList.setQueryFilters(titleField);

        return jobOfferList;
    }

    public JobOfferListBuilder favoritesOnly() {
        // Once set, only reset turns favorites mode off again.
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public JobOfferListBuilder reset() {
        this.categoryIds = null;
        this.organizationIds = null;
        this.favoritesOnly = false;
        this.title4 = null;
        // Clears this builder's options, then returns the result of the base class reset.
        return super.reset();
    }

    public JobOfferListBuilder categoryIds(String... categoryIds) {
        categoryIds = AppUtils.removeNullsArray(String.class, categoryIds);
        Arrays.sort(categoryIds);
        this.categoryIds = categoryIds;
        return this;
    }

    public JobOfferListBuilder organizationIds(String... organizationIds) {
        this.organizationIds = AppUtils.removeNullsArray(String.class, organizationIds);
        return this;
    }

    public JobOfferListBuilder title(String title) {
        this.title4 = title;
        return this;
    }
}
