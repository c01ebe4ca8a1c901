/*
 * Static setter that stores a ShareManager into a ShareActivity's shareService field, replacing
 * any earlier value.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import app.share.ShareManager;

public final class ShareActivityFieldInjector {
    public static void injectShareService(ShareActivity instance, ShareManager shareService) {
        instance.shareService = shareService;
    }
}
