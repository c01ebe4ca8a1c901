/*
 * Each call hands the QrScannerHomePage provider to a new TicketGuardPageBuilder's constructor.
 */
package app.scanning;

import e8.e;

import javax.inject.Provider;

public final class TicketGuardPageBuilderFactory implements e {
  public static TicketGuardPageBuilder newInstance(Provider<QrScannerHomePage> itemProvider) {
    return new TicketGuardPageBuilder(itemProvider);
  }
}
