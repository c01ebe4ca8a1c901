/*
 * Page item for the scanner home page. It shows a TicketGuardUnlockFragment inside
 * HomeAsUpActivity_ and reports tracking built from the QR_CODE_SCANNER constants of three tracker
 * enums. TicketGuardPageBuilder builds it and attaches the id the page is opened for.
 */
package app.scanning;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.qrscan.TicketGuardUnlockFragment;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class QrScannerHomePage extends PageItem {

    @Inject
    QrScannerHomePage() {}

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.QR_CODE_SCANNER.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.PageKind.QR_CODE_SCANNER.toString();
    }

    private String trackingLabel() {
        return AnalyticsTracker.ScreenType.QR_CODE_SCANNER.toString();
    }

    @Override
    protected Fragment createFragment() {
        return new TicketGuardUnlockFragment();
    }

    @Override
    @Nullable
    protected Class<? extends BaseActivity> getActivityClass() {
        // Overrides PageItem's activity so that the page opens in HomeAsUpActivity_.
        return HomeAsUpActivity_.class;
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // Arguments go in the order action, label, category, with the last three left null.
        return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, null, null);
    }

}
