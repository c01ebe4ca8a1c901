/*
 * Binds EditionDetailActivity's views and editionId extra, then starts onViewsReady. onCreate
 * makes its own notifier the current one, registers this activity as a listener and reads
 * editionId. It then runs the parent onCreate, restores the previous notifier and sets the
 * activity_edition_detail layout. Each setContentView overload notifies the listener, whose
 * onViewChanged looks up the cover, title, subtitle, main topic and detail container before
 * calling onViewsReady. setIntent reads editionId again from the new intent.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditionDetailActivity_
        extends EditionDetailActivityInjectable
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

    private void initializeActivity(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // editionId is read before super.onCreate, so it is available when setContentView later
        // reaches onViewsReady.
        readEditionIdExtra();
    }

    private void readEditionIdExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            {
                // Only a present key overwrites the field, so an intent without editionId keeps
                // the previous value.
                if (extras_.containsKey("editionId")) {
                    editionId = extras_.getString("editionId");
                }
            }
        }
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
        // Registration targets the current notifier, which is why the swap comes before
        // initializeActivity and is undone after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initializeActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent onCreate has built the repositories and the embedder that
        // onViewsReady uses.
        setContentView(MainResourceIds.activity_edition_detail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        coverImage = (ImageView) hasViews.internalFindViewById(ResourceIdsPrimary.pdf_image);
        titleView = (TextView) hasViews.internalFindViewById(ResourceIdsPrimary.title);
        subtitleView = (TextView) hasViews.internalFindViewById(ResourceIdsPrimary.subtitle);
        mainTopicView = (TextView) hasViews.internalFindViewById(ResourceIdsPrimary.maintopic);
        detailContainer = (RelativeLayout) hasViews.internalFindViewById(ResourceIdsPrimary.detail_content);
        onViewsReady();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates only the editionId field; the edition and views already loaded stay as they are.
        readEditionIdExtra();
    }

}
