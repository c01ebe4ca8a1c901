package app.scanning;

import app.di.Factory;

public final class QrScannerHomePageFactory implements Factory {
  /**
   * Creates the page without injection; it takes no dependencies.
   */
  public static QrScannerHomePage newInstance() {
    return new QrScannerHomePage();
  }
}
