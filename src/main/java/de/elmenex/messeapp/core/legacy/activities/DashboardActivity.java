/*
 * Builds the dashboard screen: a list of launcher rows read from the dashboard config groups, each
 * with a title, an icon and an optional badge, where a click opens the page item named by the
 * row's tag. onViewsReady builds the sponsor banner controller and may show the splash. onStart
 * and onStop start and stop that controller and onDestroy destroys it, so it has to exist before
 * onStart. onResume rebuilds the rows, may preload hall plan data, and routes a pending action
 * carried in the intent extras, then removes those extras. Event bus handlers refresh badges in
 * place and, after a successful sync, rebuild the rows and reattach the dashboard banner.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import banner.BannerHelper;
import banner.BannerPlace;
import app.drawer.DrawerMenuProvider;
import app.drawer.data.DrawerItemSource;
import app.event3.RebubblePageItemsEvent;
import app.extensions.ViewExtensionsKt;
import app.solrarix.GMHallPlanDataManager;
import icon.IconProvider;
import app.realm.model.ConfigEntry;
import app.realm.model.ElementGroup;
import app.realm.model.RootElement;
import app.notification.NotificationLifecycle;
import app.pageitems.ExternalLinkPageItem;
import app.pages.PageItem;
import app.res.ColorValueIds;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sponsor2.SponsorBannerProvider;
import app.sync2.SyncStateHolder;
import app.update.UpdateController;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;
import de.elmenex.messeapp.core.legacy.tools.ActionType;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DevMenuClickListener;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses adjust the rows through the hooks below (item layout, text color, icon lookup,
 * onDashboardReady); the injected fields are filled through InjectableDashboardBase.
 */
@EActivity(resName = "activity_dashboard")
public abstract class DashboardActivity extends InjectableDashboardBase implements View.OnClickListener {

    /**
     * Created in setupSponsorBanner and then used by onStart, onStop, onDestroy and the sync
     * handler, so it is null until onViewsReady has run.
     */
    protected BannerHelper sponsorBannerController;

    @Inject
    protected UpdateController userManager;

    @Inject
    protected IconProvider dashboardImageLoader;

    @Inject
    protected ActionRouter eventTracker;

    /**
     * Assigned on every rebuildNavigationItems; it stays null before that or when the layout has
     * no navigation_container, and then badge refresh events do nothing.
     */
    private ViewGroup navigationContainer;
    /**
     * Dashboard banner place, created in setupSponsorBanner and created again after each
     * successful sync.
     */
    private BannerPlace sponsorBannerTag;

    @Inject
    protected SponsorBannerProvider pageItemsRepository;

    @Inject
    protected DrawerItemSource dashboardConfigProvider;

    @Inject
    protected DrawerMenuProvider navigationItemProvider;

    @Inject
    protected GMHallPlanDataManager settingsPresenter;

    @Inject
    protected NotificationLifecycle bubbleManager;

    /**
     * When true, each section opens with a spaced separator and every row is followed by one; when
     * false, rows get top margins instead. onCreate resets it to false.
     */
    protected boolean navigationContainerAttached;

    public DashboardActivity() {
    }

    /**
     * The controller is built even when the layout lacks the sponsor view, because the lifecycle
     * methods call it without a null check; only the attach depends on the view. The splash is
     * skipped when the intent carries an action type, which onResume routes instead.
     */
    private void setupSponsorBanner() {
        sponsorBannerTag = pageItemsRepository.createPlace("SponsorDashboardBanner", "SponsorDashboardBanner");
        final View sponsorDBView = findViewById(ResourceIdsPrimary.sponsor_dashboard_banner);
        sponsorBannerController = BannerHelper
                .builder()
                .activity(this)
                .provider(pageItemsRepository)
                .build();
        if (sponsorDBView != null) {
            sponsorBannerController.attach(sponsorDBView, sponsorBannerTag);
        }
        sponsorBannerController.setVisibility(8);

        BannerPlace sponsorSplashscreen = pageItemsRepository.findPlace("SponsorSplashscreen");
        if (getIntent().getStringExtra("Extra.ActionType") == null) {
            sponsorBannerController.showSplash(sponsorSplashscreen);
        }
        // Subclass hook, called last so the banner controller already exists when it runs.
        onDashboardReady();
    }

