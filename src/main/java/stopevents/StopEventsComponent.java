/*
 * Builds a StopEventsFragment through AndroidAnnotations' view-change notifier. onCreate installs
 * this instance's notifier for the length of the superclass's onCreate, onViewCreated fires it,
 * and onViewChanged answers by calling setupViews. rootView, set in onCreateView and cleared in
 * onDestroyView, is what internalFindViewById searches. Builder is how instances with arguments
 * are made.
 */
package stopevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.R;

/**
 * The built form of StopEventsFragment: inflates fragment_stopevents and runs setupViews once the
 * view is created.
 */
public final class StopEventsComponent
        extends StopEventsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around super.onCreate and restored afterwards, so registrations made
        // during creation reach this fragment's notifier and leave the previous one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stopevents, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping rootView stops the old view hierarchy from being held, and internalFindViewById
        // returns null until the next onCreateView.
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached once per onViewCreated, so setupViews runs again each time the view is
        // recreated.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super, so the superclass's own view setup runs before setupViews.
        notifier.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, StopEventsFragment> {

        @Override
        public StopEventsFragment build() {
            // Creates the subclass rather than StopEventsFragment itself, so the lifecycle hooks
            // above run; args are the ones gathered by FragmentBuilder.
            StopEventsComponent fragment_ = new StopEventsComponent();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
