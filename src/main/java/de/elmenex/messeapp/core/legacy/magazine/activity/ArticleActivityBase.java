/*
 * Injects ArticleActivity's members once the activity's context becomes available. The constructor
 * registers a context listener that calls injectMembers. That method asks the component returned
 * by generatedComponent() to inject this instance, and it uses a flag so that later calls do
 * nothing.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

abstract class ArticleActivityBase
        extends BaseActivity
{

    /**
     * Set before injecting, so repeated listener callbacks or direct calls skip the injection.
     */
    private boolean injected = false;

    ArticleActivityBase() {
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
            ((ArticleActivityComponent)((ComponentManagerHolder)Casts.cast(this)).generatedComponent())
                .inject((ArticleActivity) Casts.cast(this));
        }
    }

}
