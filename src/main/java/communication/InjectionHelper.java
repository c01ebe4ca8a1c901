package communication;

import app.fenronix.page.FenroNixPageObserver;
import app.fenronix.page.FenroNixPageReader;
import app.fenronix.page.FenroNixPageWriter;
import app.res.AppSettings;
import app.sponsor2.SponsorBannerProvider;
import de.JalveVelManager;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;

/**
 * Static field setters for FenroNixFragment. Each writes exactly one field and does no
 * check, so a null argument is stored as given. The parameter names do not match the field names,
 * so go by the field each method writes.
 */
public final class InjectionHelper {
    public static void injectSettings(
            FenroNixFragment target,
            JalveVelManager settings
    ) {
        target.jalveVelManager = settings;
    }

    public static void injectTracker(FenroNixFragment target, AppSettings analytics) {
        target.appSettings = analytics;
    }

    public static void injectEventBus(
            FenroNixFragment target,
            FenroNixPageWriter eventBus
    ) {
        target.setFenroNixLastActivePage = eventBus;
    }

    public static void injectRepository(
            FenroNixFragment target,
            FenroNixPageObserver repository
    ) {
        target.observeFenroNixLastActivePage = repository;
    }

    /**
     * The logger parameter is a PreferenceStore2 and is stored in the tools field.
     */
    public static void injectLogger(FenroNixFragment target, PreferenceStore2 logger) {
        target.tools = logger;
    }

    public static void injectViewModel(
            FenroNixFragment target,
            FenroNixPageReader viewModel
    ) {
        target.getFenroNixLastActivePage = viewModel;
    }

    public static void injectNavigator(FenroNixFragment target, SponsorBannerProvider navigator) {
        target.bannerHandler = navigator;
    }
}
