/*
 * Static factory that wraps a DataUpdateScreen provider in a new DataUpdateScreenProvider.
 */
package app.pages;

import javax.inject.Provider;

public final class DataUpdateScreenProviderFactory implements e8.e {
  public static DataUpdateScreenProvider newInstance(Provider<DataUpdateScreen> screenProvider) {
    return new DataUpdateScreenProvider(screenProvider);
  }
}
