/*
 * Attaches MatchRequestBaseActivity to the view-change notifier, copies the target person and
 * exhibitor ids from extras, and offers a Builder that starts it. onCreate installs this
 * instance's notifier, registers through init_, runs the base onCreate, restores the previous
 * notifier, then sets the layout, which leads to onViewChanged and onViewsReady. The Builder
 * writes the same extra keys that injectExtras_ reads, so ids passed through it arrive in
 * targetPersonId and targetExhibitorId. setIntent reads those extras again for a new intent.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.res.MainResourceIds;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchConnectionRequestActivity_ extends MatchRequestBaseActivity implements HasViews, OnViewChangedListener {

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

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Only keys present overwrite a field, so a new intent carrying just one id keeps the other id
     * from before.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("targetPersonId")) {
                targetPersonId = extras_.getString("targetPersonId");
            }
            if (extras_.containsKey("targetExhibitorId")) {
                targetExhibitorId = extras_.getString("targetExhibitorId");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so the swap must come first and be
        // undone only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(MainResourceIds.activity_match_connection_request);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Entry point for the Builder; call the setters and then a start method on the result.
     */
    public static MatchConnectionRequestActivity_.Builder builder(Context context) {
        return new MatchConnectionRequestActivity_.Builder(context);
    }

    public static class Builder
        extends ActivityIntentBuilder<MatchConnectionRequestActivity_.Builder>
    {

        private Fragment fragment_;

        /**
         * Passing the class makes the intent target this activity.
         */
        public Builder(Context context) {
            super(context, MatchConnectionRequestActivity_.class);
        }

        /**
         * Stored under "targetExhibitorId", the same key injectExtras_ reads.
         */
        public MatchConnectionRequestActivity_.Builder setTargetExhibitorId(String exhibitorId) {
            return super.extra("targetExhibitorId", exhibitorId);
        }

        /**
         * Stored under "targetPersonId", the same key injectExtras_ reads.
         */
        public MatchConnectionRequestActivity_.Builder setTargetPersonId(String personId) {
            return super.extra("targetPersonId", personId);
        }

        /**
         * A fragment, if set, receives the result; otherwise an Activity context starts the intent
         * for a result with lastOptions. Any other context falls back to a plain startActivity, so
         * requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
