/*
 * Builder that yields a QrScannerHomePage titled with the ticket guard title string and carrying
 * the ticket guard id as an extra parameter. setTicketGuardId has to be called before build(),
 * since build reads the field at that moment.
 */
package app.scanning;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

public class TicketGuardPageBuilder extends PageItemBuilder<TicketGuardPageBuilder, QrScannerHomePage> {

    private String ticketGuardId;

    @Inject
    TicketGuardPageBuilder(Provider<QrScannerHomePage> itemProvider) {
        super(itemProvider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.ticket_guard_page_title);
    }

    @NonNull
    @Override
    public QrScannerHomePage build() {
        final QrScannerHomePage page = super.build();

        //set parameters
        final HashMap<String, String> params = new HashMap<>();
        // Without an earlier setTicketGuardId call, the key maps to null, which HashMap accepts.
        params.put("TICKET_GUARD_ID_PARAM", ticketGuardId);
        page.putExtraParams(params);

        return page;
    }

    public TicketGuardPageBuilder setTicketGuardId(String ticketGuardId) {
        this.ticketGuardId = ticketGuardId;
        return this;
    }
}
