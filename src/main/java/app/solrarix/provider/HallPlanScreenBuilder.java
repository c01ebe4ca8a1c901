/*
 * Collects the hall plan options and, when build is called, copies them onto the HallPlanScreen
 * that the provider supplies, through its setters. withId and withStandId only forward to
 * withHallName and withMarkedStandName.
 */
package app.solrarix.provider;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

import app.pages.PageItemBuilder;

public class HallPlanScreenBuilder extends PageItemBuilder<HallPlanScreenBuilder, HallPlanScreen> {
    private String hallName;
    private String markedStandName;
    private String categoryIds;
    private String whereAmIStandId;
    private String selectedTopicDayId;

    @Inject
    HallPlanScreenBuilder(Provider<HallPlanScreen> pageItemProvider) {
        super(pageItemProvider);
    }

    @Override

    public @NotNull HallPlanScreen build() {
        // The screen comes from the provider first, so the setters below write into its arguments.
        HallPlanScreen result = super.build();
        result.setHallName(hallName);
        result.setMarkedStandName(markedStandName);
        // Null values are passed on as they are; the screen's setters decide whether a key is
        // written.
        result.setCategoryIds(categoryIds);
        result.setWhereAmIStandId(whereAmIStandId);
        result.setSelectedTopicDayId(selectedTopicDayId);
        return result;
    }

    public HallPlanScreenBuilder withHallName(String hallName) {
        this.hallName = hallName;
        return this;
    }

    public HallPlanScreenBuilder withWhereAmIStandId(String whereAmIStandId) {
        this.whereAmIStandId = whereAmIStandId;
        return this;
    }
    public HallPlanScreenBuilder withMarkedStandName(String markedStandName) {
        this.markedStandName = markedStandName;
        return this;
    }
    public HallPlanScreenBuilder withCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        return this;
    }
    public HallPlanScreenBuilder withSelectedTopicDayId(String selectedTopicDayId) {
        this.selectedTopicDayId = selectedTopicDayId;
        return this;
    }

    /** Opens the plan on the hall with this code: the same as withHallName. */
    public HallPlanScreenBuilder withId(String hallCode) {
        return withHallName(hallCode);
    }

    /** Marks the stand with this id: the same as withMarkedStandName. */
    public HallPlanScreenBuilder withStandId(String standId) {
        return withMarkedStandName(standId);
    }
}
