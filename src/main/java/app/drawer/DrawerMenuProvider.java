package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import d7.g;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.UserAction;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.realm.model.ConfigEntry;
import app.realm.model.ElementGroup;
import app.realm.model.RootElement;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import app.pages.PageItem;
import app.pages.PageManager2;

import app.drawer.data.DrawerItemSource;

import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.NavigationTargets;
import app.res.ResourceIds;
import app.res.StringIds;

import app.runtime.ActivityTracker;
import app.legacy.usecase.DebugModeStore;
import app.extensions.ViewExtensionsKt;
import icon.IconProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the navigation drawer entries and handles clicks on them. get() rebuilds the whole list
 * on every call, from the current activity and config.
 */
@Singleton
public class DrawerMenuProvider implements Provider<List<e7.a_2>>, b7.c.a_2 {

	private static final String TAG = "c";

	private ActivityTracker activityProvider;
	private DrawerItemSource drawerConfigs;
	private IconProvider iconFactory;
	private PageManager2 pageItems;

	private DebugModeStore debugSettings;
	private NavigationTargets startActivityProvider;

	/**
	 * Tag of the last selected entry. It is null when nothing is selected or when the current
	 * activity is the dashboard.
	 */
	private Object selectedTag;

	@Inject
	DrawerMenuProvider(
            ActivityTracker activityProvider,
            DrawerItemSource drawerConfigs,
            IconProvider iconFactory,
            PageManager2 pageItems,
            DebugModeStore debugSettings,
            NavigationTargets startActivityProvider
    ) {
		this.activityProvider = activityProvider;
		this.drawerConfigs = drawerConfigs;
		this.iconFactory = iconFactory;
		this.pageItems = pageItems;
		this.debugSettings = debugSettings;
		this.startActivityProvider = startActivityProvider;
	}

	/**
	 * Appends the entries shown in every drawer, in this order: g, update, g, settings (only with
	 * analytics enabled), imprint, then g and debug (only in debug mode).
	 */
	private void addFixedItems(List<e7.a_2> drawerItems) {
		drawerItems.add(new g());

		drawerItems.add(
				new DrawerItem()
						.setTitleRes(StringIds.menuUpdate)
						.setIconRes(ResourceIds.updateIcon)
						.setTag("update")
						.g0(createItemStyle())
						.f0(titleOf("update"))
						.x(false)
		);

		drawerItems.add(new g());

		if (AppUtils.isAnalyticsEnabled()) {
			drawerItems.add(
					new DrawerItem()
							.setTitleRes(StringIds.menuSettings)
							.setIconRes(ResourceIds.menuPageIcon)
							.setTag("settings")
							.g0(createItemStyle())
							.f0(titleOf("settings"))
			);
		}

		drawerItems.add(
				new DrawerItem()
						.setTitleRes(StringIds.menuImprint)
						.setTag("imprint")
						.setIconRes(ResourceIds.menuPageIcon)
						.g0(createItemStyle())
						.f0(titleOf("imprint"))
		);

		if (debugSettings.isDebugModeActive()) {
			drawerItems.add(new g());
			drawerItems.add(
					new DrawerItem()
							.setTitle("Debug Menu")
							.setTag("debug")
							.setIconRes(ResourceIds.debugIcon)
							.g0(createItemStyle())
							.f0(titleOf("debug"))
			);
		}
	}

