/*
 * Shows one hall plan from a local web page inside a WebView and keeps the stands marked on it in
 * step with favourite, visited, schedule and category data. onCreate reads the hall, the marked
 * stand, the where-am-I stand and the category ids from saved state or, failing that, from the
 * arguments. onViewCreated takes two Realms from the host activity, builds the repositories,
 * restores the selected day, opens the sheet for the marked stand and loads the plan.
 * updateMarkings sends eight marking lists to the page in a single JavaScript call; it runs again
 * on resume, on day selection and on EventBus events received between onStart and onStop. The page
 * calls back through JsBridge, which moves UI work to the main thread and shows stand details in a
 * bottom sheet.
 */
package app.solrarix.provider;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.customentity.CustomEntity;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.tools.ActionType;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.GreedyWebViewClient;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import de.elmenex.messeapp.core.legacy.view.PageSheetLayout;

import app.event4.CachedAccount;
import app.event4.EventDateRepository;

import app.event3.FavoritesChangedEvent;
import events.VisitedChangedEvent;

import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import app.listing2.ListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import app.organization.OrganizationListBuilder;

import app.pages.PageItem;

import app.res.AppHolder;
import app.res.AppSettings;
import app.res.DimenResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.res.StyleResourceIds;
import app.solrarix.RouteService;

import app.sync3.SyncRecord;

import venue.Hall;
import venue.Stand;
import venue.StandPlacement;

public class HallPlanFragment extends HiltFragmentBase {
    @Inject
    AppSettings appSettings;
    WebView webView;
    PageSheetLayout pageView;
    View loadingView;
    /**
     * Builds the page URL and every comma-separated id list that updateMarkings sends to the page.
     */
    MarkedStandsUrlBuilder urlBuilder = new MarkedStandsUrlBuilder();

    /**
     * The hall the page shows; JsBridge.targetChanged overwrites it whenever the page switches to
     * another target.
     */
    String hallName;
    /**
     * The hall on which the stand sheet was opened; when the page reports any other hall, the
     * sheet is hidden.
     */
    String previousHallName = null;
    /**
     * Holds a stand realm id, because showStand stores the standId it is given here.
     */
    String markedStandName = null;
    String whereAmIStandId = null;
    /**
     * Never null once onCreate has run, because setCategoryIds always assigns a set;
     * onSaveInstanceState depends on this.
     */
    Set<String> categoryIds;
    /**
     * Volatile because JsBridge.standClicked writes it on the bridge thread, while hideStandInfo
     * and the sheet's close listener reset it on the main thread.
     */
    volatile String selectedStandId;
    /**
     * Null means no day is selected; both the URL and the scheduled markings are then built
     * without a day.
     */
    SyncRecord selectedTopicDay = null;

    private int viewId;
    private String hallPlanUrl;
    private ExhibitorRepository hallPlanData;
    private EventDateRepository standData;
    private Realm realm;
    private Realm dayRealm;

    /**
     * Falls back to the action bar's current title when no Hall has this name; it reads realm,
     * which is only set in onViewCreated.
     */
    private String resolveHallTitle() {
        if (AppUtils.resString(StringIds.solrarix_title).equals(hallName))
            return AppUtils.resString(StringIds.solrarix_title);
        var hall = realm.where(Hall.class).equalTo("name", hallName).findFirst();
        return hall == null ? hostActivity.getSupportActionBar().getTitle().toString() : hall.getDescription();
    }

