/*
 * Shows one article in a WebView and drives the article's options menu. onCreate looks up the
 * article by articleId through a repository built on the host activity's two Realms. setupWebView
 * then loads articleUrl at the saved text-zoom percentage and subscribes to EventBus. Menu actions
 * can close the page, record a favorite toggle and reload the URL with a rewritten fav parameter,
 * step the font size by 20 percent, or share baseUrl plus the article's share path. The repository
 * stays open until onDestroy, while the EventBus subscription ends in onDestroyView.
 */
package app.editions;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.article.Article;
import app.article.ArticleRepository;
import app.events.ArticleFontSizeChangedEvent;
import app.res.MenuIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.share.ShareManager;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.util.Date;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.data.SyncMarker;

/**
 * Page displaying an article.
 */
@EFragment(resName = "fragment_article")
public class ArticleFragment extends HiltFragmentBase {

	@ViewById(resName = "webview")
	protected WebView webView;

	@ViewById(resName = "progress_bar")
	ProgressBar progressBar;


	@Inject
	public String baseUrl;
	@Inject
	protected ShareManager tracker;
	@FragmentArg
	String articleId;
	@FragmentArg
	String articleUrl;

	/**
	 * Set in onCreate and read by the tracking, favorite and share code, so those paths depend on
	 * onCreate having run.
	 */
	private Article articleController;
	private ArticleRepository articleComponent;


	private void configureWebView() {
		webView.setClickable(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);

		webView.setWebViewClient(new ArticleWebViewClient());
	}

	/**
	 * The font size is a text-zoom percent kept in preferences, default 100. Starting from 100,
	 * steps of 20 go 100, 120 ... 200. At 200 the increase item is hidden, and at 100 the decrease
	 * item is hidden.
	 */
	private boolean canIncreaseFontSize() {
		return AppUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) < 200;
	}

	private boolean canDecreaseFontSize() {
		return AppUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) > 100;
	}

	private void updateFontSizeMenu(Menu menu) {
		menu.findItem(ResourceIdsPrimary.font_size_increase).setVisible(canIncreaseFontSize());
		menu.findItem(ResourceIdsPrimary.font_size_decrease).setVisible(canDecreaseFontSize());
	}

	private TrackingParams createTrackingEvent() {
		return new TrackingParams(
			AnalyticsTracker.PageKind.ARTICLE_DETAILS.toString(),
			AnalyticsTracker.ScreenType.DETAILS.toString(),
			AnalyticsTracker.ContentType.ARTICLE.toString(),
			null,
			articleController.getTrackingId(),
			articleController.getTrackingTitle()
		);
	}

	/**
	 * Applies no bounds itself; the range holds only because updateFontSizeMenu hides the item
	 * that would leave it. Example: 180 + 20 stores 200, and the posted event reaches
	 * onArticleFontSizeChangedEvent, which sets the new zoom.
	 */
	private void changeFontSize(int offset) {
		int newFontSize = AppUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) + offset;
		AppUtils.getPreferences().edit().putInt("magazine_articleFontSizePercent", newFontSize).apply();
		EventBus.getDefault().post(new ArticleFontSizeChangedEvent(newFontSize));
	}

	/**
	 * The write runs inside a transaction on the secondary Realm because it changes the
	 * ScheduleEntry that insert returns for articleController; the given value goes to setEnabled.
	 */
	private void updateFavorite(final boolean isFavorite) {
		final ArticleFragment self = this;
		hostActivity.getSecondaryRealm().executeTransaction((r) -> {
			ScheduleEntry s = self.articleComponent.insert(self.articleController);
			s.setEnabled(isFavorite);
		});
	}

	@Override
	protected CharSequence getPageTitle() {
		return "";
	}

	/**
	 * Runs once the views are bound. The zoom is read here, so a reopened article starts at the
	 * last saved size. The register call pairs with the unregister in onDestroyView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void setupWebView() {
		configureWebView();

		WebSettings webSettings = webView.getSettings();
		webSettings.setTextZoom(AppUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100));
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		webView.loadUrl(articleUrl);

		EventBus.getDefault().register(this);

		Log.d("onCreateView", articleId);
	}

	public void onPaused() {
	}

	/**
	 * Every resume sets the entry enabled and reports a screen view built from the article's
	 * tracking id and title.
	 */
	public void onResumed() {
		updateFavorite(true);

		AnalyticsTracker.getInstance().trackScreenView(createTrackingEvent());
	}

	@Subscribe
	public void onArticleFontSizeChangedEvent(ArticleFontSizeChangedEvent size) {
		webView.getSettings().setTextZoom(size.getFontSizePercent());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		articleComponent = ArticleRepository.builder()
			.withRealm(hostActivity.getRealm())
			.withRealmDefault(hostActivity.getSecondaryRealm())
			.build();
		// articleId must be set before this line; GeneratedArticleFragment reads it from the
		// arguments before calling super.onCreate.
		articleController = articleComponent.findArticle(articleId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuIds.main, menu);
		inflater.inflate(MenuIds.article, menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the repository opened in onCreate; articleComponent must not be used after this.
		articleComponent.close();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventBus.getDefault().unregister(this);

		Log.d("onDestroyView", articleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIdsPrimary.close_article) {
			// Clearing the enabled flag before finish leaves the entry disabled when the page is
			// closed through this item.
			updateFavorite(false);

			hostActivity.finish();
			return true;
		} else if (item.getItemId() == ResourceIdsPrimary.toggle_favorite) {
			ScheduleEntry s = articleComponent.insert(articleController);
			hostActivity.getSecondaryRealm().executeTransaction((r) -> {
				s.setTrigger(new SyncMarker(new Date().getTime(), s.isPending()));
			});

			// The trigger gets the current time and the entry's pending state, and that same state
			// is written into every fav parameter. Example: for a pending entry, fav=false becomes
			// fav=true and the page reloads.
			articleUrl = articleUrl.replaceAll("fav=(true|false)", "fav=" + s.isPending());
			webView.loadUrl(articleUrl);
			return true;
		} else if (item.getItemId() == ResourceIdsPrimary.font_size_increase) {
			changeFontSize(20);
			return true;
		} else if (item.getItemId() == ResourceIdsPrimary.font_size_decrease) {
			changeFontSize(-20);
			return true;
		} else if (item.getItemId() == ResourceIdsPrimary.share_article) {

			// Shared text is baseUrl followed by the article's share path, sent with the same
			// tracking data as the screen view.
			String text = baseUrl + articleController.getSharePath();
			tracker.shareText(null, text, createTrackingEvent());

			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		onPaused();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The toggle title follows the entry's pending state: pending shows the remove label,
		// otherwise the add label. The font items are refreshed each time the menu is prepared.
		ScheduleEntry s = articleComponent.insert(articleController);
		MenuItem mb = menu.findItem(ResourceIdsPrimary.toggle_favorite);
		if (s.isPending()) {
			mb.setTitle(StringIds.remove_favorite);
		} else {
			mb.setTitle(StringIds.add_favorite);
		}
		updateFontSizeMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumed();
	}

	/**
	 * Shows the progress bar while a page loads and hides it when loading ends. The null checks
	 * cover callbacks that arrive after the view references are cleared.
	 */
	private class ArticleWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			View progressBar = ArticleFragment.this.progressBar;
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			View progressBar = ArticleFragment.this.progressBar;
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
