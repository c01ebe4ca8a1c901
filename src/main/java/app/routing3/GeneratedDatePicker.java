/*
 * Day-selection fragment that also holds its own views. A Builder creates it with its arguments.
 * onCreate runs listener registration and the parent's creation while this instance's notifier is
 * the current one. onCreateView keeps the root view, and onViewCreated fires the notifier, so any
 * listener registered during onCreate can look up views through internalFindViewById. The root
 * view is held only from onCreateView until onDestroyView.
 */
package app.routing3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import res.Layouts;

public final class GeneratedDatePicker
        extends app.routing3.InjectableBaseFragment
        implements HasViews {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Returns a builder for this fragment.
     */
    public static Builder builder() {
        return new Builder();
    }

    private void registerListeners(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and put back after super.onCreate, so listener
        // registrations made during creation go to this fragment's notifier and to no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A parent that supplies its own view wins; only a null result makes this inflate the
        // day-selection layout, not attached to the container.
        if (rootView == null) {
            rootView = inflater.inflate(Layouts.fragment_day_selection, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // yields null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static class Builder
            extends FragmentBuilder<Builder, TopicDaySelectionFragment> {

        @Override
        public TopicDaySelectionFragment build() {
            // The arguments collected by the builder become the fragment's argument bundle, which
            // the framework keeps when it re-creates the fragment.
            GeneratedDatePicker fragment_ = new GeneratedDatePicker();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
