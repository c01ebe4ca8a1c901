/*
 * Builds Firebase Analytics events for screen views, selections, actions, searches, shares and ad
 * interactions from a TrackingParams page description plus a few arguments. Each public track
 * method first asks isAnalyticsAllowed, then reads page type, content type, item id and name and
 * exhibitors from the params. It passes every value through a helper that swaps null or empty
 * input for a placeholder and sanitizes it, and puts the result into a Bundle under fixed keys.
 * Exhibitor lists become campaign fields via buildCampaign. The nested enums supply event names,
 * parameter keys and the texts used as classification, content type or select source.
 * setDefaultParameters registers values that Firebase attaches to every later event.
 */
package de.elmenex.messeapp.core.legacy.tracking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.res.AppHolder;
import app.exhibitor2.ExhibitorRealm;
import app.sponsor.RealmSimpleItem;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.OptionalCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A single shared instance holds the FirebaseAnalytics handle; callers reach it only through
 * getInstance, since the constructor is private.
 */
public class AnalyticsTracker {

    /**
     * Set on the first getInstance call and returned on every later call, so all callers share one
     * analytics handle.
     */
    private static AnalyticsTracker instance;
    /**
     * The code treats this as possibly null: isAnalyticsAllowed, setAnalyticsAllowed and
     * setDefaultParameters test it before use, and the track methods only reach logEvent after
     * isAnalyticsAllowed has confirmed it.
     */
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker() {
        // Read once here; the field is final, so a different instance supplied later by
        // AppHolder's service is never picked up.
        analytics = AppHolder.getService().getFirebaseAnalytics();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    // Replaces umlauts, then every character outside [a-zA-Z0-9/_.] with an underscore.
    private String sanitizeParam(String value) {
        // Null becomes "" rather than a placeholder, so buildCampaign's null name and id come back
        // empty and are then left out of the bundle. The other helpers replace null and empty with
        // their own placeholder before they call this.
        if (value == null) return "";
        // Umlauts are replaced first so they survive as ASCII letters instead of turning into
        // underscores. Example: "Bühne A-3" becomes "Buehne A-3" and then "Buehne_A_3". Letters,
        // digits, "/", "_" and "." are kept.
        return replaceUmlauts(value).replaceAll("[^a-zA-Z0-9/_\\.]", "_");
    }

    /**
     * Only the seven listed characters get two-letter ASCII spellings; other accented letters such
     * as é fall through to an underscore in sanitizeParam. Example: "Größe" becomes "Groesse".
     */
    private String replaceUmlauts(String value) {
        return value
                .replace("ä", "ae")
                .replace("ü", "ue")
                .replace("ö", "oe")
                .replace("Ü", "Ue")
                .replace("Ä", "Ae")
                .replace("Ö", "Oe")
                .replace("ß", "ss");
    }

    /**
     * Tracking needs three things: the app-wide switch from AppUtils, a non-null analytics handle
     * and the stored IS_ANALYTICS_ALLOWED flag. The flag defaults to true when it was never
     * written, so tracking is on until the user opts out.
     */
    private boolean isAnalyticsAllowed() {
        // The switch is tested first, so preferences are not read at all when it is off.
        if (!AppUtils.isAnalyticsEnabled()) {
            return false;
        }
        SharedPreferences prefs = AppUtils.getPreferences();
        return analytics != null && prefs.getBoolean("IS_ANALYTICS_ALLOWED", true);
    }

    /**
     * Turns Firebase's collection on or off with the user's opt-in (the privacy settings); it stays
     * off where the app-wide switch is off.
     */
    public void setAnalyticsAllowed(boolean allowed) {
        if (analytics != null) {
            // A true opt-in cannot enable collection while the app-wide switch is off. This only
            // toggles Firebase; it does not write the IS_ANALYTICS_ALLOWED preference that
            // isAnalyticsAllowed reads.
            analytics.setAnalyticsCollectionEnabled(allowed && AppUtils.isAnalyticsEnabled());
        }
    }

    // === EVENTS ===

    public void trackSelectContent(String selectSource, TrackingParams params) {
        // Sends mg_select_content. Unlike the other events, classification holds the select source
        // instead of the page type, and the event is dropped when neither an item name nor an item
        // id is set.
        if (!isAnalyticsAllowed()) return;

        String contentType = params.getAnalyticsPageContentType();
        String itemId = params.getTrackingItemId();
        String itemName = params.getTrackingItemName();
        List<ExhibitorRealm> exhibitors = params.getTrackingExhibitors();

        Bundle bundle = new Bundle();

        if (selectSource == null || selectSource.isEmpty()) {
            // An absent source is recorded as SelectSource's "Unknown" text, so classification is
            // always filled.
            selectSource = SelectSource.UNKNOWN.toString();
        }
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(selectSource));

        // finalName is name, else id, else no_name_set, already sanitized. The check at the end
        // compares it with the placeholder to decide whether anything is sent.
        String finalName = resolveItemName(itemName, itemId);
        bundle.putString("item_name", finalName);

        bundle.putString("content_type", contentType(contentType));

        // Campaign fields are added only for a non-empty exhibitor list. One exhibitor supplies
        // its r8() value and id, several supply variousOrganizations and variousIds, and an empty
        // sanitized value is left out of the bundle.
        if (exhibitors != null && !exhibitors.isEmpty()) {
            ExhibitorTrackingData data = buildCampaign(exhibitors);
            if (data.getOrganizationName() != null && !data.getOrganizationName().isEmpty())
                bundle.putString("campaign", data.getOrganizationName());
            if (data.getOrganizationId() != null && !data.getOrganizationId().isEmpty())
                bundle.putString(ParamKey.CAMPAIGN_ID.toString(), data.getOrganizationId());
        }

        // Because the placeholder is compared after sanitizing, an item whose own name is
        // literally no_name_set is skipped as well.
        if (!finalName.equals("no_name_set")) {
            EventType eventType = EventType.SELECT_CONTENT;
            // Every event that is sent is also written to the Android log with its bundle
            // contents, tagged AnalyticsTracker and prefixed with "FBGA Event".
            Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
            analytics.logEvent(eventType.toString(), bundle);
        }
    }

