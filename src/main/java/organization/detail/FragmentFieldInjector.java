/*
 * Writes the view-model factory straight into an OrganizationDetailPageFragment's field through a
 * static setter that performs no checks, so a null value is stored as given.
 */
package organization.detail;

public final class FragmentFieldInjector {
    public static void setManager(
            OrganizationDetailPageFragment instance,
            OrganizationDetailPageViewModel.OrganizationPageViewModelFactory organizationPageViewModelFactory) {
        instance.organizationPageViewModelFactory = organizationPageViewModelFactory;
    }
}
