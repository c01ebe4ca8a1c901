/*
 * Creates an OrganizationRequestBuilder from a page-item provider through a static method, and
 * each call returns a new builder.
 */
package organization.detail;

import e8.e;

import javax.inject.Provider;

public final class OrganizationRequestBuilderFactory implements e {
  public static OrganizationRequestBuilder newInstance(Provider<OrganizationDetailPageItem> pageRequestProvider) {
    return new OrganizationRequestBuilder(pageRequestProvider);
  }
}
