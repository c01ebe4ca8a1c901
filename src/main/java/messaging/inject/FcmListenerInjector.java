/*
 * Static setters that write two dependencies straight into an FcmListenerService's fields:
 * AppStatus into appState and EventBusRegistrar.Factory into serviceInitializerFactory.
 */
package messaging.inject;

import app.service.EventBusRegistrar;
import app.state.AppStatus;

import de.elmenex.messeapp.core.legacy.gcm.FcmListenerService;

public final class FcmListenerInjector {

    public static void setRegistrationCallback(FcmListenerService object, AppStatus appState) {
        object.appState = appState;
    }

    public static void setMessageCallback(FcmListenerService object, EventBusRegistrar.Factory factory) {
        object.serviceInitializerFactory = factory;
    }

}