    /**
     * Starts an asynchronous hall plan preload only when the app config enables preloading and the
     * update controller reports that an update is required; otherwise it does nothing.
     */
    private void refreshAutoRotation() {
        if (appConfig.isHallPlanPreloadEnabled() && this.userManager.isUpdateRequired()) {
            this.settingsPresenter.preloadDataAsync(false);
        }
    }

    /**
     * Looks up the page item by the row's tag; when none is found it logs a warning and leaves the
     * badge as it was.
     */
    private void updateBubbleView(final View view, final String pageItemTag) {
        final PageItem pageItem = pageStore.findPageItem(pageItemTag);
        if (pageItem == null) {
            Log.w("Dashboard", "cannot update bubble view for page item " + pageItemTag + ", not found");
            return;
        }
        bindBubbleText(view, pageItem);
    }

    /**
     * A null badge text hides the bubble. Otherwise the bubble is shown with that text, and white
     * text is used when the bubble_background color is dark; with a light background the layout's
     * text color stays.
     */
    private void bindBubbleText(View view, PageItem pageConf) {
        TextView bubble = (TextView) view.findViewById(ResourceIdsPrimary.bubble);
        final String count = pageConf.getBubbleBadgeText();
        if (count == null) {
            bubble.setVisibility(View.GONE);
        } else {
            bubble.setVisibility(View.VISIBLE);
            final int defaultTextColor = getResources().getColor(ColorValueIds.bubble_background);
            if (ViewExtensionsKt.isDarkColor(defaultTextColor)) {
                bubble.setTextColor(Color.WHITE);
            }
            bubble.setText(count);
        }
    }

    @Override
    public boolean usesDrawer() {
        return false;
    }

    /**
     * Each config group becomes a section and each entry one row, appended to vg in order. Without
     * the attached flag, a section's first row ends with a 12dp top margin and the rest with 3dp;
     * at density 2.0 that is 24 px and 6 px after the int cast. With the flag, a separator with a
     * 10dp top margin opens each section. A null config list logs an error and adds nothing.
     */
    protected void inflateDashboardItems(final LayoutInflater inflater, ViewGroup vg) {
        List<ElementGroup> configs = dashboardConfigProvider.getDrawerItems(RootElement.Type.DASHBOARD);
        if (configs == null) {
            Log.e("Dashboard", "no dashboard configs provided");
            return;
        }
        Iterator<ElementGroup> iterator = configs.iterator();
        while (iterator.hasNext()) {
            RealmList<ConfigEntry> section = iterator.next().getEntries();
            boolean isFirstItem = true;
            for (final ConfigEntry launcherEntryConfig : section) {
                final View menuItem = inflater.inflate(getItemLayoutResId(), vg, false);

                if (isFirstItem) {
                    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources()
                            .getDisplayMetrics());

                    if (navigationContainerAttached) {
                        final View dashboardSeparator = inflater.inflate(MainResourceIds.include_dashboard_separator, vg, false);
                        LinearLayout.LayoutParams dashboardSepLP = (LinearLayout.LayoutParams)
                                dashboardSeparator.getLayoutParams();
                        dashboardSepLP.topMargin = topMargin;
                        dashboardSeparator.setLayoutParams(dashboardSepLP);

                        vg.addView(dashboardSeparator);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuItem.getLayoutParams();
                        lp.topMargin = topMargin;
                        menuItem.setLayoutParams(lp);
                    }
                }

                // Runs after the first-row block above and sets the final margin, replacing any
                // margin assigned there.
                if (!navigationContainerAttached) {
                    int topMargin = (int) (isFirstItem ?
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                            .getDisplayMetrics())
                            : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics()));

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuItem.getLayoutParams();
                    lp.topMargin = topMargin;
                    menuItem.setLayoutParams(lp);
                }

                // The realm id becomes the tag that onClick opens and that
                // onRebubblePageItemsEvent uses to find the page item again.
                menuItem.setTag(launcherEntryConfig.getRealmId());

                menuItem.setOnClickListener(this);

                final TextView menuItemTitle = (TextView) menuItem.findViewById(ResourceIdsPrimary.title);
                menuItemTitle.setText(launcherEntryConfig.getName());

                final TextView menuItemSubtitle = (TextView) menuItem.findViewById(ResourceIdsPrimary.subtitle);
                menuItemSubtitle.setVisibility(View.GONE);

