/*
 * A page item that starts a full data update instead of showing a fragment, and reacts to
 * sync-state events. When shown, the runUpdate flag picks the path: if set, finishWithUpdate
 * starts the update on the dashboard or returns a result asking the caller to run it; if not, the
 * update starts directly. The constructor registers the object on the default EventBus, so
 * onUpdateFinishedEvent receives SyncStateHolder posts from then on.
 */
package app.pages;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.res.AppHolder;
import app.sync2.SyncStateHolder;

import de.elmenex.messeapp.core.legacy.activities.DashboardActivity;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataUpdateScreen extends PageItem {
    /**
     * Defaults to false, so showOnScreen starts the update directly unless setRunUpdate(true) ran
     * first.
     */
    private boolean runUpdate;
    private final PageManager2 presenter;

    @Inject
    DataUpdateScreen(
            PageManager2 presenter
    ) {
        this.presenter = presenter;
        EventBus.getDefault().register(this);
    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.DATA_UPDATE.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.PageKind.DATA_UPDATE.toString();
    }

    private String trackingLabel() {
        return AnalyticsTracker.ScreenType.DATA_UPDATE.toString();
    }

    private void finishWithUpdate() {
        BaseActivity activity = getCurrentActivity();
        // The dashboard starts the update itself; other screens hand the request back to their caller.
        if (activity instanceof DashboardActivity) {
            AppHolder.getInstance().getUpdateController().startFullUpdateService();
        } else {
            // RESULT_OK with the extra runUpdate=true hands the update request to the launching
            // activity.
            Intent i = new Intent();
            i.putExtra("runUpdate", true);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }

    @Override
    protected void openInActivity(Class<? extends BaseActivity> activityClass) {
        // The given class is ignored; the base implementation always receives null.
        super.openInActivity(null);
    }

    @Override
    protected void showOnScreen(Class<? extends BaseActivity> activityClass) {
        if (runUpdate) {
            finishWithUpdate();
        } else {
            AppHolder.getInstance().getUpdateController().startFullUpdateService();
        }
    }

    @Override
    protected Fragment createFragment() {
        return null;
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, null, null);
    }

    public void setRunUpdate(boolean runUpdate) {
        this.runUpdate = runUpdate;
    }

    /**
     * With the default thread mode, this runs on whichever thread posts the event. It releases the
     * screen, which has no fragment whose end would, and refreshes the presenter before updating the
     * version display.
     */
    @Subscribe
    public void onUpdateFinishedEvent(SyncStateHolder event) {
        presenter.openPage(getPageId());
        presenter.refresh();
        getCurrentActivity().showVersion();
    }
}
