/*
 * Static setters that each assign one dependency to a CommunicationCenterFragment field. Method
 * and parameter names often differ from the field they fill: injectTracker stores AppSettings in
 * appSettings, and injectNavigator stores the banner provider in bannerHandler.
 */
package communication;

import app.fenronix.page.CommunicationCenterPageObserver;
import app.fenronix.page.CommunicationCenterPageReader;
import app.fenronix.page.CommunicationCenterPageWriter;
import app.res.AppSettings;
import app.sponsor2.SponsorBannerProvider;
import de.TeamInvitationManager;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;

public final class InjectionHelper {
    public static void injectSettings(
            CommunicationCenterFragment target,
            TeamInvitationManager settings
    ) {
        target.teamInvitationManager = settings;
    }

    public static void injectTracker(CommunicationCenterFragment target, AppSettings analytics) {
        target.appSettings = analytics;
    }

    public static void injectEventBus(
            CommunicationCenterFragment target,
            CommunicationCenterPageWriter eventBus
    ) {
        // The writer goes into setCommunicationCenterLastActivePage, which is a field despite its
        // name.
        target.setCommunicationCenterLastActivePage = eventBus;
    }

    public static void injectRepository(
            CommunicationCenterFragment target,
            CommunicationCenterPageObserver repository
    ) {
        target.observeCommunicationCenterLastActivePage = repository;
    }

    /**
     * The PreferenceStore2 passed as logger is stored in tools.
     */
    public static void injectLogger(CommunicationCenterFragment target, PreferenceStore2 logger) {
        target.tools = logger;
    }

    public static void injectViewModel(
            CommunicationCenterFragment target,
            CommunicationCenterPageReader viewModel
    ) {
        // The reader is stored in the field getCommunicationCenterLastActivePage.
        target.getCommunicationCenterLastActivePage = viewModel;
    }

    public static void injectNavigator(CommunicationCenterFragment target, SponsorBannerProvider navigator) {
        target.bannerHandler = navigator;
    }
}
