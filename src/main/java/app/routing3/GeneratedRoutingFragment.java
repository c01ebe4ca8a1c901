/*
 * Route fragment that takes an optional initial date. The Builder stores the date under
 * "initialDate". In onCreate, with this fragment's notifier current, the fragment registers itself
 * as a listener and copies the date into initialDate before the parent's onCreate. After
 * onCreateView keeps the root view, onViewCreated fires the notifier. onViewChanged then finds the
 * bottom sheet by id and runs setupViews, which relies on that sheet being bound.
 */
package app.routing3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.elmenex.messeapp.core.legacy.view.bottomsheet.RoutingBottomSheet;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import res.Ids;
import res.Layouts;

public final class GeneratedRoutingFragment
        extends RoutingRouteFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Returns a builder for this fragment.
     */
    public static Builder builder() {
        return new Builder();
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, initialDate keeps its declared default of null.
            if (args.containsKey("initialDate")) {
                this.initialDate = ((java.util.Date) args.getSerializable("initialDate"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped around registration and super.onCreate and then
        // restored, so this fragment's listener is tied to its own notifier.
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
        if (rootView == null) {
            // Inflates the route layout only when the parent supplies no view.
            rootView = inflater.inflate(Layouts.fragment_routing_route, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The sheet belongs to the destroyed view; clearing it here means the field is non-null
        // only between onViewChanged and onDestroyView.
        this.routingSheet = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding must come before setupViews, which calls show on routingSheet; the lookup
        // returns null if rootView is gone or the layout has no view with this id.
        routingSheet = (RoutingBottomSheet) hasViews.internalFindViewById(Ids.sheet_route_info);
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static class Builder
            extends FragmentBuilder<Builder, RoutingRouteFragment> {

        @Override
        public RoutingRouteFragment build() {
            GeneratedRoutingFragment fragment_ = new GeneratedRoutingFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setInitialDate(java.util.Date initialDate) {
            args.putSerializable("initialDate", initialDate);
            return this;
        }
    }
}
