package organization.detail;

/**
 * Declares the single entry point that injects dependencies into an
 * OrganizationDetailPageFragment.
 */
public interface FragmentInjectorComponent {
    void inject(OrganizationDetailPageFragment organizationDetailPageFragment);
}
