/*
 * Exposes app actions and navigation to JavaScript running in a web view. Methods annotated with
 * @JavascriptInterface are called by the WebView on a background thread, not the UI thread, so
 * each one posts its work to AppUtils.getMainHandler() and returns at once. Most methods pair a
 * fixed ActionType with the page's arguments in a list and pass it to the action router together
 * with trackingSource. executeAction instead passes the kind as a raw string. openLocalPdf is
 * handled here directly: it records a PDF screen view and then opens a bundled asset through
 * PdfHelper.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.res.AppHolder;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.io.IOException;
import java.util.Arrays;

/**
 * Exposes app actions and navigation to JavaScript running in a web view.
 */

public class JavascriptBridge {

    /**
     * Computed once from WEB_VIEW and passed as the first argument of every router call, so all
     * actions from this bridge are attributed to the web view.
     */
    private final static String trackingSource = AnalyticsTracker.PageKind.WEB_VIEW.toString();

    public static final String JAVASCRIPT_BRIDGE_NAME = "android";

    /**
     * The actionKind argument is dropped; this overload forwards the URL and origin to the
     * two-argument version.
     */
    @JavascriptInterface
    public void openExternURL(final String actionParam, final String actionKind, final String origin) {
        openExternURL(actionParam, origin);
    }

    /**
     * Builds the same URL action with the same argument list as executeURL, so both names route
     * identically.
     */
    @JavascriptInterface
    public void openExternURL(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.URL, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Unlike the other methods, the action kind arrives as a string chosen by the page, and the
     * router is left to interpret it instead of a fixed ActionType being used.
     */
    @JavascriptInterface
    public void executeAction(final String actionKind, final String actionParam) {
        Log.d("JavascriptBridge", "executeAction received! actionType: " + actionKind + " actionParam: " + actionParam);
        AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionRouter().createActionKindParam(trackingSource, actionKind, actionParam));
    }

    @JavascriptInterface
    public void executeURL(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.URL, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Maps to ActionType.PAGE_LINK with the page id in actionParam followed by origin.
     */
    @JavascriptInterface
    public void navigateTo(final String actionParam, final String origin) {
        Log.d("JavascriptBridge", "navigateTo empfangen! pageId: " + actionParam);
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.PAGE_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Each navigateTo* method below follows the same pattern and differs only in the ActionType it
     * sends, with the list ordered as actionParam, then origin.
     */
    @JavascriptInterface
    public void navigateToCustomEntity(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.CUSTOMENTITY_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToCustomEntityCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.CUSTOMENTITY_CATEGORY_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToEvent(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.EVENT_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToEventCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.EVENT_CATEGORY_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Exhibitors are routed as ActionType.ORGANIZATION_LINK, not as a type of their own.
     */
    @JavascriptInterface
    public void navigateToExhibitor(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.ORGANIZATION_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToExhibitorCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.ORGANIZATION_CATEGORY_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Maps to ActionType.HALL_LINK.
     */
    @JavascriptInterface
    public void navigateToSolrarix(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.HALL_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    /**
     * Sends three arguments in the order actionHallPlan, actionParam, origin, so the router
     * receives the hall plan before the stand parameter.
     */
    @JavascriptInterface
    public void navigateToSolrarixAndMarkStand(final String actionHallPlan, final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.STAND_LINK, Arrays.asList(actionHallPlan, actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToProduct(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.PRODUCT_LINK, Arrays.asList(actionParam, origin)));
    }

    /**
     * The method name is the one pages must call, spelled exactly as written here; it maps to
     * PRODUCT_CATEGORY_LINK.
     */
    @JavascriptInterface
    public void navigateToProductkCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.PRODUCT_CATEGORY_LINK, Arrays.asList(actionParam, origin)));
    }

    /**
     * Subevents are routed as ActionType.EVENTDATE_LINK, and their categories as
     * EVENTDATE_CATEGORY_LINK.
     */
    @JavascriptInterface
    public void navigateToSubevent(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.EVENTDATE_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToSubeventCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.EVENTDATE_CATEGORY_LINK, Arrays.asList(actionParam, origin));
            }
        });
    }

    @JavascriptInterface
    public void navigateToTrademark(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.TRADEMARK_LINK, Arrays.asList(actionParam, origin)));
    }

    @JavascriptInterface
    public void navigateToTrademarkCategory(final String actionParam, final String origin) {
        AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.TRADEMARK_CATEGORY_LINK, Arrays.asList(actionParam, origin)));
    }

    /**
     * The three address strings are passed to the router unsplit, followed by subject and message,
     * five list entries in all; no intent is built here, unlike
     * GreedyWebViewClient.openEmailTemplate2.
     */
    @JavascriptInterface
    public void openEmailTemplate(final String mailAddresses1, final String mailAddresses2, final String mailAddresses3, final String subject, final String message) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHolder.getService().getActionRouter().createActionWithParams(trackingSource, ActionType.SEND_MAIL, Arrays.asList(mailAddresses1, mailAddresses2, mailAddresses3, subject, message));
            }
        });
    }

    /**
     * Opens a PDF bundled in the app's assets; the screen view is recorded before the file is
     * opened, so it is tracked even when the open later fails.
     */
    @JavascriptInterface
    public void openLocalPdf(final String actionParam, final String origin) {
        Log.d("JavascriptBridge", "openLocalPdf empfangen! filename: " + actionParam);
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d("JavascriptBridge", "openLocalPdf(" + actionParam + ")");

                // Records the PDF screen type twice and the PDF content type, with the file name
                // passed as the last argument.
                AnalyticsTracker.getInstance().trackScreenView(new TrackingParams(
                        AnalyticsTracker.ScreenType.PDF.toString(),
                        AnalyticsTracker.ScreenType.PDF.toString(),
                        AnalyticsTracker.ContentType.PDF.toString(),
                        null,
                        null,
                        actionParam
                ));

                String href = "file:///android_asset/pdfs/" + actionParam;
                try {
                    BaseActivity ba = AppHolder.getService().getActivityHolder().getCurrentActivity();
                    // With no current activity there is nothing to show the PDF in, so the request
                    // is dropped without a message.
                    if (ba == null) {
                        return;
                    }

                    PdfHelper.getInstance().fetchPdf(ba, href);
                    return;
                } catch (IOException e) {
                    // A failed open is logged and reported to the user with a toast naming the
                    // file.
                    Log.e("JavascriptBridge", "Failed to opnen Pdf per Javascript-Link:" + actionParam + " :" + e.getLocalizedMessage());
                    AppUtils.showToast("File not found: " + actionParam);
                }
            }
        });
    }

}
