/*
 * Creates a QrScannerHomePage by calling its constructor directly.
 */
package app.scanning;

import e8.e;

public final class QrScannerHomePageFactory implements e {
  public static QrScannerHomePage newInstance() {
    return new QrScannerHomePage();
  }
}
