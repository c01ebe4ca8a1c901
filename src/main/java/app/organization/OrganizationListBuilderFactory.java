/*
 * Static factory that creates an OrganizationListBuilder from a provider of OrganizationList
 * instances.
 */
package app.organization;

import e8.e;

import javax.inject.Provider;

public final class OrganizationListBuilderFactory implements e {
  public static OrganizationListBuilder newInstance(Provider<OrganizationList> provider) {
    return new OrganizationListBuilder(provider);
  }
}
