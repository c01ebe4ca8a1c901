package app.ui;

/**
 * Member injection for NewsItemStoryFragment, one of the fragment interfaces the generated component implements.
 */
public interface DetailFragmentInjector {
    void injectDetailFragment(NewsItemStoryFragment newsItemStoryFragment);
}
