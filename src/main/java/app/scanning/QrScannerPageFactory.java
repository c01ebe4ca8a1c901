package app.scanning;

import app.di.Factory;

public final class QrScannerPageFactory implements Factory {
  /**
   * Creates the page without injection; it takes no dependencies.
   */
  public static QrScannerPage newInstance() {
    return new QrScannerPage();
  }
}
