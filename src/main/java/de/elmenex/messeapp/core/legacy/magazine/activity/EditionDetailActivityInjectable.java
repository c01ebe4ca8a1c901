package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class EditionDetailActivityInjectable
        extends EditionDetailActivity
{

    /**
     * This flag is separate from the one in EditionDetailActivityBase. Both listeners call this
     * override, so only this injector runs (once); the component fills the same members
     * through either.
     */
    private boolean injected = false;

    /**
     * Registers a second context listener in addition to the one registered by the base class.
     */
    EditionDetailActivityInjectable() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(@NonNull final Context context) {
                        injectMembers();
                    }
                });
    }

    @Override
    protected void injectMembers() {
        if (!injected) {
            injected = true;
            ((EditionDetailActivityInjector)((ComponentManagerHolder)Casts.cast(this)).generatedComponent())
                    .inject((EditionDetailActivity_) Casts.cast(this));
        }
    }

}
