package app.scanning;

import e8.e;

import javax.inject.Provider;

public final class SyviRiaPageBuilderFactory implements e {
  /**
   * Creates the builder without injection, passing the page provider through.
   */
  public static SyviRiaPageBuilder newInstance(Provider<QrScannerHomePage> itemProvider) {
    return new SyviRiaPageBuilder(itemProvider);
  }
}
