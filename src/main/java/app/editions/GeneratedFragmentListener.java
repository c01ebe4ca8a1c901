/*
 * Callback interface that passes a GeneratedArticleFragment to a listener.
 */
package app.editions;

public interface GeneratedFragmentListener {
	void onFragmentGenerated(GeneratedArticleFragment fragment);
}
