package app.ui;

/**
 * Member injection for WebPageFragment, one of the fragment interfaces the generated component implements.
 */
public interface WebPageFragmentInjector {
    void injectWebPageFragment(WebPageFragment webPageFragment);
}
