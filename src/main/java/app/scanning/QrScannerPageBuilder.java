/*
 * Builder for QrScannerPage that takes pages from the injected provider and supplies the localized
 * scanner title as the default title.
 */
package app.scanning;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class QrScannerPageBuilder extends PageItemBuilder<QrScannerPageBuilder, QrScannerPage> {

    @Inject
    QrScannerPageBuilder(Provider<QrScannerPage> itemProvider) {
        super(itemProvider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.qr_scanner_page_title);
    }

    @NonNull
    @Override
    public QrScannerPage build() {
        // Adds only the @NonNull annotation; the building itself is left to PageItemBuilder.
        return super.build();
    }

}
