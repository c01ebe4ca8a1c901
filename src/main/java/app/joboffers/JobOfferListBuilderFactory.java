/*
 * Creates a JobOfferListBuilder around the given JobOfferList provider.
 */
package app.joboffers;

import javax.inject.Provider;

public final class JobOfferListBuilderFactory implements e8.e {
  public static JobOfferListBuilder newInstance(Provider<JobOfferList> provider) {
    return new JobOfferListBuilder(provider);
  }
}
