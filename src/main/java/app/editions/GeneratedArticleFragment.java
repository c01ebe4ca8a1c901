/*
 * A concrete ArticleFragment that wires arguments and views by hand. onCreate reads articleId and
 * articleUrl from the arguments before ArticleFragment.onCreate needs them. onCreateView inflates
 * the article layout when the parent supplies none. onViewCreated fires the view-changed notifier,
 * whose callback looks up the WebView and progress bar and then runs setupWebView. onDestroyView
 * drops those references, and ArticleFragmentBuilder creates instances with the matching argument
 * keys.
 */
package app.editions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedArticleFragment extends HiltChildFragment
	implements HasViews, OnViewChangedListener {
	private View rootView;

	public static ArticleFragmentBuilder newBuilder() {
		return new ArticleFragmentBuilder();
	}

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onViewChanged(HasViews hasViews) {
		webView = (WebView) hasViews.internalFindViewById(ResourceIdsPrimary.webview);
		progressBar = (ProgressBar) hasViews.internalFindViewById(ResourceIdsPrimary.progress_bar);
		setupWebView();
	}

	private void initInjection(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		loadArguments();
	}

	private void loadArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves the field unchanged, which is null on a fresh instance. The
			// keys must match those written by ArticleFragmentBuilder.
			if (bundle.containsKey("articleId")) {
				articleId = bundle.getString("articleId");
			}
			if (bundle.containsKey("articleUrl")) {
				articleUrl = bundle.getString("articleUrl");
			}
		}
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups made then yield
		// null views.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier makes the listener registered in initInjection land
		// on viewChangedNotifier. The previous notifier is restored afterwards, so other fragments
		// keep theirs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
		initInjection(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(MainResourceIds.fragment_article, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the parent's teardown. ArticleWebViewClient null-checks progressBar because
		// it is cleared here while page callbacks may still arrive.
		rootView = null;
		webView = null;
		progressBar = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewChangedNotifier.notifyViewChanged(this);
	}

	/**
	 * Collects arguments in the builder's args bundle; build attaches them to a new
	 * GeneratedArticleFragment and returns it typed as ArticleFragment.
	 */
	public static class ArticleFragmentBuilder extends FragmentBuilder<ArticleFragmentBuilder, ArticleFragment> {
		@Override
		public ArticleFragment build() {
			ArticleFragment fragment_ = new GeneratedArticleFragment();
			fragment_.setArguments(args);
			return fragment_;
		}

		public ArticleFragmentBuilder withArticleId(String articleId
		) {
			args.putString("articleId", articleId);
			return this;
		}

		public ArticleFragmentBuilder withArticleUrl(String articleUrl
		) {
			args.putString("articleUrl", articleUrl);
			return this;
		}
	}
}
