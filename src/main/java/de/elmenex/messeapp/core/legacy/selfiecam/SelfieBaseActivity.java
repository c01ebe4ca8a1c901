/*
 * Base for the selfie camera activity. It injects members at most once, after a Context becomes
 * available, by casting the Hilt component to BaseActivityInjector and this to
 * SelfieCameraActivity. It also wraps the default view-model factory through
 * DefaultViewModelFactories.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

public abstract class SelfieBaseActivity extends BaseActivity {
    private boolean injected = false;

    SelfieBaseActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    /** The camera's view models come from the component, as in every Hilt activity. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void injectMembers() {
        // The flag makes repeat calls no-ops after the first.
        if (!injected) {
            injected = true;
            // The casts fail unless the component implements BaseActivityInjector and this
            // instance is a SelfieCameraActivity.
            Object component = ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
            ((BaseActivityInjector) component).injectBaseActivity((SelfieCameraActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
