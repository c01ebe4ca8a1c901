package app.scanning;

import app.di.Factory;

import javax.inject.Provider;

public final class SyviRiaPageBuilderFactory implements Factory {
  /**
   * Creates the builder without injection, passing the page provider through.
   */
  public static SyviRiaPageBuilder newInstance(Provider<QrScannerHomePage> itemProvider) {
    return new SyviRiaPageBuilder(itemProvider);
  }
}