	/**
	 * Returns an empty list when no activity is tracked, because icon colors are read from that
	 * activity's resources.
	 */
	private List<e7.a_2> buildDrawerItems() {
		List<e7.a_2> items = new ArrayList<>();

		AppCompatActivity activity = activityProvider.getCurrentActivity();

		if (activity == null) {
			return items;
		}

		// When the config marks the first configured entry as home, that entry takes the "home"
		// tag, so no separate home item is added. Otherwise this fixed home item comes first.
		if (!AppHolder.getService().getAppConfig().isFirstDrawerEntryHome()) {
			items.add(
					new DrawerItem()
							.setTitleRes(StringIds.menuHome)
							.setIconRes(ResourceIds.homeIcon)
							.setSelectedIconRes(ResourceIds.homeIconSelected)
							.setTag("home")
			);
		}

		List<ElementGroup> drawerItems = drawerConfigs.getDrawerItems(RootElement.Type.NAVIGATION_DRAWER);
		// Null means no drawer config, and the fixed items are still shown. An empty list gives
		// the same result through the loop.
		if (drawerItems == null) {
			Log.w(TAG, "no drawer configs provided");

			addFixedItems(items);
			return items;
		}

		// Only the first entry of the loop can be retagged as "home".
		boolean firstEntry = true;
		for (final ConfigEntry config : no.e.s(drawerItems)
				.u(ElementGroup::getEntries)
				.l(no.e::s)
				.D().c()) {
			// Both colors are read again for every entry and passed as hex strings to the icon
			// lookup.
			final String iconColorString = AppUtils.colorToHex(ResourcesCompat.getColor(activity.getResources(), ColorValueIds.drawerIcon, null));
			final String iconColorSelectedString = AppUtils.colorToHex(ResourcesCompat.getColor(activity.getResources(), ColorValueIds.drawerIconSelected, null));
			Drawable iconDrawable = iconFactory.getIconOrFallback(config.getIcon(), iconColorString);
			Drawable iconSelectedDrawable = iconFactory.getIconOrFallback(config.getSelectedIcon(), iconColorSelectedString);

			// The tag is the page id, so a click opens that page by id. titleOf below still uses
			// the real page id, even when the tag became "home".
			String itemId = config.getPageId();
			if (firstEntry && AppHolder.getService().getAppConfig().isFirstDrawerEntryHome()) {
				itemId = "home";
			}

			final DrawerItem drawerItem = new DrawerItem()
					.setTitle(config.getTitle())
					.setIcon(iconDrawable)
					.setSelectedIcon(iconSelectedDrawable)
					.setTag(itemId);

			items.add(drawerItem.g0(createItemStyle()).f0(titleOf(config.getPageId())));
			firstEntry = false;
		}

		addFixedItems(items);

		return items;
	}

	/**
	 * Builds a new style object for each item. Color.WHITE is added only when the theme hint color
	 * counts as dark.
	 */
	private c7.a_2 createItemStyle() {
		final int theme_hintColor = activityProvider.getContext().getResources().getColor(ColorValueIds.themeHintColor);

		final c7.a_2 textViewStyle = new c7.a_2()
				.g(theme_hintColor)
				.h(20)
				.j(8)
				.i(AppUtils.dpToPx(24.0F));
		if (ViewExtensionsKt.isDarkColor(theme_hintColor)) {
			textViewStyle.k(Color.WHITE);
		}

		return textViewStyle;
	}

	/**
	 * Returns null when no page is registered for the id, which is the case for fixed tags without
	 * a page item.
	 */
	private String titleOf(final String id) {
		PageItem pageItem = pageItems.findPageItem(id);
		if (pageItem == null) {
			return null;
		}

		return pageItem.getBubbleBadgeText();
	}

