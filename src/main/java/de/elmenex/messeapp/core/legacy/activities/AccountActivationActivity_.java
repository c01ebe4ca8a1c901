/*
 * Wires AccountActivationBaseActivity into the androidannotations view-change notifier and fills
 * its fields from intent extras. onCreate swaps in this instance's notifier so init_ registers the
 * activity with it, runs the base onCreate, restores the previous notifier, and then sets the
 * layout. From then on every setContentView overload fires onViewChanged, which calls
 * onViewsReady. Extras are read once in init_ and again whenever setIntent supplies a new intent.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity.ActivationState;
import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivationActivity_ extends AccountActivationBaseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Notifying after super means listeners run once the new content views exist and can be looked
     * up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Only keys present in the bundle overwrite a field, so a later intent that lacks a key keeps
     * the earlier value. A value under "activationState" that is not an ActivationState throws
     * ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("activationState")) {
                activationState = ((ActivationState) extras_.getSerializable("activationState"));
            }
            if (extras_.containsKey("accountEmail")) {
                extraText = extras_.getString("accountEmail");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so the
        // swap must come first and be undone only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(MainResourceIds.activity_nav_host);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Re-reading extras keeps activationState and extraText in line with the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }
}
