/*
 * Page item that shows a QrScanResultFragment and reports the same QR_CODE_SCANNER tracking values
 * as QrScannerHomePage. Unlike that page, it does not override getActivityClass.
 * QrScannerPageBuilder obtains instances through an injected provider.
 */
package app.scanning;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.qrscan.QrScanResultFragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class QrScannerPage extends PageItem {

    @Inject
    QrScannerPage() {
    }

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
        return new QrScanResultFragment();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // Same argument order as on the home page: action, label, category, then three nulls.
        return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, null, null);
    }

}
