/*
 * Declares inject, which InjectableFcmService calls on its generated component.
 */
package messaging.inject;

import de.elmenex.messeapp.core.legacy.gcm.FcmListenerService;

public interface FcmServiceComponent {
    void inject(FcmListenerService fcmService);
}
