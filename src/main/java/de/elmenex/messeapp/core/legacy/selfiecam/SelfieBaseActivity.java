package de.elmenex.messeapp.core.legacy.selfiecam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import d8.c;
import d8.f;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

public abstract class SelfieBaseActivity extends BaseActivity {
    private boolean injected = false;

    /**
     * Registered in the constructor so that injection runs when the context becomes available,
     * before onCreate.
     */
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

    @Override
    protected void injectMembers() {
        // The flag keeps injection to a single run even if injectMembers is called more than once.
        if (!injected) {
            injected = true;
            Object component = ((c) f.a(this)).generatedComponent();
            ((BaseActivityInjector) component).injectBaseActivity((SelfieCameraActivity) f.a(this));
        }
    }
}
