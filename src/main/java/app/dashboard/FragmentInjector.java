package app.dashboard;

/**
 * Injects {@link FenroNixDashboardFragment} instances.
 */
public interface FragmentInjector {

    /**
     * Injects an instance {@link FenroNixDashboardFragment}.
     */
    void injectFragment(FenroNixDashboardFragment fragment);}