    /**
     * Counts the placements, account links and custom entities that point at this stand, and turns
     * an empty result into null instead of a zero text. Example: 2 placements, no accounts and 1
     * entity give joinStrings(", ", <2-placement text>, null, <1-entity text>).
     */
    private String buildStandCountSummary(String standId) {
        RealmResults<StandPlacement> placements = realm.where(StandPlacement.class).equalTo(ListUtils.joinPath("stand", "realmId"), standId).findAll();
        RealmResults<CachedAccount> accountLinks = realm.where(CachedAccount.class)
                .equalTo(ListUtils.joinPath("location", "actionTypeName"), ActionType.STAND_LINK.name())
                .equalTo(ListUtils.joinPath("location", "actionParams"), standId)
                .findAll();
        RealmResults<CustomEntity> customEntities = realm.where(CustomEntity.class)
                .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), ActionType.STAND_LINK.name())
                .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), standId)
                .findAll();
        String exhibitorCount = placements.isEmpty() ? null : AppUtils.resQuantityString(StyleResourceIds.stand_placement_count, placements.size());
        String accountCount = accountLinks.isEmpty() ? null : AppUtils.resQuantityString(StyleResourceIds.stand_linked_item_count, accountLinks.size());
        String customEntityCount = customEntities.isEmpty() ? null : AppUtils.resQuantityString(StyleResourceIds.stand_linked_entity_count, customEntities.size());
        return AppUtils.joinStrings(", ", exhibitorCount, accountCount, customEntityCount);
    }

    /**
     * Clearing selectedStandId lets a click on the same stand open the sheet again, since
     * standClicked ignores only the stand that is still selected.
     */
    private void hideStandInfo() {
        Log.i("HallFragment", "Hide StandInfo");
        this.selectedStandId = null;
        pageView.hide();
    }

    /**
     * Both repositories share the two Realms taken in onViewCreated; onDestroyView closes them.
     */
    private void initDataSources() {
        hallPlanData = ExhibitorRepository.builder()
                .withRealm(realm)
                .withRealmDefault(dayRealm)
                .build();
        standData = EventDateRepository.builder()
                .withRealm(realm)
                .withRealmDefault(dayRealm)
                .build();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(View view) {
        webView = view.findViewById(ResourceIdsPrimary.solrarix_webview);

        GreedyWebViewClient webViewClient = new GreedyWebViewClient();
        // Shows the loading view from page start until page finish, for the plan load and for each
        // later URL load.
        webViewClient.setListener(new GreedyWebViewClient.PageListener() {
            @Override
            public void pageStarted(WebView view, String url) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void pageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }
        });

        webView.setWebViewClient(webViewClient);
        // An initial scale of 1 together with overview mode and a wide viewport starts the plan
        // zoomed out to fit the screen.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setFixedFontFamily("sans");
        // JavaScript must be on, both for the plan page itself and for the javascript: calls in
        // updateMarkings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // hide horizontal and vertical scrollbar
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // The name "android" matches bridge=android in the query that onCreate builds, which is
        // how the page finds this bridge.
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    private void loadHallPlan(String hallName, String markedStandName, Set<String> categoryIds, String whereAmIStand) {
        // The URL carries the hall, the marked stand, the where-am-I stand, the categories and the
        // selected day, so a reload rebuilds the whole view from the current fields.
        String hallUrl = urlBuilder.buildUrl(hallPlanUrl, hallName, markedStandName, whereAmIStand, categoryIds, selectedTopicDay);
        Log.d("HallFragment", hallUrl);

        // Scale 0 returns to default scaling for this load, replacing the scale of 1 set in
        // setupWebView.
        webView.setInitialScale(0);
        webView.loadUrl(hallUrl);
    }

    private void reloadHallPlan() {
        loadHallPlan(hallName, markedStandName, categoryIds, whereAmIStandId);
    }

    private void setCategoryIds(String[] categoryIdsArray) {
        // A null array, as when the arguments have no categoryIds key, and an empty array both
        // give an empty set.
        if (categoryIdsArray != null && categoryIdsArray.length > 0) {
            categoryIds = new HashSet<>(Arrays.asList(categoryIdsArray));
        } else {
            categoryIds = new HashSet<>();
        }
    }

    private void showStand(String standId, String code, @Deprecated boolean allowNavigation) {
        // Recording the current hall as previousHallName keeps the sheet open when the page
        // confirms that same hall in targetChanged.
        this.markedStandName = standId;
        previousHallName = hallName;
        // Refreshes markings at once, so the 'selected' list already contains the new stand.
        updateMarkings();

        // An empty code falls back to the id with each "__" swapped for the configured separator;
        // with "-" as separator, the id A__12 gives A-12. The code has to be non-null here.
        String devValue = code.isEmpty() ? standId.replace("__", appSettings.getSeparator()) : code;
        String pageTitle = String.format(AppUtils.resString(StringIds.stand_title_format), devValue);

        PageItem item = RouteService.standInfo()
                .withStandId(standId)
                .withSubtitles(new String[]{pageTitle})
                .withDescription(buildStandCountSummary(standId))
                .withEmbedded(true)
                .build();
        pageView.setPageItem(item);
    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash put in front of a
        // quote is not doubled again; for example a'b becomes a\'b.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Needs webView and hallPlanData, so it must run after onCreateView and onViewCreated.
     */
    private void updateMarkings() {
        String favorites = urlBuilder.favoriteIds(hallPlanData);
        String scheduleds = urlBuilder.scheduledIdsFor(hallPlanData, selectedTopicDay);
        String visiteds = urlBuilder.visitedIds(hallPlanData);
        String entries = urlBuilder.overviewKey(selectedTopicDay);
        String exits = urlBuilder.overviewExitKey(selectedTopicDay);
        String group = urlBuilder.standNames(hallPlanData, categoryIds);

        // A javascript: URL runs this script in the loaded page without navigating away. The
        // 'selected' and 'whereami' entries are pairs of the form hall,stand; for hall H1 and
        // stand S5 the text is 'H1,S5'.
        String cmd = "javascript:"
                + "var par1=new Object(); par1.markType='selected'; par1.stands='" + escapeJs(hallName) + "," + escapeJs(markedStandName) + "'; "
                + "var par2=new Object(); par2.markType='favorite';  par2.stands='" + escapeJs(favorites) + "'; "
                + "var par3=new Object(); par3.markType='scheduled'; par3.stands='" + escapeJs(scheduleds) + "'; "
                + "var par4=new Object(); par4.markType='visited';   par4.stands='" + escapeJs(visiteds) + "'; "
                + "var par5=new Object(); par5.markType='entries';   par5.stands='" + escapeJs(entries) + "'; "
                + "var par6=new Object(); par6.markType='exits';     par6.stands='" + escapeJs(exits) + "'; "
                + "var par7=new Object(); par7.markType='whereami';  par7.stands='" + escapeJs(hallName) + "," + escapeJs(whereAmIStandId) + "'; "
                + "var par8=new Object(); par8.markType='group';     par8.stands='" + escapeJs(group) + "'; "
                + "window.androidSetMarkings([par1,par2,par3,par4,par5,par6,par7,par8]);";

        Log.i("HallFragment", "Update solrarix view: " + cmd);

        webView.loadUrl(cmd);
    }

    @Override
    protected CharSequence getPageTitle() {
        return resolveHallTitle();
    }

    @Override
    public boolean isBackAllowed() {
        // While the stand sheet is expanded, back collapses it and is consumed; a second back
        // press then leaves the page.
        if (pageView.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            pageView.collapse();
            return false;
        }
        return true;
    }

    public void selectDay(Date day) {
        // Finds the first SyncRecord with exactly this date; when none matches, the field becomes
        // null and the day filter is cleared. Only the markings are refreshed, and the URL uses
        // the new day at its next load.
        selectedTopicDay = dayRealm.where(SyncRecord.class).equalTo("date", day).findFirst();
        updateMarkings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageItem currentPage = findPresenter();
        // The options menu is shown unless the presenting page is waiting for a refresh.
        boolean customTabbarVisible = currentPage == null || !currentPage.isPendingRefresh();
        setHasOptionsMenu(customTabbarVisible);

        // On first creation the arguments must be present, since every read below goes through
        // this bundle.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        hallName = state.getString("hallName");
        markedStandName = state.getString("markedStandName");
        // Set only when a stand is marked, so the first targetChanged for that hall keeps the
        // sheet that onViewCreated opens.
        previousHallName = markedStandName == null ? null : hallName;
        whereAmIStandId = state.getString("whereAmIStandId");

        String ip = "http://localhost";
        String custom = "?compMode=false&bridge=android";

        hallPlanUrl =  ip + "/solrarix.html" + custom;

        setCategoryIds(state.getStringArray("categoryIds"));
        // Generated once per fragment instance and handed to the stand sheet in onCreateView.
        viewId = View.generateViewId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppUtils.reinflateMenu(menu, inflater, DimenResourceIds.solrarix);

        // The where-am-I item appears only when the settings turn landing on; the organizations
        // item is always shown.
        if (appSettings.isShowLanding()) {
            menu.findItem(ResourceIdsPrimary.action_where_am_i).setVisible(true);
        }

        menu.findItem(ResourceIdsPrimary.action_hall_organizations).setVisible(true);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(MainResourceIds.fragment_solrarix, container, false);

        loadingView = view.findViewById(ResourceIdsPrimary.solrarix_loading);
        setupWebView(view);

        pageView = view.findViewById(ResourceIdsPrimary.solrarix_stand_sheet);
        // When the sheet closes, the selected stand is forgotten, so the same stand can be clicked
        // and opened again.
        pageView.initWithClosedListener(getViewLifecycleOwner(), getChildFragmentManager(), viewId, () -> selectedStandId = null);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The repositories are built only in onViewCreated, so they are checked for null before
        // closing.
        if (hallPlanData != null) hallPlanData.close();
        if (standData != null) standData.close();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onFavoriteStatusChangedEvent(FavoritesChangedEvent e) {
        updateMarkings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the hall list page, passing the selected day's local id as the section key, or
        // null when no day is selected.
        if (item.getItemId() == ResourceIdsPrimary.action_select_hall) {
            RouteService.getAnalytics()
                    .withNavigationTarget(HallLinkCellManager.NavigationTarget.SOLRARIX)
                    .withSectionKey(selectedTopicDay == null ? null : selectedTopicDay.getLocalId())
                    .build()
                    .displayPageWithDefaultActivity();
            return true;
        }

        if (item.getItemId() == ResourceIdsPrimary.action_where_am_i) {
            RouteService.exhibitorList()
                    .setStatus(ExhibitorCellManager.Status.SOLRARIX_WHEREAMI)
                    .build()
                    .displayPageWithDefaultActivity();
            return true;
        }

        // Lists organizations for the current hall name and uses the hall description as the title
        // only when the Hall is found.
        if (item.getItemId() == ResourceIdsPrimary.action_hall_organizations) {
            Hall optionHall = realm.where(Hall.class)
                    .equalTo("name", hallName)
                    .findFirst();
            OrganizationListBuilder pageItemBuilder = RouteService.organizationList()
                    .withHallIds(hallName);
            if (optionHall != null) {
                pageItemBuilder.withTitle(optionHall.getDescription());
            }
            pageItemBuilder.build().displayPageWithDefaultActivity();
            return true;
        }

        // Returning false leaves any other item to the default handling.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Depends on reinflateMenu in onCreateOptionsMenu having added this item.
        MenuItem item = menu.findItem(ResourceIdsPrimary.action_hall_organizations);

        Hall optionHall = realm.where(Hall.class)
                .equalTo("name", hallName)
               .findFirst();

        // With an unknown hall, the format string is filled with an empty description.
        String hallDescription = optionHall == null ? "" : optionHall.getDescription();
        item.setTitle(String.format(AppUtils.resString(StringIds.hall_organizations_format), hallDescription));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMarkings();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones that onCreate and onViewCreated read back, so renaming one
        // breaks restoring the screen.
        outState.putString("hallName", hallName);
        outState.putString("markedStandName", markedStandName);
        // Safe to call because categoryIds is never null after onCreate.
        outState.putStringArray("categoryIds", categoryIds.toArray(new String[0]));
        if(whereAmIStandId != null) {
            outState.putString("whereAmIStandId", whereAmIStandId);
        }
        if(selectedTopicDay != null) {
            outState.putSerializable("selectedTopicDayId", selectedTopicDay.getLocalId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach the subscriber methods only between onStart and onStop, so markings changed
        // while the fragment is stopped are picked up by onResume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Realms must be in place before initDataSources and before any query below.
        this.realm = hostActivity.getRealm();
        this.dayRealm = hostActivity.getSecondaryRealm();

        initDataSources();
        // Saved state wins over the arguments, as in onCreate; a missing key leaves
        // selectedTopicDay null.
        String selectedTopicDayId = (savedInstanceState != null ? savedInstanceState : getArguments()).getString("selectedTopicDayId");
        if(selectedTopicDayId != null) {
            selectedTopicDay = dayRealm.where(SyncRecord.class)
                    .equalTo("realmId", selectedTopicDayId)
                    .findFirst();
        }

        if (!AppUtils.isNullOrBlank(markedStandName)) {
            String code = null;

            Stand s = realm.where(Stand.class).equalTo("realmId", markedStandName).findFirst();
            if (s != null) {
                code = s.getCode();
            } else {
                code = markedStandName;
            }

            showStand(markedStandName, code, true);
        }

        // Loads the page after the marked stand and the day are known, so the URL contains both.
        reloadHallPlan();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onVisitedStatusChangedEvent(VisitedChangedEvent e) {
        updateMarkings();
    }

    /**
     * The page calls these methods on a background thread, so each one posts its UI work to the
     * main handler.
     */
    private class JsBridge {
        @JavascriptInterface
        @Deprecated
        public void standClicked(String standRealmId) {

        }

        @JavascriptInterface
        public void targetChanged(String oldTarget, String currentTarget, String standsOnTarget) {
            standsOnTarget.split(",");

            Log.i("HallFragment", "target changed from " + oldTarget + " to " + currentTarget);
            // hallName is set on the bridge thread before the posted block reads it on the main
            // thread.
            hallName = currentTarget;
            AppUtils.getMainHandler().post(() -> {
                hostActivity.getSupportActionBar().setTitle(resolveHallTitle());

                // A switch to a hall other than the one where the stand was opened closes the
                // sheet; confirming the same hall keeps it open.
                if (!hallName.equals(previousHallName)) {
                    hideStandInfo();
                }
            });
        }

        @JavascriptInterface
        public void standClicked(String standId, String code) {
            // A repeated click on the stand that is already selected does nothing; the field is
            // set before posting, so a second quick call is filtered as well.
            if (standId.equals(selectedStandId)) {
                Log.d("HallFragment", "standClicked(" + standId + ", " + code + ") - ignored");
                return;
            } else {
                selectedStandId = standId;
            }
            Log.d("HallFragment", "standClicked(" + standId + ")");

            AppUtils.getMainHandler().post(() -> {
                // The Realm lookup runs inside the posted block, on the main thread, together with
                // showStand.
                Stand s = realm.where(Stand.class).equalTo("realmId", standId).findFirst();

                String standCode = s != null ? s.getCode() : code;

                showStand(standId, standCode, true);

                // Collects the exhibitor of each placement on the clicked stand for the analytics
                // event; an unknown stand sends an empty list.
                final List<ExhibitorRealm> locations = new ArrayList<>();
                if (s != null) {
                    for (StandPlacement slot : s.getStandBindings()) {
                        locations.add(slot.getLocation());
                    }
                }

                PageItem item = findPresenter();
                if (item != null) {
                    TrackingParams trackingParams = item.getTracking();
                    // Keeps the page name and content type of the presenting page and sets the
                    // action to a stand click, adding the exhibitors, the stand id and the code.
                    trackingParams = new TrackingParams(trackingParams.getAnalyticsPageName(), AnalyticsTracker.UserAction.STAND_CLICK.toString(), trackingParams.getAnalyticsPageContentType(), locations, standId, standCode);
                    AnalyticsTracker.getInstance().trackAction(trackingParams);
                }
            });
        }

        @JavascriptInterface
        public void targetChanged(String oldTarget, String currentTarget) {
            Log.i("HallFragment", "target changed from " + oldTarget + " to " + currentTarget);
            // Same as the three-argument version, for pages that report no stand list.
            hallName = currentTarget;
            AppUtils.getMainHandler().post(() -> {
                hostActivity.getSupportActionBar().setTitle(resolveHallTitle());

                if (!hallName.equals(previousHallName)) {
                    hideStandInfo();
                }
            });
        }

        @JavascriptInterface
        public void canvasClicked() {
            Log.d("HallFragment", "canvasClicked()");
            AppUtils.getMainHandler().post(HallPlanFragment.this::hideStandInfo);
        }

        @JavascriptInterface
        public void exhibitorClicked(String exhibitorRealmId) {
            PageItem plan = findPresenter();
            // The tracking page name is computed before posting, and is null when no presenter is
            // found.
            String pageName = plan == null ? null : AnalyticsTracker.buildEventKey(plan.getTracking(), null);
            AppUtils.getMainHandler().post(() -> AppHolder.getService().getActionHandler().createActionWithParam(pageName, ActionType.ORGANIZATION_LINK, exhibitorRealmId));
        }

        @JavascriptInterface
        public void linkClicked(String url, String title) {
            // The action type comes from the URL, while the title is the parameter passed on.
            ActionType type = AppHolder.getService().getActionHandler().resolveActionType(url);
            PageItem plan = findPresenter();
            String pageName = plan == null ? null : AnalyticsTracker.buildEventKey(plan.getTracking(), null);
            AppUtils.getMainHandler().post(() -> {
                if (selectedTopicDay == null) {
                    AppHolder.getService().getActionHandler().createActionWithParam(pageName, type, title);
                } else {
                    // With a selected day, the action gets three parameters: title, an empty
                    // string and the day's local id.
                    AppHolder.getService().getActionHandler().createActionWithParams(pageName, type, Arrays.asList(title, "", selectedTopicDay.getLocalId()));
                }
            });
        }

        @JavascriptInterface
        public void targetNotExist(String target) {
            Log.w("HallFragment", "target not exist: " + target);
            // JavaScript bridge calls arrive on a background thread; dialogs need the main thread
            AppUtils.getMainHandler().post(() -> new AlertDialog.Builder(hostActivity)
                    .setTitle(StringIds.solrarix_not_found_title)
                    .setMessage(StringIds.solrarix_not_found_message)
                    .setNeutralButton(android.R.string.ok, null)
                    .setIconAttribute(android.R.attr.dialogIcon)
                    .show());
        }

    }
}
