/*
 * Provides the shared behaviour of the app's activities: registration in the ActivityTracker, two
 * Realm instances, a toolbar with either an up button (when usesDrawer() is true) or a
 * NavigationBar built from the tab provider, and forwarding of lifecycle steps to the current
 * ActivityPageItem. The current page is found through the pageId read from the launching intent,
 * and a second extra can name a target page that is shown at once. onCreate opens the Realms and
 * prepares the navigation builder, the @AfterViews hook onViewsReady builds the toolbar, and
 * onResume refuses to run if that hook was skipped. EventBus events, including topic switches that
 * reopen the Realms, arrive only between onResume and onPause, and onDestroy closes both Realms.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui3.ContainerViewFactory;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DevMenuClickListener;

import app.di4.EntryPoints;

import app.drawer.DrawerItem;
import app.drawer.DrawerMenuProvider;

import app.event3.ActivityResultHolder;
import app.event3.InitFailedEvent;
import app.event3.RebubblePageItemsEvent;

import io.realm.Realm;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import navigation.DrawerConfig;
import navigation.DrawerConfigBuilder;
import navigation.NavigationBar;
import navigation.NavigationBuilder;

import app.pageitems.ActivityPageItem;

import app.pages.PageItem;
import app.pages.PageManager2;

import provider.ServiceProvider;

import app.access.RequestCode;

import app.res.AppSettings;
import app.res.ColorValueIds;
import app.res.LocaleManager;
import app.res.MainResourceIds;
import app.res.StringIds;
import res.ViewIds;

import app.runtime.ActivityTracker;

import app.share.ShareManager;

import app.state.AppStatus;

import app.rx.RxStream;

import text.Strings;

import topics.TopicSwitchedEvent;

import app.ui.BaseFragment;
import app.ui.FragmentNavigator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity
public abstract class BaseActivity extends InjectedActivity {

	/**
	 * onCreate, onStart, onResume, onNewIntent and both result callbacks add this activity, and
	 * untrack removes it in onPause and onDestroy.
	 */
	@Inject
	public ActivityTracker tracker;
	@Inject
	public FragmentNavigator navigationState;
	@Inject
	protected ShareManager activityResultHandler;

	@Inject
	public AppStatus languageSettings;


	@Inject
	public Context appContext;

	@Inject
	protected AppSettings appConfig;

	private View bannerView;
	@Inject
	protected ServiceProvider<ContainerViewFactory> bannerProvider;

	public interface TouchListener
	{
		void dispatchTouchEvent(MotionEvent event);
	}

	/**
	 * Subclasses set this to true before onResume for updateBanner to create a banner; while it is
	 * false no banner view is made.
	 */
	protected boolean useBanner = false;

	protected Toolbar toolbar;
	/**
	 * Built in onCreate only when usesDrawer() is false, which is the same branch of setupToolbar
	 * that reads it, so it is not null there.
	 */
	private NavigationBuilder drawerBuilder;
	/**
	 * Stays null when the activity uses the drawer or has no toolbar; the methods that use it
	 * outside setupToolbar check for null first.
	 */
	protected NavigationBar navigationBar;

	@Inject
	protected PageManager2 pageStore;

	@Inject
	protected DrawerMenuProvider tabManager;

	/**
	 * Taken from the PageItem.pageId intent extra; when the extra is absent it is null and
	 * getCurrentPage looks up null.
	 */
	private String pageId;

	/**
	 * Opened in onCreate, replaced on every TopicSwitchedEvent and closed in onDestroy; objects
	 * read from a replaced instance belong to a closed Realm.
	 */
	protected Realm realm;
	protected Realm secondaryRealm;

	@Inject
	protected Provider<Realm> realmProvider;

	@Inject
	protected Provider<Realm> secondaryRealmProvider;

	/**
	 * Created by the first addTouchListener; null means no listeners.
	 */
	private List<TouchListener> touchListeners;

	/**
	 * True from onSaveInstanceState until the next onResume; onDestroy skips pageStore.openPage
	 * while it is set.
	 */
	private boolean savedState;

	/**
	 * Registered during field initialization because androidx requires registerForActivityResult
	 * before the activity is started; results go to onStartActivityResult and the launcher is
	 * unregistered in onDestroy.
	 */
	public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::onStartActivityResult);

	/**
	 * Results of launches made through this launcher are handed unchanged to the ShareManager.
	 */
	public final ActivityResultLauncher<Intent> forwardLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::forwardResult
	);

	public Toolbar getToolbar() {
		return toolbar;
	}

	public int getNavigationType() {
		return 0;
	}


	private boolean active;
	/**
	 * Set only by onViewsReady; onResume throws IllegalStateException while it is false.
	 */
	private boolean afterViewsCalled;


	/**
	 * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException at the
	 * caller, not here.
	 */
	@SuppressWarnings({"unchecked", "unused"})
	@Nullable
	public <T extends PageItem> T getCurrentPage() {
		return (T) pageStore.findPageItem(pageId);
	}

	/**
	 * instanceof is false for null, so callers pass the result of getCurrentPage without a null
	 * check.
	 */
	private boolean isScreenPage(PageItem page) {
		return page instanceof ActivityPageItem;
	}

	private void forwardResult(ActivityResult activityResult) {
		activityResultHandler.onShareResult(activityResult);
	}

	public Realm getRealm() {
		return realm;
	}

	protected String getTitleOverride()
	{
		return null;
	}

	public Realm getSecondaryRealm() {
		return secondaryRealm;
	}

	/**
	 * Overrides must call super so the activity is added to the tracker again after a launched
	 * activity returns.
	 */
	@CallSuper
	protected void onStartActivityResult(ActivityResult result) {
		tracker.addActivity(this);
	}

	protected void onBeforeFinish() {
	}

	public void onPageSelected2(BaseFragment fragment) {
	}

	protected boolean canFinish() {
		return true;
	}

	public void resetNavigation() {
		if (navigationBar == null) {
			return;
		}

		navigationBar.refresh();
	}

	/**
	 * There is no duplicate check: a listener added twice is called twice per event and has to be
	 * removed twice.
	 */
	public void addTouchListener(TouchListener touchListener)
	{
		if (touchListeners == null)
		{
			touchListeners = new ArrayList<>();
		}

		touchListeners.add(touchListener);
	}

	// Clears the focus and hides the keyboard when a touch lands outside the focused EditText.
	@NonNull
	private TouchListener createTouchDispatcher() {
		// Only ACTION_DOWN is handled, testing raw screen coordinates against the EditText's
		// on-screen rectangle; for a field at (0,100)-(500,200), a tap at (250,300) clears focus
		// and hides the keyboard, while a tap at (250,150) leaves both alone.
		TouchListener touchListener = event ->
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				View v = BaseActivity.this.getCurrentFocus();

				if (v instanceof EditText)
				{
					Rect outRect = new Rect();
					v.getGlobalVisibleRect(outRect);

					if (!outRect.contains((int)event.getRawX(), (int)event.getRawY()))
					{
						v.clearFocus();
						InputMethodManager im =
								(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

						im.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}

			}
		};
		return touchListener;
	}

	/**
	 * Each call builds a new dispatcher that is added on the owner's ON_CREATE and removed on its
	 * ON_DESTROY, so it lives as long as that owner.
	 */
	public void bindLifecycle(@NonNull LifecycleOwner lifecycleOwner)
	{
		TouchListener touchListener = createTouchDispatcher();

		lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) ->
		{
			if (event == Lifecycle.Event.ON_CREATE)
			{
				addTouchListener(touchListener);
			}
			else if (event == Lifecycle.Event.ON_DESTROY)
			{
				removeTouchListener(touchListener);
			}
		});
	}

	/**
	 * The fragment back stack is popped first; the activity finishes only when that stack is empty
	 * and finish is true.
	 */
	public final void exitScreen(boolean finish) {
	    if (!navigationState.isBackStackEmpty()) {
	    	navigationState.popBackStack(false);
    	} else if (finish) {
			finish();
		}
	}

	/**
	 * Clearing the selected tag makes updateNavigationSelection fall back to index 0.
	 */
	public void refreshTabs() {
		tabManager.clearSelectedTag();
		updateNavigationSelection();
	}

	public abstract boolean usesDrawer();

	/** Opens the navigation drawer, where this activity has one (pages that draw their own app bar call it). */
	public void openNavDrawer() {
		if (navigationBar != null) {
			navigationBar.open();
		}
	}

	public void showVersion()
	{
		showVersionText((ViewGroup)null);
	}

	public void showVersionText(ViewGroup root)
	{
		// getIdentifier returns 0 for a missing id, so layouts without textViewVersion are left
		// unchanged.
		int versionId = getResources().getIdentifier("textViewVersion", "id", getPackageName());

		if (versionId > 0)
		{
			TextView versionView;


			// A null root searches the activity's own view hierarchy.
			if (root == null)
			{
				versionView = findViewById(versionId);
			}
			else
			{
				versionView = root.findViewById(versionId);
			}

			if (versionView != null)
			{
				versionView.setText(AppUtils.getFullVersionString());
				versionView.setVisibility(View.VISIBLE);
				versionView.setOnClickListener(new DevMenuClickListener(true));
			}
		}
	}

	public void removeTouchListener(TouchListener touchListener)
	{
		if (touchListeners != null)
		{
			touchListeners.remove(touchListener);
		}
	}

	public interface LanguageSettingsProvider {
		AppStatus getAppStatus();
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// attachBaseContext runs before onCreate, where the @Inject fields are filled, so the
		// AppStatus is fetched from an entry point on the incoming context instead of the
		// languageSettings field.
		LanguageSettingsProvider languageSettingsProvider = EntryPoints.entryPointOf(newBase, LanguageSettingsProvider.class);

		AppStatus languageSettings = languageSettingsProvider.getAppStatus();

		super.attachBaseContext(LocaleManager.applyLocale(newBase, languageSettings.getSupportedLanguages(), languageSettings.getDefaultLanguage()));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (touchListeners != null)
		{
			// Listeners only observe the event; the return value always comes from the superclass
			// dispatch.
			for (final TouchListener touchListener : touchListeners)
			{
				touchListener.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final void finish()
	{
		// Calls to finish(), including the one from onInitFailedEvent, go through this final
		// override, so canFinish can veto them and onBeforeFinish runs only when the activity
		// really finishes.
		if (canFinish())
		{
			onBeforeFinish();

			super.finish();
		}
	}

	@Override
	@Deprecated
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		tracker.addActivity(this);

		RequestCode code = RequestCode.getEnumForRequestCode(requestCode);

		// Only these request codes, UNDEFINED among them, are reposted on the EventBus as an
		// ActivityResultHolder; any other code only re-tracks the activity.
		if (code == RequestCode.MATCH_PROFILE || code == RequestCode.MATCH_CONNECTION
				|| code == RequestCode.ROUTING_GATE_PICKER_ACTIVIY || code == RequestCode.MATCH_PROFILE_PICTURE
				|| code == RequestCode.MATCH_PROFILE_INTERESTS || code == RequestCode.UNDEFINED) {
			EventBus.getDefault().post(new ActivityResultHolder(code, resultCode, data));
		}
	}

	@Override
	@CallSuper
	public void onBackPressed() {
		BaseFragment fragment = tracker.getNavigator();

		// The tracker's current navigator fragment can veto the back press.
		if (fragment != null && !fragment.isBackAllowed()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// super.onCreate dispatches context availability, which runs injectMembers, so the tracker
		// and Realm providers below are usable only after this call.
		super.onCreate(savedInstanceState);

		tracker.addActivity(this);

		realm = realmProvider.get();
		secondaryRealm = secondaryRealmProvider.get();

		// Only activities without the drawer get a NavigationBuilder, which setupToolbar later
		// attaches to the toolbar.
		if (!usesDrawer()) {
			DrawerConfig drawerConfig = createDrawer(savedInstanceState);

			drawerBuilder = new NavigationBuilder()
					.activity(this)
					.withConfig(drawerConfig)
					.withAccentColor(ColorValueIds.drawerBackground)
					.withSavedState(savedInstanceState);
		}

		Intent intent = getIntent();

		pageId = intent.getStringExtra("PageItem.pageId");

		PageItem page = getCurrentPage();

		if (isScreenPage(page)) {
			// Page callbacks are posted to the main looper so they run after the current lifecycle
			// method has returned.
			new Handler(Looper.getMainLooper()).post(page::onStart);
		}

		active = true;

		String targetId = intent.getStringExtra("PageItem.targetPageId");

		if (!Strings.isEmpty(targetId)) {
			// The extra is removed so a later read of this intent does not show the target again.
			intent.removeExtra("PageItem.targetPageId");

			PageItem target = pageStore.findPageItem(targetId);

			// A found target is shown as root only on a fresh start; after recreation the activity
			// stays if the target can still display and otherwise finishes, as it does for a
			// missing target, so a restored activity whose target's canDisplay() is false
			// finishes.
			if (target != null && (target.canDisplay() || savedInstanceState == null)) {
				if (savedInstanceState == null) {
					target.displayAsRootIn(null);
				}

				return;
			}

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Launchers registered at construction are unregistered before the superclass tears the
		// activity down.
		activityLauncher.unregister();
		forwardLauncher.unregister();

		untrack();

		super.onDestroy();

		PageItem page = getCurrentPage();

		if (isScreenPage(page)) {
			new Handler(Looper.getMainLooper()).post(page::onCreate);
		}

		// When onSaveInstanceState ran since the last onResume, pageStore.openPage is not called.
		if (!savedState) {
			pageStore.openPage(pageId);
		}

		// The Realms are closed last, after the page callback has been posted and openPage has
		// run.
		closeQuietly(realm);
		closeQuietly(secondaryRealm);
	}

	private void closeQuietly(Closeable closable) {
	    // A null argument is skipped, and an IOException from close is swallowed.
	    if (closable == null) {
	    	return;
		}

	    try {
	        closable.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Sticky, so an InitFailedEvent posted before this activity registers in onResume is still
	 * delivered and finishes it.
	 */
	@Subscribe(sticky = true)
	public void onInitFailedEvent(InitFailedEvent event) {
		finish();
	}

	private void untrack() {
		// The shared toolbar is read before removal and reset only if it is this activity's own,
		// so a toolbar another activity has set stays in place.
		Toolbar toolbar = tracker.getToolbar();

		tracker.removeActivity(this);

		if (toolbar == this.toolbar) {
			tracker.setToolbar(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		tracker.addActivity(this);

		String targetPageId = intent.getStringExtra("PageItem.targetPageId");
		// displayAsRoot chooses displayAsRootIn over displayPage; both extras are removed once
		// handled, and an unknown target id finishes the activity.
		boolean show = intent.getBooleanExtra("PageItem.displayAsRoot", false);

		if (!Strings.isEmpty(targetPageId)) {
			intent.removeExtra("PageItem.targetPageId");
			intent.removeExtra("PageItem.displayAsRoot");

			PageItem target = pageStore.findPageItem(targetPageId);

			if (target == null) {
				finish();
				return;
			}

			if (show) {
				target.displayAsRootIn(null);
			} else {
				target.displayPage(null);
			}
		}

		String newPageId = intent.getStringExtra("PageItem.pageId");

		// The page id changes only when one was already set: the old page goes to openPage, then
		// the new id (possibly null) is adopted; a null current id stays null.
		if (pageId != null && !pageId.equals(newPageId)) {
			pageStore.openPage(pageId);

			pageId = newPageId;
		}

		super.onNewIntent(intent);

		// setIntent makes getIntent return this newer intent from now on.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			BaseFragment fragment = tracker.getNavigator();

			// The home item is always consumed, even when the navigator vetoes leaving; other
			// items fall through with false.
			if (fragment == null || fragment.isBackAllowed()) {
				supportFinishAfterTransition();
			}

			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		untrack();
		super.onPause();

		// Pairs with the register call in onResume; EventBus rejects registering an already
		// registered subscriber, so the two must stay balanced.
		EventBus.getDefault().unregister(this);

		PageItem page = getCurrentPage();

		if (isScreenPage(page)) {
			new Handler(Looper.getMainLooper()).post(page::onPause);
		}

		active = false;
	}

	@Subscribe
	public void onRebubblePageItemsEvent(RebubblePageItemsEvent event) {
		if (navigationBar == null) {
			return;
		}

		// Works on a snapshot of the DrawerItem entries, each tag expected to be a page id string;
		// items whose tag is not a String or names no known page are skipped.
		List<IDrawerItem> items = RxStream.of(navigationBar.getItems()).filter(DrawerItem.class::isInstance).snapshot().toList();

		for (IDrawerItem node : items) {
			DrawerItem item = (DrawerItem) node;

			Object tag = item.getTag();

			if (!(tag instanceof String)) {
				continue;
			}

			// This local shadows the field pageId; the activity's own page does not change.
			String pageId = (String) tag;

			PageItem page = pageStore.findPageItem(pageId);

			if (page == null) {
				continue;
			}

			item.setBubbleText(page.getBubbleBadgeText());

			navigationBar.update(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.addActivity(this);
		// Resetting here means a later onDestroy without a new save calls pageStore.openPage.
		savedState = false;

		// Fails fast when onViewsReady was skipped, for example by an override that did not call
		// super.
		if (!afterViewsCalled) {
			throw new IllegalStateException("afterViews() in " + BaseActivity.class.getCanonicalName() + " never called");
		}

		EventBus.getDefault().register(this);

		int visibleTop = AppUtils.getVisibleTop();

		// Only positive values are passed on to setStatusCode.
		if (visibleTop > 0)
		{
			AppUtils.setStatusCode(visibleTop);
		}

		PageItem page = getCurrentPage();

		// A screen page that can no longer display finishes the activity instead of refreshing
		// title, navigation and banner.
		if (isScreenPage(page) && !page.canDisplay()) {
			finish();
		} else {
			updateTitle();

			tracker.setToolbar(toolbar);

			updateNavigationSelection();
			updateBanner(false);

			if (isScreenPage(page)) {
				new Handler(Looper.getMainLooper()).post(page::onResume);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		savedState = true;
	}

	public void updateNavigationSelection()
	{
		if (navigationBar == null || usesDrawer()) {
			return;
		}

		if (navigationBar == null) {
			return;
		}

		Object tag = tabManager.getSelectedTag();

		// The bar's items are replaced with a fresh list from the provider on every call.
		List<IDrawerItem> items = tabManager.get();

		navigationBar.setItems(items);

		int index = 0;

		if (tag != null) {
			for (int i = 0; i < items.size(); i++) {
				IDrawerItem item = items.get(i);

				if (tag.equals(item.getTag())) {
					// The selection index is the list position plus one, leaving 0 for no match: a
					// tag equal to the tag of items[2] selects 3, and a null or unmatched tag
					// selects 0.
					index = i + 1;
					break;
				}
			}
		}

		navigationBar.selectItem(index, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		tracker.addActivity(this);

		PageItem page = getCurrentPage();

		if (isScreenPage(page)) {
			new Handler(Looper.getMainLooper()).post(page::onStop);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		PageItem page = getCurrentPage();

		if (isScreenPage(page)) {
			new Handler(Looper.getMainLooper()).post(page::onFragmentReady);
		}
	}

	@Subscribe
	@CallSuper
	public void onTopicSwitchedEvent(TopicSwitchedEvent aEvent) {
		// Both Realms are closed and reopened from their providers; this only arrives while
		// resumed, and overrides must call super.
		closeQuietly(realm);
		closeQuietly(secondaryRealm);

		realm = realmProvider.get();
		secondaryRealm = secondaryRealmProvider.get();
	}

	@CallSuper
	@AfterViews
	protected void onViewsReady() {
		// Overrides must call super, or afterViewsCalled stays false and onResume throws.
		setupToolbar();

		afterViewsCalled = true;
	}

	public Toolbar findToolbar() {
		return findViewById(ViewIds.toolbar);
	}

	private void setupToolbar() {
		// Without a toolbar view nothing is set up and navigationBar stays null.
		toolbar = findToolbar();

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			ActionBar actionBar = getSupportActionBar();

			if (usesDrawer()) {
				// Drawer activities get the up button, with the footer icon res as navigation icon
				// when it is not 0.
				actionBar.setDisplayHomeAsUpEnabled(true);

				if (appConfig.getFooterIconRes() != 0) {
					toolbar.setNavigationIcon(appConfig.getFooterIconRes());
				}
			} else {
				List<IDrawerItem> items = tabManager.get();

				navigationBar = drawerBuilder
						.attachTo(toolbar)
						.withItems(items.toArray(new IDrawerItem[0]))
						.withProvider(tabManager)
						.build();

				// Index 0 matches the no-selection value used by updateNavigationSelection.
				navigationBar.selectItem(0, false);


				if (appConfig.getHeaderIconRes() != 0) {
					toolbar.setNavigationIcon(appConfig.getHeaderIconRes());
				}
			}
		}
	}

	protected int getTitleResId() {
		return StringIds.appTitle;
	}

	private void updateTitle() {
		if (toolbar == null) {
			return;
		}

		// A non-null override string wins over the resource id from getTitleResId.
		if (getTitleOverride() != null) {
			toolbar.setTitle(getTitleOverride());
		} else {
			toolbar.setTitle(getTitleResId());
		}
	}

	private DrawerConfig createDrawer(Bundle savedInstanceState) {
		Resources resources = getResources();

		// getIdentifier yields 0 for a missing drawable, so Math.max picks whichever exists; with
		// ids 0 and 512 it uses 512, and with neither it is 0 and the plain drawer colour is used.
		int headerResId = Math.max(
				resources.getIdentifier("drawer_header", "drawable", getPackageName()),
				resources.getIdentifier("drawer_header_statusbar", "drawable", getPackageName())
		);

		Drawable background = headerResId > 0
				? resources.getDrawable(headerResId)
				: new ColorDrawable(getResources().getColor(ColorValueIds.drawerBackground));

		boolean backArrow = appConfig.isShowNewsletter();
		boolean statusBar = appConfig.isShowRefresh();

		// The backArrow flag also selects the compact header icon.
		int res = backArrow ? MainResourceIds.compactHeaderIcon : MainResourceIds.headerIcon;

		return new DrawerConfigBuilder().activity(this)
				.withBackArrow(backArrow).withIconRes(res)
				.withHeader(background).withSavedState(savedInstanceState)
				.withStatusBar(statusBar).build();
	}

	/** The view that holds the activity's content (android.R.id.content). */
	public View getContentRoot() {
		return findViewById(android.R.id.content);
	}

	protected void updateBanner(boolean force)
	{
		// Without force the banner is created only once; with force an existing one is removed
		// from rootLayout and replaced, and both paths need useBanner and a rootLayout view,
		// otherwise nothing changes.
		if (bannerView == null || force)
		{
			ViewGroup parent = findViewById(ViewIds.rootLayout);

			if (useBanner && parent != null)
			{
				if (bannerView != null)
				{
					parent.removeView(bannerView);

					bannerView = null;
				}

				bannerView = bannerProvider.get().createView(parent);
			}
		}
	}
}
