/*
 * Creates builders for WebViewPageItem from either a news item or a URL. Both inner builders share
 * the factory's single WebViewPageItem provider. forNewsItem or forUrl fills in the builder's
 * private source field before returning it. Each build copies the source, the share-button flag
 * and, for URLs, an optional files-folder prefix into the arguments of a fresh page item.
 */
package app.pageitems;

import androidx.annotation.NonNull;

import app.news.NewsItem;
import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class WebViewPageItemFactory {

    /**
     * Handed to every builder this factory creates, and set once by the constructor.
     */
    private Provider<WebViewPageItem> provider;

    public class NewsItemWebViewBuilder extends PageItemBuilder<NewsItemWebViewBuilder, WebViewPageItem> {

        NewsItemWebViewBuilder(@NotNull Provider<WebViewPageItem> provider) {
            super(provider);
        }

        @NonNull
        @Override
        public WebViewPageItem build() {
            WebViewPageItem webViewPageItem = super.build();
            // Reads the id and url from newsItem, which must be non-null by this point or build
            // throws.
            webViewPageItem.setNewsItemId(newsItem.getRealmId());
            webViewPageItem.setUrl(newsItem.getUrl());
            webViewPageItem.setShowShareButton(showShareButton);
            return webViewPageItem;
        }

        private NewsItem newsItem;
        /**
         * Defaults to false, so false is stored unless setShowShareButton is called.
         */
        private boolean showShareButton;

        public NewsItemWebViewBuilder setShowShareButton(boolean showShareButton) {
            this.showShareButton = showShareButton;
            return this;
        }
    }

    public class WebViewUrlBuilder extends PageItemBuilder<WebViewUrlBuilder, WebViewPageItem> {

        WebViewUrlBuilder(@NotNull Provider<WebViewPageItem> provider) {
            super(provider);
        }

        @NonNull
        @Override
        public WebViewPageItem build() {
            WebViewPageItem webViewPageItem = super.build();
            webViewPageItem.setUrl(fromFilesDir ? "file://" + AppUtils.getFilesPath() + url : url);
            webViewPageItem.setShowShareButton(showShareButton);
            return webViewPageItem;
        }

        private String url;
        private boolean showShareButton;
        /**
         * Starts false and can only be switched on, never back off.
         */
        private boolean fromFilesDir;

        public WebViewUrlBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewUrlBuilder withTitle(String title) {
            // Delegates to the base setter, typed to return this builder for chaining.
            return setTitle(title);
        }

        public WebViewUrlBuilder withTitleRes(int titleRes) {
            return setTitleRes(titleRes);
        }

        /** The url names a file in the app's files folder (a downloaded page). */
        public WebViewUrlBuilder fromFilesDir() {
            this.fromFilesDir = true;
            return this;
        }
    }

    @Inject
    WebViewPageItemFactory(Provider<WebViewPageItem> provider) {
        this.provider = provider;
    }

    public NewsItemWebViewBuilder forNewsItem(NewsItem newsItem) {
        NewsItemWebViewBuilder builder = new NewsItemWebViewBuilder(provider);
        // The enclosing class may set the inner builder's private field directly, so there is no
        // public setter for newsItem.
        builder.newsItem = newsItem;
        return builder;
    }

    public WebViewUrlBuilder forUrl(String url) {
        WebViewUrlBuilder builder = new WebViewUrlBuilder(provider);
        // withUrl can still replace this url later, before build.
        builder.url = url;
        return builder;
    }
}
