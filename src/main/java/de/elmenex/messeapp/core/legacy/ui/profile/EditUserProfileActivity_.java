/*
 * Wires AndroidAnnotations view callbacks into the edit-profile activity. onCreate briefly
 * installs this activity's notifier so the activity can register itself as a listener, then
 * restores the previous notifier and sets the edit-profile layout. Every setContentView overload
 * calls the notifier after the content is set, which reaches onViewChanged and then onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditUserProfileActivity_ extends EditUserProfileActivityInjectionBase
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * The Bundle parameter is ignored; only the registration on the current notifier matters.
     */
    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in this notifier first makes the registration below, and any made during
        // super.onCreate, land on this activity's notifier; the previous one is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, so the first onViewsReady call comes only after
        // super.onCreate has finished.
        setContentView(MainResourceIds.editUserProfileLayout);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }
}
