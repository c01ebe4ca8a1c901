/*
 * Callback interface that hands an ArticleFragment to a listener.
 */
package app.editions;

public interface ArticleListener {
	void onArticleAttached(ArticleFragment articleFragment);
}
