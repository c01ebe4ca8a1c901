/*
 * Builds the navigation drawer's item list and reacts to clicks on it. get() rebuilds the list on
 * every call from the current activity, the configured element groups and a set of fixed entries,
 * and gives each item a string tag. onItemClick hands a clicked item to handleItemSelection, which
 * tracks the click and handles the fixed tags itself; any other tag is opened as a root page. The
 * last selectable tag is kept in selectedTag so that choosing an already visible list page again
 * does nothing, and callers can read or clear it.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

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
import io.reactivex.Observable;

@Singleton
public class DrawerMenuProvider implements Provider<List<IDrawerItem>>, Drawer.OnDrawerItemClickListener {

	private static final String TAG = "c";

	private ActivityTracker activityProvider;
	private DrawerItemSource drawerConfigs;
	private IconProvider iconFactory;
	private PageManager2 pageItems;

	private DebugModeStore debugSettings;
	private NavigationTargets startActivityProvider;

	/**
	 * Tag of the last selectable item chosen, or null. handleItemSelection sets it, and clears it
	 * when on the dashboard or for a non-selectable item; clearSelectedTag also clears it.
	 */
	private Object selectedTag;

	/**
	 * Only stores the dependencies; no drawer list exists until get() is called.
	 */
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
	 * Appends the entries shown in every drawer, in this order: divider, update, divider, settings (only with
	 * analytics enabled), imprint, then divider and debug (only in debug mode).
	 */
	private void addFixedItems(List<IDrawerItem> drawerItems) {
		drawerItems.add(new DividerDrawerItem());

		// Not selectable, so choosing it leaves selectedTag null, and its tag leads to
		// openStartPage(true). Each fixed item's badge is the bubble text of the page registered
		// under the same tag, or null if there is none.
		drawerItems.add(
				new DrawerItem()
						.setTitleRes(StringIds.menuUpdate)
						.setIconRes(ResourceIds.updateIcon)
						.setTag("update")
						.withBadgeStyle(createItemStyle())
						.withBadge(titleOf("update"))
						.withSelectable(false)
		);

		drawerItems.add(new DividerDrawerItem());

		if (AppUtils.isAnalyticsEnabled()) {
			drawerItems.add(
					new DrawerItem()
							.setTitleRes(StringIds.menuSettings)
							.setIconRes(ResourceIds.menuPageIcon)
							.setTag("settings")
							.withBadgeStyle(createItemStyle())
							.withBadge(titleOf("settings"))
			);
		}

		drawerItems.add(
				new DrawerItem()
						.setTitleRes(StringIds.menuImprint)
						.setTag("imprint")
						.setIconRes(ResourceIds.menuPageIcon)
						.withBadgeStyle(createItemStyle())
						.withBadge(titleOf("imprint"))
		);

		// The debug entry uses a literal title rather than a string id; its tag opens the page
		// built by pageItems.getDebugMenu().
		if (debugSettings.isDebugModeActive()) {
			drawerItems.add(new DividerDrawerItem());
			drawerItems.add(
					new DrawerItem()
							.setTitle("Debug Menu")
							.setTag("debug")
							.setIconRes(ResourceIds.debugIcon)
							.withBadgeStyle(createItemStyle())
							.withBadge(titleOf("debug"))
			);
		}
	}

	/**
	 * Example: with the home-first option off, analytics off, debug mode off and two configured
	 * entries, the list is home, entry1, entry2, divider, update, divider, imprint, giving seven
	 * items.
	 */
	private List<IDrawerItem> buildDrawerItems() {
		List<IDrawerItem> items = new ArrayList<>();

		AppCompatActivity activity = activityProvider.getCurrentActivity();

		// Without a current activity the list stays empty, with no fixed items either, because the
		// loop reads colours from the activity's resources.
		if (activity == null) {
			return items;
		}

		// An explicit home item is added only when the first configured entry will not take the
		// home tag itself.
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
		// A null result still yields the home item, if it was added, plus the fixed items. An
		// empty list instead passes through the loop without adding anything.
		if (drawerItems == null) {
			Log.w(TAG, "no drawer configs provided");

			addFixedItems(items);
			return items;
		}

		boolean firstEntry = true;
		// Flattens the entries of all groups, in group order, into one list; blockingGet waits for
		// the whole list to be built before the loop starts.
		for (final ConfigEntry config : Observable.fromIterable(drawerItems)
				.map(ElementGroup::getEntries)
				.flatMap(Observable::fromIterable)
				.toList().blockingGet()) {
			// Both colours are read again for each entry and passed as hex strings to iconFactory
			// for the normal and selected icons.
			final String iconColorString = AppUtils.colorToHex(ResourcesCompat.getColor(activity.getResources(), ColorValueIds.drawerIcon, null));
			final String iconColorSelectedString = AppUtils.colorToHex(ResourcesCompat.getColor(activity.getResources(), ColorValueIds.drawerIconSelected, null));
			Drawable iconDrawable = iconFactory.getIconOrFallback(config.getIcon(), iconColorString);
			Drawable iconSelectedDrawable = iconFactory.getIconOrFallback(config.getIconSelected(), iconColorSelectedString);

			String itemId = config.getRealmId();
			// Only the very first entry across all groups can get the "home" tag. Its clicks then
			// go to openStartPage(false) rather than to its own page, while its badge, at the add
			// below, still uses its realm id.
			if (firstEntry && AppHolder.getService().getAppConfig().isFirstDrawerEntryHome()) {
				itemId = "home";
			}

			final DrawerItem drawerItem = new DrawerItem()
					.setTitle(config.getName())
					.setIcon(iconDrawable)
					.setSelectedIcon(iconSelectedDrawable)
					.setTag(itemId);

			items.add(drawerItem.withBadgeStyle(createItemStyle()).withBadge(titleOf(config.getRealmId())));
			firstEntry = false;
		}

		addFixedItems(items);

		return items;
	}

	/**
	 * Badge style with the theme hint colour, corner value 20, padding value 8 and a minimum width
	 * of 24 dp converted to pixels. The colour comes from activityProvider.getContext(), not from
	 * the current activity.
	 */
	private BadgeStyle createItemStyle() {
		final int theme_hintColor = activityProvider.getContext().getResources().getColor(ColorValueIds.themeHintColor);

		final BadgeStyle textViewStyle = new BadgeStyle()
				.withColor(theme_hintColor)
				.withCorners(20)
				.withPadding(8)
				.withMinWidth(AppUtils.dpToPx(24.0F));
		// White text is set only on a dark hint colour; otherwise no text colour is set here.
		if (ViewExtensionsKt.isDarkColor(theme_hintColor)) {
			textViewStyle.withTextColor(Color.WHITE);
		}

		return textViewStyle;
	}

	/**
	 * Returns the registered page's bubble badge text, or null when no page is registered under
	 * this id.
	 */
	private String titleOf(final String id) {
		PageItem pageItem = pageItems.findPageItem(id);
		if (pageItem == null) {
			return null;
		}

		return pageItem.getBubbleBadgeText();
	}

	/**
	 * The start-page screen view is tracked first, in all cases. On the dashboard, a refresh
	 * reloads the start page controller and no refresh does nothing further. On any other
	 * activity, a refresh finishes it with RESULT_OK and runUpdate=true; otherwise it starts the
	 * activity class given by startActivityProvider.getSettingsActivityClass() with
	 * FLAG_ACTIVITY_CLEAR_TOP.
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
	private boolean handleItemSelection(final int position, final IDrawerItem drawerItem) {
		// track the menu item selection
		final TrackingParams params = new TrackingParams(drawerItem.getTag().toString(), UserAction.MENU_ITEM_SELECT.toString(), ContentType.MENU.toString(), null, drawerItem.getTag().toString(), "menu");
		AnalyticsTracker.getInstance().trackAction(params);

		// Looks up the current activity through AppHolder rather than the injected tracker.
		// Clearing the selection on the dashboard means the repeat guard below never fires there.
		if (AppHolder.getService().getActivityProvider().getCurrentActivity() instanceof DashboardActivity) {
			selectedTag = null;
		}

		final String pageId = (String) drawerItem.getTag();
		final PageItem pageItem = pageItems.findPageItem(pageId);

		// prevent reloading the same page that is already visible
		if (selectedTag != null && selectedTag.equals(pageId)) {
			if (pageItem instanceof BaseItemList) {
				return true;
			}
		}

		// Example: picking "imprint" stores "imprint", while picking the non-selectable "update"
		// sets null. A following imprint click is then not treated as a repeat.
		if (drawerItem.isSelectable()) {
			selectedTag = drawerItem.getTag();
		}
		else {
			selectedTag = null;
		}

		// Each fixed tag below is handled here and returns true, so onItemClick does not open it
		// as a page by id.
		if (drawerItem.getTag().equals("home")) {
			openStartPage(false);
			return true;
		}

		if (drawerItem.getTag().equals("update")) {
			openStartPage(true);
			return true;
		}

		if (drawerItem.getTag().equals("settings")) {
			// Settings opens the page registered as "menu_options" with its default activity, not
			// as root.
			openPageById("menu_options", false);
			return true;
		}

		if (drawerItem.getTag().equals("imprint")) {
			openPageById(AppHolder.getService().getAppConfig().getImpressumPage(), false);
			return true;
		}

		if (drawerItem.getTag().equals("debug")) {
			setPageOpened(pageItems.getDebugMenu().build(), false);
			return true;
		}

		// Configured entries, other than one that took the "home" tag, reach this point and are
		// opened by onItemClick.
		return false;
	}

	/**
	 * An unknown id only logs an error; nothing is opened and no exception escapes.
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
	 * Every path returns false, whether the item was handled here or opened below.
	 */
	@Override
	public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
		// some menu items handle their own stuff here
		if (handleItemSelection(position, drawerItem)) {
			return false;
		}

		final String pageId = (String) drawerItem.getTag();
		if (pageId == null) {
			Log.e(TAG, "malformed drawer tag: " + drawerItem.getTag());
			return false;
		}

		// Opens the page registered under the tag as root through displayAsRoot; an unregistered
		// tag is only logged by openPageById.
		openPageById(pageId, true);
		return false;
	}

	/**
	 * Nothing is cached, so changes to debug mode, the analytics setting, the current activity or
	 * the drawer configs show up in the next list.
	 */
	@Override
	public List<IDrawerItem> get() {
		return buildDrawerItems();
	}
}
