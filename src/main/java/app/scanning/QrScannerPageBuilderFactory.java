/*
 * Creates a QrScannerPageBuilder directly from the given QrScannerPage provider.
 */
package app.scanning;

import e8.e;

import javax.inject.Provider;

public final class QrScannerPageBuilderFactory implements e {
  public static QrScannerPageBuilder newInstance(Provider<QrScannerPage> itemProvider) {
    return new QrScannerPageBuilder(itemProvider);
  }
}
