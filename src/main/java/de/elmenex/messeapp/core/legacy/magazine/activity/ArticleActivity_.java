/*
 * Binds ArticleActivity's layout views and then starts onViewsReady. onCreate makes its own
 * notifier the current one so that registering this activity as a listener lands there. It then
 * runs the parent onCreate, restores the previous notifier and sets the activity_article layout.
 * Every setContentView overload notifies the listener, whose onViewChanged looks up
 * frame_container and pager and calls onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleActivity_
        extends ArticleActivityInjectable
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    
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

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; a view of another type fails with a ClassCastException at
        // the caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration adds the listener to whichever notifier is current, so the swap
        // must come before registerViewListener and be undone after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so injection and base setup are done when
        // onViewChanged reaches onViewsReady.
        setContentView(MainResourceIds.activity_article);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        frameContainer = (FrameLayout) hasViews.internalFindViewById(ResourceIdsPrimary.frame_container);
        pager = (ViewPager2) hasViews.internalFindViewById(ResourceIdsPrimary.pager);
        onViewsReady();
    }

}