                // The default text color reaches the icon provider as a hex string.
                String defaultTextColor = AppUtils.colorToHex(getDefaultTextColor());
                ImageView icon = (ImageView) menuItem.findViewById(ResourceIdsPrimary.icon);
                final Drawable drawable;
                // isBubbleAnimated picks getIconOrFallback or getIcon; a null drawable hides the
                // icon view.
                if (isBubbleAnimated()) {
                    drawable = dashboardImageLoader.getIconOrFallback(launcherEntryConfig.getIcon(), defaultTextColor);
                } else {
                    drawable = dashboardImageLoader.getIcon(launcherEntryConfig.getIcon(), defaultTextColor);
                }
                if (drawable == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    icon.setImageDrawable(drawable);
                }

                updateBubbleView(menuItem, launcherEntryConfig.getRealmId());

                vg.addView(menuItem);

                // Attached to vg right away, so a separator follows every row, including the last
                // row of a section.
                if (navigationContainerAttached) {
                    inflater.inflate(MainResourceIds.include_dashboard_separator, vg, true);
                }

                isFirstItem = false;
            }
        }
    }

    /**
     * Empty hook run at the end of setupSponsorBanner.
     */
    protected void onDashboardReady() {

    }

    /**
     * Subclass hook; the color is converted to hex and handed to the icon provider for each row.
     */
    @ColorInt
    protected int getDefaultTextColor() {
        return Color.BLACK;
    }

    protected int getItemLayoutResId() {
        return MainResourceIds.include_dashboard_item;
    }

    /**
     * External link items are displayed directly. A null lookup is replaced by the page built from
     * pageStore.getDialogs(), so a click on an unknown tag still opens a page.
     */
    public void openPageItem(final String id, int itemIndex) {
        PageItem pageItem = pageStore.findPageItem(id);

        if (pageItem instanceof ExternalLinkPageItem) {
            pageItem.displayPageWithDefaultActivity();
        } else {
            if ((pageItem == null)) {
                pageItem = pageStore.getDialogs().build();
            }
            pageItem.displayPageWithDefaultActivity();
        }
    }

    /**
     * Clears the container before refilling it, so repeated resumes and syncs do not duplicate
     * rows.
     */
    protected void rebuildNavigationItems() {
        navigationContainer = (ViewGroup) findViewById(ResourceIdsPrimary.navigation_container);
        if (navigationContainer != null) {
            navigationContainer.removeAllViews();
            inflateDashboardItems(getLayoutInflater(), navigationContainer);
        }
    }

    /**
     * Hook that decides which icon lookup inflateDashboardItems uses; true selects
     * getIconOrFallback.
     */
    protected boolean isBubbleAnimated() {
        return true;
    }

    /**
     * For request code 1 only RESULT_OK with a true runUpdate extra acts, by starting a full
     * update, and that result never reaches super. Any other request code refreshes the banner on
     * RESULT_OK and is then passed to super.
     */
    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        if ( requestCode == 1 && resultCode == RESULT_OK ){
            if( data != null ){
                Bundle extras = data.getExtras();
                if( extras != null && extras.getBoolean( "runUpdate" ) ) {
                    userManager.startFullUpdateService();
                }
            }
        } else {
            if (resultCode == RESULT_OK){
                updateBanner(true);
            }

            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * A tag equal to the update action string starts a full update. Any other String tag opens a
     * page item, and views whose tag is not a String are ignored.
     */
    @Override
    public void onClick(View view) {
        final Object tag = view.getTag();
        if ((tag instanceof String)) {
            String pageItemTagAndPosition = (String) tag;
            if (tag.equals(AppUtils.resStringResolved(StringIds.update_action_tag))) {
                userManager.startFullUpdateService();
            } else {
                // Tags may have the form "position|pageItemTag"
                String[] spos = pageItemTagAndPosition.split("\\|");
                // "3|exhibitors" splits into two parts and opens exhibitors with index 3. A tag
                // with no bar, or with more than one bar, is opened whole with index 0. A
                // non-numeric prefix makes parseInt throw NumberFormatException.
                if (spos.length == 2) {
                    openPageItem(spos[1], Integer.parseInt(spos[0]));
                } else {
                    openPageItem(pageItemTagAndPosition, 0);
                }
            }
        }
    }

    /**
     * The injected fields are usable after super.onCreate. A failing pageStore refresh is only
     * logged, so creation continues, and a subeventId extra is routed as an EVENTDATE_LINK action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setTranslucentStatusBar(this, true);
        super.onCreate(savedInstanceState);
        useBanner = true;

        if (userManager.isMigrationNeeded()) {
            userManager.showUpdateDialog();
        }

        try {
            if (userManager.isUpdateRequired()) {
                pageStore.refresh();
            }
        } catch (Exception e) {
            Log.e("Dashboard", "registerPageItems failed", e);
        }

        String subeventId = getIntent().getStringExtra("subeventId");
        if (subeventId != null) {
            eventTracker.createActionWithParam(null, ActionType.EVENTDATE_LINK, subeventId);
        }
        // Dashboard rows use top margins rather than separators.
        navigationContainerAttached = false;
    }

    /**
     * Releases the notification lifecycle that onResume initialises.
     */
    @Override
    protected void onDestroy() {
        sponsorBannerController.destroy();
        bubbleManager.release();
        super.onDestroy();
    }

    @Override
    @Subscribe
    public void onRebubblePageItemsEvent(final RebubblePageItemsEvent event) {
        if (navigationContainer != null) {
            for (int menuItemIndex = 0; menuItemIndex < navigationContainer.getChildCount(); ++menuItemIndex) {
                View menuItem = navigationContainer.getChildAt(menuItemIndex);
                Object itemTag = menuItem.getTag();
                if (!(itemTag instanceof String)) {
                    Log.w("Dashboard", "no string tag at navi item");
                    continue;
                }
                updateBubbleView(menuItem, (String) itemTag);
            }
        }
    }

    /**
     * Rows are rebuilt on every resume before any pending action is routed. A single string
     * parameter takes precedence over a string array under the same key, and with neither an empty
     * list is passed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        bubbleManager.init();

        rebuildNavigationItems();
        refreshAutoRotation();
        refreshTabs();

        String type = getIntent().getStringExtra("Extra.ActionType");
        String param = getIntent().getStringExtra("Extra.ActionParam");
        String[] params = getIntent().getStringArrayExtra("Extra.ActionParam");
        String originPage = getIntent().getStringExtra("Extra.OriginPage");

        if (type != null) {
            if (param != null)
                eventTracker.createActionKindParam(originPage, type, param);
            else if (params != null)
                eventTracker.createActionByKind(originPage, type, Arrays.asList(params));
            else {
                eventTracker.createActionByKind(originPage, type, Collections.EMPTY_LIST);
            }
            // Removing the extras stops the same action from running again on the next resume; the
            // ActionParam key covers both the string and the array form.
            getIntent().removeExtra("Extra.ActionType");
            getIntent().removeExtra("Extra.ActionParam");
            getIntent().removeExtra("Extra.OriginPage");
        }

    }

    /**
     * Hides the navigation bar item at index 1 when a navigation bar exists, then starts the
     * banner controller built in onViewsReady.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showVersion();
        if (navigationBar != null) {
            navigationBar.setItemVisible(1, false);
        }

        sponsorBannerController.start();

    }

    /**
     * Stops and clears the banner; onStart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        sponsorBannerController.stop();
        sponsorBannerController.clear();
    }

    /**
     * Delivered on the main thread, so it may touch views. A failed sync only offers the migration
     * dialog again; a successful one refreshes page data, rebuilds the rows and recreates the
     * banner place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishedEvent(final SyncStateHolder syncStateHolder) {
        if (!syncStateHolder.getState().isSuccess()) {
            if (userManager.isMigrationNeeded()) {
                userManager.showUpdateDialog();
            }
            return;
        }

        pageStore.refresh();
        rebuildNavigationItems();
        updateNavigationSelection();
        showVersion();
        sponsorBannerTag = pageItemsRepository.createPlace("SponsorDashboardBanner", "SponsorDashboardBanner");
        if (sponsorBannerTag != null) {
            View banner = findViewById(ResourceIdsPrimary.sponsor_dashboard_banner);
            // The isAttached check keeps repeated sync events from attaching and loading the same
            // view twice.
            if (banner != null && !sponsorBannerController.isAttached(banner)) {
                sponsorBannerController.attach(banner, sponsorBannerTag);
                sponsorBannerController.load(banner);
            }
        }
    }

    /**
     * Views exist at this point, so the banner is set up here and the developer menu trigger is
     * wired when the layout has one.
     */
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setupSponsorBanner();

        View devMenuTrigger = findViewById(ResourceIdsPrimary.dev_menu_trigger);
        if (devMenuTrigger != null) {
            devMenuTrigger.setOnClickListener(new DevMenuClickListener(true));
        }
    }
}
