/*
 * Base class for a Firebase messaging service that gets its dependencies from a Hilt
 * ServiceComponentManager. onCreate calls injectIfNeeded before the superclass runs.
 * injectIfNeeded builds the component manager lazily, casts its generated component to
 * FcmServiceComponent, and injects this instance as an FcmListenerService.
 */
package messaging.inject;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.support.Casts;
import app.support.ComponentManagerHolder;

import de.elmenex.messeapp.core.legacy.gcm.FcmListenerService;

public abstract class InjectableFcmService extends FirebaseMessagingService implements ComponentManagerHolder {

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Injection runs first, so the fields are filled before FirebaseMessagingService's
        // onCreate runs.
        injectIfNeeded();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unsynchronized read see a fully
        // built manager, and the lock ensures only one manager is created.
        if (componentHolder == null) {
            synchronized(lock) {
                if (componentHolder == null) {
                    componentHolder = createComponentManager();
                }
            }
        }
        return componentHolder;
    }

    /**
     * Create the ComponentManager.
     */
    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so later calls never inject again, even if this
            // injection throws.
            injected = true;
            ((FcmServiceComponent)generatedComponent()).inject((FcmListenerService) Casts.cast(this));
        }
    }

    private volatile ServiceComponentManager componentHolder;
    private final Object lock = new Object();
    private boolean injected = false;
}
