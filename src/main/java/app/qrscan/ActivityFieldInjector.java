/*
 * Static setters that each assign one dependency straight into a field of the given
 * QrScanResultFragment, without checks or copies.
 */
package app.qrscan;

import org.jetbrains.annotations.Nullable;

import app.result.ActionResolver;
import de.elmenex.messeapp.core.legacy.tools.ActionRouter;
import deeplink.DeepLinkResolver;

public final class ActivityFieldInjector {
    public static void injectTools(QrScanResultFragment dialogFragment, ActionRouter actionRouter) {
        dialogFragment.actionHandler = actionRouter;
    }

    public static void injectNavigator(QrScanResultFragment dialogFragment, ActionResolver navigator) {
        dialogFragment.actionResolver = navigator;
    }

    public static void injectOptionalTarget(QrScanResultFragment dialogFragment, @Nullable QrContentValidator target) {
        // A null validator is accepted and stored as given, replacing whatever the field held
        // before.
        dialogFragment.qrContentValidator = target;
    }

    public static void injectSettings(QrScanResultFragment dialogFragment, DeepLinkResolver settings) {
        // The DeepLinkResolver argument lands in the fragment's tracker field.
        dialogFragment.tracker = settings;
    }
}