    /**
     * Once tracking is allowed this event is always sent: a missing name or id becomes no_name_set
     * or no_id_set, and the screen name comes from the page name. No campaign fields are added,
     * and exhibitors are not read.
     */
    public void trackStageItemClick(TrackingParams params) {
        if (!isAnalyticsAllowed()) return;

        String pageName = params.getAnalyticsPageName();
        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();
        String itemName = params.getTrackingItemName();
        String itemId = params.getTrackingItemId();

        Bundle bundle = new Bundle();
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));
        bundle.putString("content_type", contentType(contentType));
        bundle.putString("item_name", itemName(itemName));
        bundle.putString("item_id", itemId(itemId));
        bundle.putString("screen_name", screenNameOrDefault(pageName));

        EventType eventType = EventType.STAGE_ITEM_CLICK_EVENT;
        Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
        analytics.logEvent(eventType.toString(), bundle);
    }

    /**
     * An action event of the given kind for the page (or none), its values joined by "_" as the
     * item name (TrackedAction's event).
     */
    public void track(TrackingParams page, String kind, List<String> values) {
        // A null page becomes an empty TrackingParams before the values are appended. The values
        // are joined with "_" before sanitizing, so ["Hall 3", "B12"] gives "Hall 3_B12", which
        // later reads "Hall_3_B12". A null list throws, and a null element is joined as the text
        // "null".
        trackAction((page != null ? page : new TrackingParams()).appendWithSameTrackPage(kind, String.join("_", values)));
    }

    public void trackAction(TrackingParams params) {
        // Same steps as trackSelectContent, except that classification comes from the page type
        // and the event name is mg_action. It is likewise dropped when neither an item name nor an
        // item id is set.
        if (!isAnalyticsAllowed()) return;

        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();
        String itemId = params.getTrackingItemId();
        String itemName = params.getTrackingItemName();
        List<ExhibitorRealm> exhibitors = params.getTrackingExhibitors();

        Bundle bundle = new Bundle();
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));

        String finalName = resolveItemName(itemName, itemId);
        bundle.putString("item_name", finalName);

        bundle.putString("content_type", contentType(contentType));

        if (exhibitors != null && !exhibitors.isEmpty()) {
            ExhibitorTrackingData data = buildCampaign(exhibitors);
            if (data.getOrganizationName() != null && !data.getOrganizationName().isEmpty())
                bundle.putString("campaign", data.getOrganizationName());
            if (data.getOrganizationId() != null && !data.getOrganizationId().isEmpty())
                bundle.putString(ParamKey.CAMPAIGN_ID.toString(), data.getOrganizationId());
        }

        if (!finalName.equals("no_name_set")) {
            EventType eventType = EventType.ACTION_EVENT;
            Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
            analytics.logEvent(eventType.toString(), bundle);
        }
    }

    public void trackScreenView(TrackingParams params) {
        // Sends mg_page_view, and for Details pages also one content-specific view event. The
        // second event reuses the same bundle with item_id and item_name added, so it carries
        // screen_name and the campaign fields too.
        if (!isAnalyticsAllowed()) return;

        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();
        String pageName = params.getAnalyticsPageName();
        String itemId = params.getTrackingItemId();
        String itemName = params.getTrackingItemName();
        List<ExhibitorRealm> exhibitors = params.getTrackingExhibitors();

        Bundle bundle = new Bundle();
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));
        bundle.putString("content_type", contentType(contentType));

        // The screen name joins the item name (or the page name when the item name is missing)
        // with the id; see composeScreenName for traced examples.
        String finalName = composeScreenName(itemName, itemId, pageName);
        bundle.putString("screen_name", finalName);

        if (exhibitors != null && !exhibitors.isEmpty()) {
            ExhibitorTrackingData data = buildCampaign(exhibitors);
            if (data.getOrganizationName() != null && !data.getOrganizationName().isEmpty())
                bundle.putString("campaign", data.getOrganizationName());
            if (data.getOrganizationId() != null && !data.getOrganizationId().isEmpty())
                bundle.putString(ParamKey.CAMPAIGN_ID.toString(), data.getOrganizationId());
        }

        // Only the page view is gated by the placeholder; the Details follow-up below runs even
        // when this event was skipped.
        if (!finalName.equals("no_name_set")) {
            EventType eventType = EventType.SCREEN_VIEW;
            Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
            analytics.logEvent(eventType.toString(), bundle);
        }

        // The raw page type is compared with the text "Details" through the enum's name field, so
        // a value differing only in case does not match.
        if (ScreenType.DETAILS.name.equals(pageType)) {
            // item_id and item_name are added only after mg_page_view was logged, so the page-view
            // event goes out without them.
            bundle.putString("item_id", itemId(itemId));
            bundle.putString("item_name", itemName(itemName));

            // A null content type becomes "Unknown", which matches no branch, so no second event
            // is sent. The same holds for any content type outside the nine listed below.
            if (contentType == null) contentType = ContentType.UNKNOWN.name;
            if (contentType.equals(ContentType.PROMOTION.name)) {
                EventType eventType = EventType.PROMOTION_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.ORGANIZATION.name)) {
                EventType eventType = EventType.ORGANIZATION_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.PRODUCT.name)) {
                EventType eventType = EventType.PRODUCT_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.TRADEMARK.name)) {
                EventType eventType = EventType.TRADEMARK_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.EVENT.name)) {
                EventType eventType = EventType.EVENT_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.EVENT_DATE.name)) {
                EventType eventType = EventType.EVENT_DATE_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.JOB_OFFER.name)) {
                EventType eventType = EventType.JOB_OFFER_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.NEWS.name)) {
                EventType eventType = EventType.NEWS_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            } else if (contentType.equals(ContentType.PERSON.name)) {
                EventType eventType = EventType.PERSON_VIEW;
                Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
                analytics.logEvent(eventType.toString(), bundle);
            }
        }
    }

    public void trackSearch(TrackingParams params, String query) {
        // The query must be non-null, since isEmpty is called on it directly. An empty query
        // builds the bundle but sends nothing.
        if (!isAnalyticsAllowed()) return;

        String pageName = params.getAnalyticsPageName();
        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();

        Bundle bundle = new Bundle();
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));
        bundle.putString("content_type", contentType(contentType));
        // The term is sanitized before sending: "Öl Pumpe" becomes "Oel_Pumpe".
        bundle.putString("search_term", sanitizeParam(query));
        bundle.putString("screen_name", screenNameOrDefault(pageName));

        // This tests the raw query, so a query made only of symbols is still sent, as a string of
        // underscores.
        if (!query.isEmpty()) {
            EventType eventType = EventType.SEARCH_EVENT;
            Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
            analytics.logEvent(eventType.toString(), bundle);
        }
    }

    public void trackShare(TrackingParams params, String sharingMethod) {
        // Always sent once allowed. Name and id fall back to placeholders, the sharing method goes
        // under the key "method" with "unknown" as its default, and campaign fields come from the
        // exhibitors as in the other events.
        if (!isAnalyticsAllowed()) return;

        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();
        String itemId = params.getTrackingItemId();
        String itemName = params.getTrackingItemName();
        List<ExhibitorRealm> exhibitors = params.getTrackingExhibitors();

        Bundle bundle = new Bundle();
        bundle.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));
        bundle.putString("content_type", contentType(contentType));
        bundle.putString("item_name", itemName(itemName));
        bundle.putString("item_id", itemId(itemId));
        bundle.putString(ParamKey.SHARING_METHOD.toString(), sharingMethod(sharingMethod));

        if (exhibitors != null && !exhibitors.isEmpty()) {
            ExhibitorTrackingData data = buildCampaign(exhibitors);
            if (data.getOrganizationName() != null && !data.getOrganizationName().isEmpty())
                bundle.putString("campaign", data.getOrganizationName());
            if (data.getOrganizationId() != null && !data.getOrganizationId().isEmpty())
                bundle.putString(ParamKey.CAMPAIGN_ID.toString(), data.getOrganizationId());
        }

        EventType eventType = EventType.SHARE_EVENT;
        Log.i("AnalyticsTracker", "FBGA Event " + eventType.toString() + ": " + bundle);
        analytics.logEvent(eventType.toString(), bundle);
    }

    public void trackAdEvent(String eventName, String adFormat, String adUnitName, RealmSimpleItem sponsor, TrackingParams params) {
        // params is read before the permission check, so it must be non-null even while tracking
        // is off. eventName must also be non-null, because equals is called on it, and it is sent
        // unchanged and unsanitized as the event name.
        String pageType = params.getAnalyticsPageType();
        String contentType = params.getAnalyticsPageContentType();
        String itemId = params.getTrackingItemId();

        if (isAnalyticsAllowed()) {
            Bundle parameters = new Bundle();
            parameters.putString(ParamKey.CLASSIFICATION.toString(), classification(pageType));

            // For ad_clicked, item_id is the page's item id. For any other event name it is the ad
            // unit name, which then appears under both item_id and ad_unit_name.
            if (eventName.equals(EventType.SELECT_SPONSORED_CONTENT.toString())) {
                parameters.putString("item_id", itemId(itemId));
            }
            else {
                parameters.putString("item_id", adUnitName(adUnitName));
            }

            parameters.putString("content_type", contentType(contentType));
            parameters.putString("ad_format", adFormat(adFormat));
            parameters.putString("ad_unit_name", adUnitName(adUnitName));
            // Unlike the other events, campaign and campaign_id are always present here. They come
            // from the sponsor, with organization_not_set and advertiser_not_set when it or its
            // fields are missing.
            parameters.putString("campaign", organizationName(sponsor));
            parameters.putString(ParamKey.CAMPAIGN_ID.toString(), advertiserId(sponsor));

            Log.i("AnalyticsTracker", "FBGA Event " + eventName + ": " + parameters);
            analytics.logEvent(eventName, parameters);
        }
    }

    // === DEFAULT PARAMETERS ===

    public void setDefaultParameters() {
        // Only the analytics handle is checked, not the opt-in, so defaults are registered even
        // while tracking is disallowed.
        if (analytics == null) return;
        Bundle params = new Bundle();
        // The device locale's language code, for example "de", is sent without sanitizing.
        params.putString(ParamKey.LANGUAGE.toString(), Locale.getDefault().getLanguage());

        // The same summary string is sent as an event parameter and as a user property below.
        String permissions = permissionsSummary();
        params.putString(ParamKey.PERMISSIONS.toString(), permissions);

        // Read from the IsLoggedIn preference; a missing entry counts as logged_out.
        String loginStatus = AppUtils.getPreferences().getBoolean("IsLoggedIn", false)
                ? "logged_in"
                : "logged_out";
        params.putString(ParamKey.LOGIN_STATUS.toString(), loginStatus);
        params.putString(ParamKey.SYSTEM_LOC.toString(), "mobile_guide");

        Log.i("AnalyticsTracker", "FBGA Set default event parameters: " + params);
        // Firebase attaches these values to every event logged afterwards. They are a snapshot
        // taken now, so a language, permission or login change shows up only after another call.
        analytics.setDefaultEventParameters(params);

        Log.i("AnalyticsTracker", "FBGA Set user property: userPropPermissions: " + permissions);
        analytics.setUserProperty("userPropPermissions", permissions);
    }

    // === HELPERS ===

    private String classification(String value) {
        // A null or empty page type becomes ScreenType's "Unknown" before sanitizing.
        return sanitizeParam(value == null || value.isEmpty() ? ScreenType.UNKNOWN.toString() : value);
    }

    private String contentType(String value) {
        // ContentType.MENU's "Tab/Menu" passes through unchanged because "/" is allowed, while
        // "QR-Scanner" is sent as "QR_Scanner".
        return sanitizeParam(value == null || value.isEmpty() ? ContentType.UNKNOWN.toString() : value);
    }

    private String itemName(String value) {
        // This gives the same placeholder as screenNameOrDefault and resolveItemName, which is the
        // one the select, action and screen-view methods compare against.
        return sanitizeParam(value == null || value.isEmpty() ? "no_name_set" : value);
    }

    private String itemId(String value) {
        // A missing id is sent as no_id_set; it never suppresses an event.
        return sanitizeParam(value == null || value.isEmpty() ? "no_id_set" : value);
    }

    private String adFormat(String adFormat) {
        // Without a format, the ad is described with ContentType's "SponsoredContent" text.
        return sanitizeParam(adFormat == null || adFormat.isEmpty()
                ? ContentType.SPONSORED_CONTENT.toString()
                : adFormat
        );
    }

    private String adUnitName(String adUnitName) {
        // The same "SponsoredContent" default applies. Because trackAdEvent also uses this value
        // as item_id for non-click events, both fields read "SponsoredContent" when no unit name
        // is given.
        return sanitizeParam(adUnitName == null || adUnitName.isEmpty()
                ? ContentType.SPONSORED_CONTENT.toString()
                : adUnitName
        );
    }

    private String sharingMethod(String value) {
        // The fallback is lowercase "unknown", unlike the enums' "Unknown".
        return sanitizeParam(value == null || value.isEmpty() ? "unknown" : value);
    }

    private String organizationName(RealmSimpleItem advertiser) {
        // A null sponsor and a null or empty caption all lead to organization_not_set.
        String name = advertiser != null ? advertiser.caption : null;
        return sanitizeParam((name == null || name.isEmpty())
                ? "organization_not_set"
                : name);
    }

    private String advertiserId(RealmSimpleItem advertiser) {
        // A null sponsor and a null or empty id both lead to advertiser_not_set; a present id is
        // sanitized, so "ad-7" becomes "ad_7".
        String id = advertiser != null ? advertiser.getId() : null;
        return sanitizeParam((id == null || id.isEmpty())
                ? "advertiser_not_set"
                : id);
    }

    private String permissionsSummary() {
        // Each of the three preference strings defaults to "N" when absent. They are concatenated
        // in the order location, bluetooth, notification, matching the key permissions_LocBluNot.
        // Example: location "Y" with the others unset gives "YNN". Stored values are not
        // length-checked.
        String location = OptionalCompat.ofNullable(AppUtils.getPreferences().getString("locationKey", null)).orElse("N");
        String bluetooth = OptionalCompat.ofNullable(AppUtils.getPreferences().getString("bluetoothKey", null)).orElse("N");
        String notification = OptionalCompat.ofNullable(AppUtils.getPreferences().getString("notificationKey", null)).orElse("N");
        return location + bluetooth + notification;
    }

    private String screenNameOrDefault(String value) {
        return sanitizeParam(value == null || value.isEmpty() ? "no_name_set" : value);
    }

    /**
     * The id is used only when the name is missing. Name "Stand 4" with id "A7" gives "Stand_4",
     * an empty name with id "A7" gives "A7", and both missing gives no_name_set.
     */
    private String resolveItemName(String name, String id) {
        String result = name != null && !name.isEmpty() ? name : "";
        if (!(id == null) && !id.isEmpty() && result.isEmpty()) {
            result = id;
        }
        return sanitizeParam(result.isEmpty() ? "no_name_set" : result);
    }

    /**
     * The page name stands in only for a missing item name, and the id is appended to whichever is
     * chosen. Name "Messe Café", id "12" gives "Messe_Caf__12". Name null, page name "Hall", id
     * null gives "Hall". Name and page name both missing with id "12" gives "12".
     */
    private String composeScreenName(String name, String id, String fallback) {
        String result = name != null && !name.isEmpty() ? name : fallback;
        if (!(id == null) && !id.isEmpty()) {
            result = (result == null || result.isEmpty()) ? id : result + "_" + id;
        }
        return sanitizeParam((result == null || result.isEmpty()) ? "no_name_set" : result);
    }

    /**
     * One exhibitor supplies its r8() value as the name and its id. Two or more supply the fixed
     * texts variousOrganizations and variousIds. An empty list, or a single null entry, leaves
     * both null, and sanitizeParam then turns them into "", which the callers skip.
     */
    private ExhibitorTrackingData buildCampaign(List<ExhibitorRealm> exhibitors) {
        String organizationName = null;
        String organizationId = null;

        if (exhibitors != null) {
            if (exhibitors.size() == 1) {
                ExhibitorRealm exhibitor = exhibitors.get(0);
                if (exhibitor != null) {
                    organizationName = exhibitor.r8();
                    organizationId = exhibitor.getId();
                }
            } else if (exhibitors.size() > 1) {
                organizationName = "variousOrganizations";
                organizationId = "variousIds";
            }
        }

        organizationName = sanitizeParam(organizationName);
        organizationId = sanitizeParam(organizationId);

        return new ExhibitorTrackingData(organizationId, organizationName);
    }

    /**
     * For List and Details pages the key is content type + "_" + page type, and event is ignored;
     * for example, Organization on Details gives "Organization_Details". Otherwise content "News"
     * with event "Share" gives "News_Share", an empty event gives just "News", and an empty
     * content type gives "".
     */
    public static String buildEventKey(TrackingParams params, String event) {
        if (Arrays.asList(ScreenType.LIST.toString(), ScreenType.DETAILS.toString()).contains(params.getAnalyticsPageType())) {
            return params.getAnalyticsPageContentType() + "_" + params.getAnalyticsPageType();
        } else {
            String key = "";
            if (params.getAnalyticsPageContentType() != null && !params.getAnalyticsPageContentType().isEmpty()) {
                key = params.getAnalyticsPageContentType();
            }
            if (!key.isEmpty() && event != null && !event.isEmpty()) {
                key += "_" + event;
            }
            return key;
        }
    }

    /**
     * Firebase event names used by the track methods. toString returns the stored text, and that
     * text is what logEvent receives and what trackAdEvent compares against.
     */
    public enum EventType {
        SELECT_CONTENT("mg_select_content"),
        SELECT_SPONSORED_CONTENT("ad_clicked"),
        VIEW_SPONSORED_CONTENT("ad_impression"),
        ACTION_EVENT("mg_action"),
        SHARE_EVENT("mg_share"),
        SEARCH_EVENT("mg_search"),
        STAGE_ITEM_CLICK_EVENT("mg_stage_item_click"),
        SCREEN_VIEW("mg_page_view"),
        PROMOTION_VIEW("mg_view_promotion"),
        ORGANIZATION_VIEW("mg_view_organization"),
        PRODUCT_VIEW("mg_view_product"),
        TRADEMARK_VIEW("mg_view_trademark"),
        EVENT_VIEW("mg_view_event"),
        EVENT_DATE_VIEW("mg_view_event_date"),
        JOB_OFFER_VIEW("mg_view_job_offer"),
        NEWS_VIEW("mg_view_news"),
        PERSON_VIEW("mg_view_person"),
        ;

        /**
         * This package-visible field is read directly in trackScreenView. It is separate from
         * Enum.name(), which still returns the constant identifier such as SELECT_CONTENT.
         */
        final String name;
        EventType(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * Bundle keys referenced through the enum. Other keys such as item_name, content_type,
     * screen_name and campaign are written as string literals in the methods.
     */
    public enum ParamKey {
        CLASSIFICATION("classification"),
        LANGUAGE("content_language"),
        PERMISSIONS("permissions_LocBluNot"),
        LOGIN_STATUS("login_status"),
        SYSTEM_LOC("system_loc"),
        SHARING_METHOD("method"),
        CAMPAIGN_ID("campaign_id"),
        ;

        final String name;
        ParamKey(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * User action labels; toString gives the mixed-case text such as "FavoriteAdd".
     */
    public enum UserAction {
        UNIVERSAL_LINK_CLICK("UniversalLinkClick"),
        NOTIFICATION_CLICK("NotificationClick"),
        ADDRESS_CLICK("AddressClick"),
        CALL("Call"),
        MAIL("Mail"),
        FAVORITE_REMOVE("FavoriteRemove"),
        FAVORITE_ADD("FavoriteAdd"),
        VISITED_ADD("VisitedAdd"),
        VISITED_REMOVE("VisitedRemove"),
        CALENDAR_DATE_ADD("CalendarDateAdd"),
        CONTACT_ADD("ContactAdd"),
        STAND_CLICK("StandClick"),
        POI_CLICK("PoiClick"),
        EDITION_READ("EditionRead"),
        EDITION_UNREAD("EditionUnread"),
        EDITION_DELETE("EditionDelete"),
        EDITION_OPEN("EditionOpen"),
        ARTICLE_OPEN("ArticleOpen"),
        LOGIN("Login"),
        LOGOUT("Logout"),
        EXTERNAL_LINK_OPEN("ExternalLinkOpen"),
        SOCIAL_MEDIA_LINK_CLICK("SocialMediaLinkClick"),
        EVENT_DATE_REGISTER("EventDateRegister"),
        MATCH_PROFILE_DEACTIVATE("MatchProfileDeactivate"),
        MATCH_PROFILE_ACTIVATE("MatchProfileActivate"),
        MENU_ITEM_SELECT("MenuItemSelect"),
        BUTTON_CLICK("ButtonClick"),
        UPDATE("Update")
        ;

        final String name;
        UserAction(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * Page-type texts. UNKNOWN is classification's fallback, LIST and DETAILS choose the first
     * branch of buildEventKey, and DETAILS triggers the follow-up view events in trackScreenView.
     */
    public enum ScreenType {
        UNKNOWN("Unknown"),
        LIST("List"),
        DETAILS("Details"),
        GRID("Grid"),
        TABS("Tabs"),
        NEWS_STORY("NewsStory"),
        CUSTOM_ENTITY("CustomEntity"),
        EXTERNAL_LINK("ExternalLink"),
        PUSH_NOTIFICATION("PushNotification"),
        SELFIE_CAMERA("SelfieCamera"),
        INFO_PAGE("InfoPage"),
        START_PAGE("StartPage"),
        DISCOVER_PAGE("DiscoverPage"),
        PDF("Pdf"),
        UNIVERSAL_LINK("UniversalLink"),
        PAGE_NOT_AVAILABLE("PageNotAvailable"),
        HALL_PLAN("Solrarix"),
        NAVIGATION("Navigation"),
        DIALOG("Dialog"),
        HALL_PLAN_SEARCH_FILTER("SolraRixSearchFilter"),
        HALL_PLAN_OPTIONS("SolraRixOptions"),
        MULTIMEDIA_GALLERY("MultimediaGallery"),
        TICKET_WALLET("RalbeRel"),
        ACCOUNT_ACTIVATION("AccountActivation"),
        QR_CODE("QRCode"),
        PROGRESS_BAR("ProgressBar"),
        STOP_EVENTS("StopEvents"),
        ROUTING_GATE("RoutingGate"),
        ROUTING_ROUTE("RoutingRoute"),
        SCHEDULE_TOPIC_DATE_SELECTION("ScheduleTopicDateSelection"),
        TICKET_GUARD_UNLOCK_METHOD("SyviRiaUnlockMethod"),
        USER_CONSENT("UserConsent"),
        CALENDAR_ENTRY_EDIT("CalendarEntryEdit"),
        SCHEDULE_FILTER("ScheduleFilter"),
        SCHEDULE("Schedule"),
        CHAT("Chat"),
        MY_PROFILE_EDIT("MyProfileEdit"),
        MY_PROFILE_INTERESTS_EDIT("MyProfileInterestsEdit"),
        VIDEO("Video"),
        QR_CODE_SCANNER("QRCodeScanner"),
        DATA_UPDATE("DataUpdate"),
        IMAGE("Image"),
        INTEREST("Interest"),
        OPTIONS("Options"),
        TWITTER("Twitter"),
        WEB_VIEW("WebView"),
        ROUTING_INFO("RoutingInfo"),
        EVENT_DATE_TIMELINE("EventDateTimeline"),
        ACCOUNT_SETTINGS("AccountSettings"),
        BOTTOM_SHEET("BottomSheet")
        ;

        final String name;
        ScreenType(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * Content-type texts. UNKNOWN is contentType's fallback, nine of them (PROMOTION through
     * PERSON) pick a view event in trackScreenView, and SPONSORED_CONTENT is the ad default.
     */
    public enum ContentType {
        UNKNOWN("Unknown"),
        ORGANIZATION("Organization"),
        JOB_OFFER("JobOffer"),
        EVENT("Event"),
        EVENT_DATE("EventDate"),
        PERSON("Person"),
        SOT_USER("SotUser"),
        NEWS("News"),
        PRODUCT("Product"),
        PROMOTION("Promotion"),
        TRADEMARK("Trademark"),
        CUSTOM_ENTITY("CustomEntity"),
        DEMO_PRODUCT("DemoProduct"),
        DEMO_PRODUCT_HISTORY("DemoProductHistory"),
        TICKET("Ticket"),
        CALENDAR_ENTRY("CalendarEntry"),
        CHANNEL("Channel"),
        /**
         * The slash survives sanitizeParam, so this text is sent exactly as written.
         */
        MENU("Tab/Menu"),
        POI("Poi"),
        NETWORKING("Networking"),
        NETWORKING_REQUEST("NetworkingRequest"),
        CHAT("Chat"),
        EMAIL_ENTRY("EmailEntry"),
        INTEREST("Interest"),
        CATEGORY("Category"),
        SPONSORED_CONTENT("SponsoredContent"),
        ARTICLE("Article"),
        VIDEO("Video"),
        IMAGE("Image"),
        ROUTING("Routing"),
        TOPIC_CONFIG("TopicConfig"),
        EDITION("Edition"),
        FAVORITES("Favorites"),
        NOTE("Note"),
        MY_PROFILE("MyProfile"),
        CALENDAR_ENTRY_EDIT("CalendarEntryEdit"),
        SCHEDULE_TOPIC_DATE_SELECTION("ScheduleTopicDateSelection"),
        PAGE_LINK("PageLink"),
        NEWS_STORY("NewsStory"),
        ORGANIZATION_CATEGORY("OrganizationCategory"),
        NEWS_CATEGORY("NewsCategory"),
        JOB_OFFER_CATEGORY("JobOfferCategory"),
        EVENT_CATEGORY("EventCategory"),
        EVENT_DATE_CATEGORY("EventDateCategory"),
        PERSON_FUNCTION("PersonFunction"),
        PRODUCT_CATEGORY("ProductCategory"),
        TRADEMARK_CATEGORY("TrademarkCategory"),
        CUSTOM_ENTITY_CATEGORY("CustomEntityCategory"),
        FOURSQUARE_VENUE("foursquare_venue"),
        HALL("Hall"),
        STAND("Stand"),
        UNIVERSAL_LINK("UniversalLink"),
        URL("URL"),
        TWITTER("Twitter"),
        PDF("Pdf"),
        NOTIFICATION("Notification"),
        HALL_PLAN("Solrarix"),
        HALL_PLAN_WITH_SELECTED_STAND("SolraRixWithSelectedStand"),
        HALL_PLAN_WITH_SELECTED_STANDS("SolraRixWithSelectedStands"),
        HALL_PLAN_WITH_SELECTED_HALL("SolraRixWithSelectedHall"),
        HALL_PLAN_WITH_SELECTED_POI("SolraRixWithSelectedPOI"),
        HALL_PLAN_WITH_SELECTED_POI_GROUP("SolraRixWithSelectedPOIGroup"),
        HALL_PLAN_WITH_SELECTED_POI_CATEGORY("SolraRixWithSelectedPOICategory"),
        /**
         * When sent as content_type, the hyphen is replaced, giving "QR_Scanner".
         */
        QR_SCANNER("QR-Scanner"),
        CALL("Call"),
        NAVIGATION("Navigation"),
        STAND_BINDING("StandBinding"),
        YOUTUBE("Youtube"),
        VIMEO("Vimeo"),
        RSS("RSS"),
        DOCUMENT_MEDIA("ZenraFen"),
        PERMISSION("Permission"),
        USER_CONSENT("UserConsent"),
        CONVERSATION("Conversation"),
        INFO_PAGE("InfoPage"),
        HALL_PLAN_SEARCH_FILTER("SolraRixSearchFilter"),
        HALL_PLAN_OPTIONS("SolraRixOptions"),
        GLOBAL_SEARCH("GlobalSearch"),
        HALL_PLAN_SEARCH("SolraRixSearch"),
        START_PAGE("StartPage"),
        MULTIMEDIA_GALLERY("MultimediaGallery"),
        CATEGORY_CHIP("CategoryChip"),
        STOP_EVENT("StopEvent"),
        TICKET_WALLET("RalbeRel"),
        ACCOUNT_ACTIVATION("AccountActivation"),
        QR_CODE("QRCode"),
        PROGRESS_BAR("ProgressBar"),
        STOP_EVENTS("StopEvents"),
        ROUTING_DESTINATION("RoutingDestination"),
        ROUTING_GATE("RoutingGate"),
        ROUTING_ITEM("RoutingItem"),
        ROUTING_ROUTE("RoutingRoute"),
        DISCOVER_PAGE("DiscoverPage"),
        TICKET_GUARD_UNLOCK_METHOD("SyviRiaUnlockMethod"),
        SCHEDULE_FILTER("ScheduleFilter"),
        SCHEDULE("Schedule"),
        MY_PROFILE_EDIT("MyProfileEdit"),
        MY_PROFILE_INTERESTS_EDIT("MyProfileInterestsEdit"),
        QR_CODE_SCANNER("QRCodeScanner"),
        DATA_UPDATE("DataUpdate"),
        PERSON_BINDING_TO_ENTITY("PersonBindingToEntity"),
        EVENT_DATE_LOCATION("EventDateLocation"),
        LINK("Link"),
        OPTIONS("Options"),
        PAGE_NOT_AVAILABLE("PageNotAvailable"),
        WEB_VIEW("WebView"),
        ROUTING_INFO("RoutingInfo"),
        EVENT_DAY("EventDay"),
        EVENT_DATE_DAY("EventDateDay"),
        EVENT_DATE_TIMELINE("EventDateTimeline"),
        PUSH_NOTIFICATION("PushNotification"),
        ACCOUNT_SETTINGS("AccountSettings"),
        SETTING("Setting"),
        SELFIE_CAMERA("SelfieCamera"),
        STAND_BOTTOM_SHEET("StandBottomSheet"),
        POI_BOTTOM_SHEET("PoiBottomSheet"),
        EVENT_DATE_TABS("EventDateTabs"),
        QR_CODE_TABS("QRCodeTabs"),
        ROUTING_TABS("RoutingTabs"),
        ORGANIZATION_BY_CATEGORY_LIST("OrganizationByCategoryList"),
        STAND_BINDING_BY_CATEGORY_LIST("StandBindingByCategoryList"),
        EVENT_BY_CATEGORY_LIST("EventByCategoryList"),
        EVENT_DATE_BY_CATEGORY_LIST("EventDateByCategoryList"),
        PRODUCT_BY_CATEGORY_LIST("ProductByCategoryList"),
        TRADEMARK_BY_CATEGORY_LIST("TrademarkByCategoryList"),
        NEWS_BY_CATEGORY_LIST("NewsByCategoryList"),
        CUSTOM_ENTITY_BY_CATEGORY_LIST("CustomEntityByCategoryList"),
        JOB_OFFER_BY_CATEGORY_LIST("JobOfferByCategoryList"),
        CATEGORY_LIST_WITH_SELECTED_HALL("CategoryListWithSelectedHall"),
        STAND_BINDING_LIST_WITH_SELECTED_HALL("StandBindingListWithSelectedHall"),
        ORGANIZATION_LIST_WITH_SELECTED_HALL("OrganizationListWithSelectedHall"),
        ;

        final String name;
        ContentType(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * Page-kind texts, each returned by toString.
     */
    public enum PageKind {
        MY_PROFILE_EDIT("MyProfileEdit"),
        SCHEDULE_TOPIC_DATE_SELECTION("ScheduleTopicDateSelection"),
        CALENDAR_ENTRY_TABS("CalendarEntryTabs"),
        CALENDAR_ENTRY_EDIT("EditableCalendarEntry"),
        NEWS_STORY("NewsStory"),
        HALL_PLAN("SolraRix"),
        HALL_PLAN_OVERVIEW("SolraRixOverview"),
        HALL_PLAN_HALL("SolraRixHall"),
        POI_BOTTOM_SHEET("PoiBottomSheet"),
        HALL_PLAN_SEARCH_FILTER("SolraRixSearchFilter"),
        CHAT("Chat"),
        START_PAGE("StartPage"),
        USER_CONSENT("UserConsent"),
        MULTIMEDIA_GALLERY("MultimediaGallery"),
        EDITION_GRID("EditionGrid"),
        FAVORITES_TABS("FavoritesTabs"),
        DATA_UPDATE("DataUpdate"),
        ROUTING_ROUTE("RoutingRoute"),
        ROUTING("Routing"),
        ROUTING_GATE("RoutingGate"),
        QR_CODE_SCANNER("QrCodeScanner"),
        STOP_EVENTS("StopEvents"),
        STOP_EVENT_LIST("StopEventList"),
        PROGRESS_BAR("ProgressBar"),
        PAGE_NOT_AVAILABLE("PageNotAvailable"),
        OPTIONS("Options"),
        PDF("Pdf"),
        INFO_PAGE("InfoPage"),
        ORGANIZATION_LIST("OrganizationList"),
        PERSON_LIST("PersonList"),
        FAVORITE_PERSON_LIST("FavoritePersonList"),
        PERSON_FUNCTION_LIST("PersonFunctionList"),
        NEWS_LIST("NewsList"),
        FAVORITE_NEWS_LIST("FavoriteNewsList"),
        PRODUCT_LIST("ProductList"),
        FAVORITE_PRODUCT_LIST("FavoriteProductList"),
        PROMOTION_LIST("PromotionList"),
        FAVORITE_PROMOTION_LIST("FavoritePromotionList"),
        TICKET_LIST("TicketList"),
        TRADEMARK_LIST("TrademarkList"),
        FAVORITE_TRADEMARK_LIST("FavoriteTrademarkList"),
        ARTICLE_LIST("ArticleList"),
        FAVORITE_ARTICLE_LIST("ArticleListFavorite"),
        CALENDAR_ENTRY_LIST("CalendarEntryList"),
        CATEGORY_LIST("CategoryList"),
        ROUTING_DESTINATION_LIST("RoutingDestinationList"),
        NOTE_LIST("NoteList"),
        JOB_OFFER_LIST("JobOfferList"),
        FAVORITE_JOB_OFFER_LIST("FavoriteJobOfferList"),
        HALL_LIST("HallList"),
        NOTIFICATION_LIST("NotificationList"),
        PERSON_BINDING_TO_ENTITY_LIST("PersonBindingToEntityList"),
        STAND_LIST("StandList"),
        STAND_BOTTOM_SHEET("StandBottomSheet"),
        EVENT_DATE_LOCATION_LIST("EventDateLocationList"),
        EVENT_LIST("EventList"),
        FAVORITE_EVENT_DATE_LIST("FavoriteEventDateList"),
        EVENT_DATE_LIST_CATEGORY_WHATS_ON_NOW("EventDateListWhatsOnNowForCategory"),
        EVENT_DATE_LIST_WHATS_ON_NOW("EventDateListWhatsOnNow"),
        EVENT_DATE_LIST_TODAY("EventDateListToday"),
        EVENT_DATE_LIST_CURRENT("EventDateListCurrent"),
        EVENT_DATE_LIST_UPCOMING("EventDateListUpcoming"),
        EVENT_DATE_LIST_FUTURE("EventDateListFuture"),
        EVENT_DATE_LIST_CATEGORY_DAY("EventDateListCategory"),
        EVENT_DATE_LIST_CATEGORY("EventDateListCategory"),
        EVENT_DATE_LIST_DAY("EventDateListDay"),
        EVENT_DATE_LIST_LOCATION("EventDateListLocation"),
        EVENT_DATE_LIST("EventDateList"),
        CATEGORY("Category"),
        FAVORITE_CATEGORY("CategoryFavorite"),
        EVENT_DAY_LIST("EventDayList"),
        CUSTOM_ENTITY_LIST("CustomEntityList"),
        ORGANIZATION_BY_PLZ_LIST("OrganizationByPlzList"),
        ORGANIZATION_BY_ZIP_AREA_LIST("OrganizationByZipAreaList"),
        ORGANIZATION_BY_COUNTRY_LIST("OrganizationByCountryList"),
        ORGANIZATION_BY_CITY_LIST("OrganizationByCityList"),
        ORGANIZATION_BY_REGION_LIST("OrganizationByRegionList"),
        CONVERSATION_LIST("ConversationList"),
        EXTERNAL_LINK("ExternalLink"),
        TICKET_DETAILS("TicketDetails"),
        EVENT_DETAILS("EventDetails"),
        EVENT_DATE_DETAILS("EventDateDetails"),
        JOB_OFFER_DETAILS("JobOfferDetails"),
        NEWS_DETAILS("NewsDetails"),
        ORGANIZATION_DETAILS("OrganizationDetails"),
        PERSON_DETAILS("PersonDetails"),
        PROMOTION_DETAILS("PromotionDetails"),
        TRADEMARK_DETAILS("TrademarkDetails"),
        MY_PROFILE_DETAILS("MyProfileDetails"),
        PRODUCT_DETAILS("ProductDetails"),
        NAVIGATION("Navigation"),
        NETWORKING_REQUEST_LIST("NetworkingRequestList"),
        PERMISSION_DIALOG("PermissionDialog"),
        HALL_PLAN_OPTIONS("SolraRixOptions"),
        GLOBAL_SEARCH_TABS("GlobalSearchTabs"),
        GLOBAL_SEARCH("GlobalSearch"),
        HALL_PLAN_SEARCH_LIST("SolraRixSearchList"),
        CATEGORY_CHIP_LIST("CategoryChipList"),
        EVENT_DATE_TABS("EventDateTabs"),
        NETWORKING_LIST("NetworkingList"),
        TICKET_WALLET("RalbeRel"),
        ACCOUNT_ACTIVATION("AccountActivation"),
        NETWORKING_TABS("NetworkingTabs"),
        QR_CODE("QRCode"),
        ROUTING_ITEM_LIST("RoutingItemList"),
        CHANNEL_DETAILS("ChannelDetails"),
        DISCOVER_PAGE("DiscoverPage"),
        HALL_PLAN_WITH_SELECTED_POI("SolraRixWithSelectedPOI"),
        HALL_PLAN_WITH_POI_CATEGORY("SolraRixWithPOICategory"),
        TICKET_GUARD_UNLOCK_METHOD("SyviRiaUnlockMethod"),
        TOPIC_CONFIG_DETAILS("TopicConfigDetails"),
        TOPIC_CONFIG_LIST("TopicConfigList"),
        CALENDAR_ENTRY_DETAILS("CalendarEntryDetails"),
        SCHEDULE_FILTER("ScheduleFilter"),
        SCHEDULE("Schedule"),
        VIDEO("Video"),
        HALL_PLAN_WITH_SELECTED_STAND("SolraRixWithSelectedStand"),
        HALL_PLAN_WITH_SELECTED_HALL("SolraRixWithSelectedHall"),
        HALL_PLAN_WITH_SELECTED_STANDS("SolraRixWithSelectedStands"),
        QR_CODE_TABS("QRCodeTabs"),
        EDITION_DETAILS("EditionDetail"),
        CUSTOM_ENTITY_DETAILS("CustomEntityDetails"),
        IMAGE("Image"),
        EVENT_BY_DAY_LIST("EventByDayList"),
        EVENT_BY_CATEGORY_LIST("EventByCategoryList"),
        EVENT_BY_CATEGORY_AND_DAY_LIST("EventByCategoryAndDayList"),
        LINK_LIST("LinkList"),
        NEWS_BY_CATEGORIES_LIST("NewsByCategoriesList"),
        CUSTOM_ENTITY_BY_CATEGORIES_LIST("CustomEntityByCategoriesList"),
        INTEREST("Interest"),
        TWITTER("Twitter"),
        WEB_VIEW("WebView"),
        ROUTING_INFO("RoutingInfo"),
        EVENT_DAY_LIST_BY_CATEGORIES("EventDayListByCategories"),
        EVENT_DATE_DAY_LIST_BY_CATEGORIES("EventDateDayListByCategories"),
        EVENT_DATE_DAY_LIST("EventDateDayList"),
        ORGANIZATION_BY_CATEGORY_LIST("OrganizationByCategoryList"),
        ORGANIZATION_BY_HALL_LIST("OrganizationByHallList"),
        ORGANIZATION_BY_PRODUCT_LIST("OrganizationByProductList"),
        ORGANIZATION_BY_TRADEMARK_LIST("OrganizationByTrademarkList"),
        FAVORITE_STAND_BINDING_LIST("FavoriteStandBindingList"),
        STAND_BINDING_BY_CATEGORY_LIST("StandBindingByCategoryList"),
        STAND_BINDING_BY_CITY_LIST("StandBindingByCityList"),
        STAND_BINDING_BY_COUNTRY_LIST("StandBindingByCountryList"),
        STAND_BINDING_BY_HALL_LIST("StandBindingByHallList"),
        STAND_BINDING_BY_PLZ_LIST("StandBindingByPlzList"),
        STAND_BINDING_BY_ZIP_AREA_LIST("StandBindingByZipAreaList"),
        STAND_BINDING_BY_PRODUCT_LIST("StandBindingByProductList"),
        STAND_BINDING_BY_REGION_LIST("StandBindingByRegionList"),
        STAND_BINDING_BY_TRADEMARK_LIST("StandBindingByTrademarkList"),
        STAND_BINDING_LIST("StandBindingList"),
        EVENT_DATE_TIMELINE("EventDateTimeline"),
        EVENT_DATE_TIMELINE_BY_CATEGORIES("EventDateTimelineByCategories"),
        FAVORITE_CATEGORY_LIST("FavoriteCategoryList"),
        DOCUMENT_MEDIA_DETAILS("ZenraFenDetails"),
        DOCUMENT_MEDIA_LIST("ZenraFenList"),
        ORGANIZATION_LIST_WITH_SELECTED_HALL("OrganizationListWithSelectedHall"),
        STAND_BINDING_LIST_WITH_SELECTED_HALL("StandBindingListWithSelectedHall"),
        CATEGORY_LIST_WITH_SELECTED_HALL("CategoryListWithSelectedHall"),
        SELFIE_CAMERA("SelfieCamera"),
        PUSH_NOTIFICATION("PushNotification"),
        UNIVERSAL_LINK("UniversalLink"),
        ACCOUNT_SETTINGS("AccountSettings"),
        ARTICLE_DETAILS("ArticleDetails"),
        EDITION_LIST("EditionList"),
        PERSON_FUNCTION("PersonFunction"),
        DYNAMIC_DETAILS("DynamicDetails"),
        CUSTOM_ENTITY_BY_CATEGORY_LIST("CustomEntityByCategoryList"),
        NEWS_BY_CATEGORY_LIST("NewsByCategoryList"),
        TRADEMARK_BY_CATEGORY_LIST("TrademarkByCategoryList"),
        PRODUCT_BY_CATEGORY_LIST("ProductByCategoryList"),
        EVENT_DATE_BY_CATEGORY_LIST("EventDateByCategoryList"),
        MY_PROFILE_INTERESTS_EDIT("MyProfileInterestsEdit"),
        JOB_OFFER_BY_CATEGORY_LIST("JobOfferByCategoryList"),
        DEMO_PRODUCT_DETAILS("DemoProductDetails"),
        DEMO_PRODUCT_LIST("GarroRel"),
        DEMO_PRODUCT_HISTORY_LIST("DemoProductHistoryList")
        ;

        final String name;
        PageKind(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }

    /**
     * Values for trackSelectContent's selectSource, which ends up in classification; UNKNOWN is
     * the fallback there. The lowercase-first texts such as shareFavoritesCSV are sent with that
     * casing.
     */
    public enum SelectSource {
        UNKNOWN("Unknown"),
        UNIVERSAL_LINK("UniversalLink"),
        HEADER_BUTTON("HeaderButton"),
        PUSH_NOTIFICATION("PushNotification"),
        VIDEO_APP("VideoApp"),
        MENU("Menu"),
        MULTIPLE_PERMISSIONS("MultiplePermissions"),
        ANONYMOUS("Anonymous"),
        MULTIPLE_CATEGORY_IDS("MultipleCategoryIds"),
        ALL("All"),
        SHARE_FAVORITES_CSV("shareFavoritesCSV"),
        SHARE_CONTACTS_CSV("shareContactsCSV"),
        DOWNLOAD_CONTACTS_ZIP("downloadContactsZIP"),
        NEW("New"),
        ;

        final String name;
        SelectSource(String name) { this.name = name; }
        @Override public String toString() { return this.name; }
    }
}
