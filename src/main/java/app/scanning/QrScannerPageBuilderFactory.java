package app.scanning;

import app.di.Factory;

import javax.inject.Provider;

public final class QrScannerPageBuilderFactory implements Factory {
  /**
   * Creates the builder without injection, passing the page provider through.
   */
  public static QrScannerPageBuilder newInstance(Provider<QrScannerPage> itemProvider) {
    return new QrScannerPageBuilder(itemProvider);
  }
}
