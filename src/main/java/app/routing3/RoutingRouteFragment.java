/*
 * Route screen that pairs a bottom sheet with an embedded hall-plan page. After the views are
 * bound, setupViews shows the sheet with the initial date and gets a date back. It then looks up
 * the sync record for that date and embeds a page whose selected topic day is that record's local
 * id. Later day changes in the sheet are forwarded to the embedded page.
 */
package app.routing3;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.legacy.view.bottomsheet.RoutingBottomSheet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import app.solrarix.provider.HallPlanFragment;
import app.solrarix.provider.HallPlanScreen;
import app.listing2.PageItemEmbedder;
import res.Ids;
import app.sync3.SyncRecord;
import app.ui.BaseFragment;

@EFragment(resName = "fragment_routing_route")
public class RoutingRouteFragment extends BaseFragment {
    @FragmentArg
    java.util.Date initialDate = null;
    @ViewById(resName = "sheet_route_info")
    RoutingBottomSheet routingSheet;
    private HallPlanFragment routeView;

    private PageItemEmbedder routeAdapter;


    @IdRes
    private int viewId;

    @AfterViews
    void setupViews() {

        java.util.Date date = routingSheet.show(
                getViewLifecycleOwner(),
                hostActivity.getSecondaryRealm(),
                getChildFragmentManager(),
                initialDate,
                (date2) -> {
                    // The lambda reads the routeView field when it runs, and that field is
                    // assigned only at the end of setupViews.
                    routeView.selectDay(date2);
                    return kotlin.Unit.INSTANCE;
                },
                viewId);

        routeAdapter = new PageItemEmbedder(getViewLifecycleOwner(), getChildFragmentManager());
        // findFirst returns null when no record has this date, and the screen is then built with a
        // null topic day id.
        SyncRecord record = hostActivity.getSecondaryRealm().where(SyncRecord.class).equalTo("date", date).findFirst();
        HallPlanScreen screenLarge = pageManager.getPreferences().withSelectedTopicDayId(record == null ? null : record.getLocalId()).build();

        routeView = (HallPlanFragment) routeAdapter.embedPage(screenLarge, Ids.route_page_container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Generated in onCreate, so the id exists before setupViews passes it to the sheet; each
        // fragment instance gets a new id.
        viewId = View.generateViewId();
    }

    @Override
    public boolean isBackAllowed() {
        // When the sheet reports state 3, collapsing it consumes the back press; in any other
        // state back proceeds.
        if (routingSheet.getState() == 3) {
            routingSheet.collapse();
            return false;
        }
        return true;
    }
}
