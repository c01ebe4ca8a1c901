/*
 * Web page fragment for an info page that adds sharing, a sponsor splash banner and, for page id
 * "solrarix", extra hall-plan menu entries. onCreate reads the route arguments: a ShareContext
 * looked up in Realm by id, and the page title. The share button is shown only when that lookup
 * produced a context, and trackShare sends its label and venue with the page item's tracking
 * parameters. The splash helper is built in onCreateView and then started, stopped and destroyed
 * in onStart, onStop and onDestroyView, so those callbacks depend on the view having been created
 * first.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.pages.PageItem;
import app.realm.ShareContext;
import app.res.AppSettings;
import core.R;
import app.runtime.ActivityTracker;
import app.share.ShareManager;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.JavascriptBridge;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import banner.BannerHelper;
import banner.BannerPlace;

import javax.inject.Inject;

/**
 * 信息页网页片段，支持分享、赞助商闪屏和展厅平面图菜单
 */
public class HallPlanFragment extends HiltWebPageBase {

	/**
	 * Stays null when the route has no shareContextId or no matching Realm record; the share
	 * button is hidden in that case, which keeps trackShare from reading it.
	 */
	private ShareContext shareContext;
	private String pageTitle2;

	@Inject protected ActivityTracker activityProvider;
	@Inject protected AppSettings featureFlags;
	@Inject protected ShareManager trackingHelper;
	@Inject protected SponsorBannerProvider contentRepository;
	/**
	 * Created in showSponsorSplash and driven by the lifecycle callbacks below.
	 */
	private BannerHelper sponsorSplash;

	/**
	 * 显示赞助商闪屏
	 */
	private void showSponsorSplash(View rootView, String pageId) {
		// The helper is built even when createSplashBannerPlace returns null, so start, stop and
		// destroy still have an object; only showSplash is skipped.
		BaseActivity activity = activityProvider.getCurrentActivity();

		// The place key embeds the page id, e.g. "solrarix" gives
		// "infopage_solrarix_SponsorSplashscreen"; a null id yields
		// "infopage_null_SponsorSplashscreen".
		BannerPlace settings = contentRepository.createSplashBannerPlace("infopage_" + pageId + "_SponsorSplashscreen");

		// make sponsor splash
		sponsorSplash = BannerHelper.builder()
				.activity(activity)
				.provider(contentRepository)
				.build();

		// show sponsor splash
		if (settings != null)
			sponsorSplash.showSplash(settings);
	}

	@Override
	protected CharSequence getPageTitle() {
		return pageTitle2;
	}

	@Override
	protected void setupWebView(View view) {
		super.setupWebView(view);
		// Exposes a JavascriptBridge to the page's scripts under the global name android.
		webView.addJavascriptInterface(new JavascriptBridge(), "android");
	}

	@Override
	protected void trackShare() {

		// Without a matching page item, a new empty TrackingParams is sent instead.
		PageItem pageItem = findPageItem();

		// get tracking params
		TrackingParams trackingParams = pageItem != null ? pageItem.getTracking() : new TrackingParams();

		trackingHelper.shareText(shareContext.label, shareContext.venue, trackingParams);
	}

	@Override
	protected void onPageFinished() {
		super.onPageFinished();

		// set color for ".ci" css class
		String color = AppUtils.colorToHex(AppUtils.resColor(R.color.state_status_title_primary));
		// The script overwrites the element with id ci-style so the page's .ci class takes the
		// app's primary status title color, giving '.ci { color: <hex>; }'.
		String js = "document.getElementById('ci-style').innerHTML = '.ci { color: " + color + "; }';";

		// The null callback discards whatever the script returns.
		webView.evaluateJavascript(js, null);
	}

	/*---------------------------------------------------------------------------------*
	 *                                                               ... lifecycle ...
	 *---------------------------------------------------------------------------------*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get share context from route arguments
		String shareContextId = getArguments().getString("shareContextId");
		// Without an id the Realm query is skipped and shareContext stays null.
		if (shareContextId != null) {
			// findFirst gives the first record whose realmId matches, or null when none does.
			shareContext = hostActivity.getRealm().where(ShareContext.class).equalTo("realmId", shareContextId).findFirst();
		}

		// set page title from route arguments
		pageTitle2 = getArguments().getString("pi_pageTitle");

		// Tell the fragment that we want to setup options menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Set before the superclass builds the menu, since the superclass decides on the share
		// item from this flag.
		showShareButton = shareContext != null;

		// show share button (from super class)
		super.onCreateOptionsMenu(menu, inflater);

		// hall plan menu items
		if ("solrarix".equals(getArguments().getString("PageItem.pageId"))) {

			// Adds the solrarix menu; inner_map is made visible only when the landing setting is
			// on.
			AppUtils.reinflateMenu(menu, inflater, R.menu.menu_solrarix);

			if (featureFlags.isShowLanding()) menu.findItem(R.id.inner_map).setVisible(true);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// show sponsor splash on top of pages
		String pageId = getArguments().getString("PageItem.pageId");
		// The splash is set up after the superclass has created the web view hierarchy.
		showSponsorSplash(view, pageId);

		return view;
	}
	@Override
	public void onDestroyView() {
		// Destroyed before the superclass tears the view down.
		sponsorSplash.destroy();
		super.onDestroyView();
	}

	/**
	 * Each recognised item opens a page and consumes the click; anything else returns false so
	 * other handlers can act on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// go to hall plan
		if (item.getItemId() == R.id.hall_map) {
			pageManager.getAnalytics().withSortMode(HallLinkCellManager.NavigationTarget.SOLRARIX).build().open();
			return true;
		}

		// go to hall plan inner map
		if (item.getItemId() == R.id.inner_map) {
			pageManager.getMediaPlayer().withCellMode(ExhibitorCellManager.CellMode.SOLRARIX_WHEREAMI).build().open();
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// start sponsor splash
		sponsorSplash.start();
	}

	@Override
	public void onStop() {
		super.onStop();

		// hide sponsor splash
		sponsorSplash.stop();
		// Each onStop both stops and clears the helper; onStart starts it again.
		sponsorSplash.clear();
	}

}
