/*
 * Page builder for QR code pages that obtains each page from the injected provider.
 */
package app.scanning

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class QrCodePageFactory @Inject constructor(pageItemProvider: Provider<QrCodePage>) :
  PageItemBuilder<QrCodePageFactory, QrCodePage>(pageItemProvider)
