/*
 * Creates a QrScannerPage by calling its constructor directly.
 */
package app.scanning;

import e8.e;

public final class QrScannerPageFactory implements e {
  public static QrScannerPage newInstance() {
    return new QrScannerPage();
  }
}
