package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import d8.c;
import d8.f;

/**
 * Members are injected when this activity's context first becomes available.
 */
public abstract class ProfileBaseActivity extends BaseActivity {
    private boolean injected = false;
    ProfileBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Because the flag is set before the call, later calls return without injecting again.
        if (!injected) {
            injected = true;
            ((ViewInjector) ((c) f.a(this)).generatedComponent()).injectFrom(f.a(this));
        }
    }
}
