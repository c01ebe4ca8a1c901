/*
 * Single-method callback whose one argument is a NewsStoriesFragment.
 */
package app.ui;

public interface DataListener {

    void onEvent(NewsStoriesFragment event);
}
