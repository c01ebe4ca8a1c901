package app.organization;

import app.di.Factory;

import javax.inject.Provider;

/**
 * Public static entry point to the package-private injected constructor.
 */
public final class OrganizationListBuilderFactory implements Factory {
  public static OrganizationListBuilder newInstance(Provider<OrganizationList> provider) {
    return new OrganizationListBuilder(provider);
  }
}
