package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import d8.c;
import d8.f;

/**
 * The constructor registers the listener so injection follows the first context availability.
 */
abstract class DetailBaseActivity extends NavHostWithoutToolbarActivity {
    private boolean injected16 = false;
    DetailBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // The one-shot guard stops a repeated call from injecting members a second time.
        if (!injected16) {
            injected16 = true;
            ((DetailActivityInjector) ((c) f.a(this)).generatedComponent()).inject(f.a(this));
        }
    }
}
