/*
 * Gets QrCodePageItem from the injected provider and adds no settings beyond PageItemBuilder.
 */
package app.communication

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class QrCodePageItemBuilder @Inject constructor(pageItemProvider: Provider<QrCodePageItem>) :
    PageItemBuilder<QrCodePageItemBuilder, QrCodePageItem>(pageItemProvider)
