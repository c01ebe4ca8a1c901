/*
 * Lists halls by description and, on click, opens one of four hall-filtered pages chosen by the
 * configured NavigationTarget. These are an exhibitor list, the hall plan, a stand binding list or
 * an exhibitor category page. The target, filter ids and selected hall id are set through setters
 * before clicks arrive. When a click comes through onItemClickTracked, each branch first reports a
 * select-content event with the hall's id and label, then navigates.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.pages.PageItem;
import app.pages.PageManager2;
import app.res.AppHolder;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.catalog.CategoryType;
import venue.Hall;

public class HallLinkCellManager implements CellManager2<Hall> {


    /**
     * Must be set through setTarget before the first click; switching on a null target throws a
     * NullPointerException.
     */
    private NavigationTarget target;
    /**
     * Passed unchanged to the exhibitor, stand binding and category pages, and stays null if never
     * set.
     */
    private String[] filterIds;
    /**
     * The topic day the hall list was opened with (its section key); used only by the old hall plan.
     */
    private String selectedHallId;
    private PageManager2 navigator;
    /**
     * Once onItemClickTracked sets this, nothing here resets it, so later onItemClick calls on
     * this instance report with the same reference.
     */
    private String trackingRef = null;

    /**
     * Chooses the page a hall click opens; SOLRARIX leads to the hall plan.
     */
    public enum NavigationTarget {
        EXHIBITORS,SOLRARIX,STAND_BINDINGS,CATEGORIES,
    }

    public HallLinkCellManager(PageManager2 navigator) {
        this.navigator = navigator;
    }


    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_hall;
    }

    @Override
    public void bind(@NonNull View view, Hall a_) {
        final TextView titleLabel =
                (TextView) view.
                        findViewById(ResourceIdsPrimary.text_link);

        titleLabel.setText(a_.getDescription());
    }

    public void onItemClick(@NonNull View view, Hall a_) {

        // Each branch builds TrackingParams from its own page kind and content type plus the hall
        // id and label. List pages identify the hall by realm id, the hall plan by code.
        switch (target) {
            case EXHIBITORS:
                if (trackingRef!=null) {
                    final TrackingParams trackingParams = new TrackingParams(
                            AnalyticsTracker.PageKind.ORGANIZATION_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            AnalyticsTracker.ContentType.ORGANIZATION_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            a_.getId(),
                            a_.getLabel());
                    AnalyticsTracker.getInstance().trackSelectContent(trackingRef, trackingParams);
                }
                // The exhibitor list is filtered by hall realm id and titled with the hall
                // description.
                navigator.
                    getMediaPlayer().
                        withHallId(a_.getRealmId()).
                        withTitle(a_.getDescription()).
                        withFilterIds(filterIds).
                    build().
                displayPageWithDefaultActivity();
                break;
            case SOLRARIX:
                if (trackingRef!=null) {
                    final TrackingParams trackingParams = new TrackingParams(
                            AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_HALL.toString(),
                            null,
                            AnalyticsTracker.ContentType.HALL_PLAN_WITH_SELECTED_HALL.toString(),
                            null,
                            a_.getId(),
                            a_.getLabel());
                    AnalyticsTracker.getInstance().trackSelectContent(trackingRef, trackingParams);
                }
                // The new hall plan is opened by hall code alone; the old one also receives
                // selectedHallId.
                final PageItem pageItem2;
                if (AppHolder.getService().getTableAdapter().useNewHallPlan()) {
                    pageItem2 = navigator.
                            getResources().
                                withId(a_.getCode()).
                            build();
                }else{
                    pageItem2 = navigator.
                            getPreferences().
                                withId(a_.getCode()).
                                withSelectedTopicDayId(selectedHallId).
                            build();
                }
                pageItem2.
                displayPageWithDefaultActivity();
                break;
            case STAND_BINDINGS:
                if (trackingRef!=null) {
                    final TrackingParams trackingParams = new TrackingParams(
                            AnalyticsTracker.PageKind.STAND_BINDING_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            AnalyticsTracker.ContentType.STAND_BINDING_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            a_.getId(),
                            a_.getLabel());
                    AnalyticsTracker.getInstance().trackSelectContent(trackingRef, trackingParams);
                }
                // The stand binding list gets only the hall id and filters, no title.
                navigator.
                    getSearch().
                        withHallId(a_.getRealmId()).
                        withFilterIds(filterIds).
                    build().
                displayPageWithDefaultActivity();
                break;
            case CATEGORIES:
                if (trackingRef!=null) {
                    final TrackingParams trackingParams = new TrackingParams(
                            AnalyticsTracker.PageKind.CATEGORY_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            AnalyticsTracker.ContentType.CATEGORY_LIST_WITH_SELECTED_HALL.toString(),
                            null,
                            a_.getId(),
                            a_.getLabel());
                    AnalyticsTracker.getInstance().trackSelectContent(trackingRef, trackingParams);
                }
                // Fixed to exhibitor categories and built with buildPage rather than build.
                navigator.
                        getNavigation().
                            withHallId(a_.getRealmId()).
                            withTitle(a_.getDescription()).
                            withFilterIds(filterIds).
                            withCategoryType(CategoryType.EXHIBITOR).
                        buildPage().
                displayPageWithDefaultActivity();
                break;
        }
    }

    /**
     * Stores the reference in the field before delegating, because onItemClick reads it from
     * there.
     */
    public void onItemClickTracked(@NonNull View view, Hall a_,String trackingRef) {
        this.trackingRef = trackingRef;
        onItemClick(view,a_);
    }

    public void setFilterIds(String[] filterIds) {
        this.filterIds = filterIds;
    }

    public void setTarget(NavigationTarget target) {
        this.target = target;
    }

    public void setSelectedHallId(String a_selectedHallId) {
        this.selectedHallId = a_selectedHallId;
    }

}