	/**
	 * On the dashboard, only refreshStart has an effect: it refreshes the start page. Elsewhere,
	 * true finishes the activity with RESULT_OK and "runUpdate" for its caller. False starts the
	 * settings activity class with CLEAR_TOP.
	 */
	private void openStartPage(boolean refreshStart) {
		TrackingParams params = new TrackingParams(PageKind.START_PAGE.toString(), ScreenType.START_PAGE.toString(), ContentType.START_PAGE.toString(), null, null, null);
		AnalyticsTracker.getInstance().trackScreenView(params);

		BaseActivity currentActivity = activityProvider.getCurrentActivity();
		if (currentActivity instanceof DashboardActivity) {
			if (refreshStart) {
				// refresh start page content
				AppHolder.getService().getStartPageController().refresh();
			}
		} else {
			if (refreshStart) {
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("runUpdate", true);
				currentActivity.setResult(Activity.RESULT_OK, returnIntent);
				currentActivity.finish();
			} else {
				Intent intent = new Intent(currentActivity, startActivityProvider.getSettingsActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				currentActivity.startActivity(intent);
			}
		}
	}

	public Object getSelectedTag() {
		return this.selectedTag;
	}

	public void clearSelectedTag() {
		this.selectedTag = null;
	}

	/**
	 * @return <code>true</code> if the selection was handled internally
	 */
	private boolean handleItemSelection(final int position, final e7.a_2 drawerItem) {
		// track the menu item selection
		final TrackingParams params = new TrackingParams(drawerItem.d().toString(), UserAction.MENU_ITEM_SELECT.toString(), ContentType.MENU.toString(), null, drawerItem.d().toString(), "menu");
		AnalyticsTracker.getInstance().trackAction(params);

		// On the dashboard no page counts as open, so a reselection is never skipped there.
		if (AppHolder.getService().getActivityProvider().getCurrentActivity() instanceof DashboardActivity) {
			selectedTag = null;
		}

		final String pageId = (String) drawerItem.d();
		final PageItem pageItem = pageItems.findPageItem(pageId);

		// prevent reloading the same page that is already visible
		if (selectedTag != null && selectedTag.equals(pageId)) {
			// Only list pages are skipped on reselection; other page types open again.
			if (pageItem instanceof BaseItemList) {
				return true;
			}
		}

		// selectedTag is updated before the fixed tags are checked, so fixed entries change it
		// too.
		if (drawerItem.a()) {
			selectedTag = drawerItem.d();
		}
		else {
			selectedTag = null;
		}

		if (drawerItem.d().equals("home")) {
			openStartPage(false);
			return true;
		}

		if (drawerItem.d().equals("update")) {
			openStartPage(true);
			return true;
		}

		if (drawerItem.d().equals("settings")) {
			openPageById("menu_options", false);
			return true;
		}

		if (drawerItem.d().equals("imprint")) {
			openPageById(AppHolder.getService().getAppConfig().getImprintPageId(), false);
			return true;
		}

		if (drawerItem.d().equals("debug")) {
			setPageOpened(pageItems.getDebugMenu().build(), false);
			return true;
		}

		return false;
	}

	/**
	 * Logs and returns without opening anything when no page is registered for the id, for example
	 * an imprint id with no page.
	 */
	private void openPageById(String pageId, boolean popToDashboard) {
		PageItem pageItem = pageItems.findPageItem(pageId);
		if (pageItem == null) {
			Log.e(TAG, "no page item registered for id " + pageId);
			return;
		}

		setPageOpened(pageItem, popToDashboard);
	}

	/**
	 * @param popToDashboard when <code>true</code> displays the page as root,
	 *                       otherwise with its default activity.
	 */
	private void setPageOpened(@NotNull PageItem pageItem, boolean popToDashboard) {
		if (popToDashboard) {
			pageItem.displayAsRoot();
		}
		else {
			pageItem.displayPageWithDefaultActivity();
		}
	}

	/**
	 * Always returns false, whether the selection was handled here or not.
	 */
	@Override
	public boolean a(View view, int position, e7.a_2 drawerItem) {
		// some menu items handle their own stuff here
		if (handleItemSelection(position, drawerItem)) {
			return false;
		}

		final String pageId = (String) drawerItem.d();
		if (pageId == null) {
			Log.e(TAG, "malformed drawer tag: " + drawerItem.d());
			return false;
		}

		// Configured entries open as root, while fixed entries open with their default activity.
		openPageById(pageId, true);
		return false;
	}

	@Override
	public List<e7.a_2> get() {
		return buildDrawerItems();
	}
}
