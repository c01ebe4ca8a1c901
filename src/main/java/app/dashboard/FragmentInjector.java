package app.dashboard;

/**
 * Injects {@link CommunicationCenterDashboardFragment} instances.
 */
public interface FragmentInjector {

    /**
     * Injects an instance {@link CommunicationCenterDashboardFragment}.
     */
    void injectFragment(CommunicationCenterDashboardFragment fragment);}
