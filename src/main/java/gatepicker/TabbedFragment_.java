/*
 * Extends TabbedFragment for the gate picker. Builder puts the tab to open and its day into the
 * argument bundle. onCreate copies them into initGateType and date and registers this fragment
 * with its own notifier. onCreateView uses the superclass view or inflates tabbed_viewpager.
 * onViewCreated fires the notifier, which calls setupViews.
 */
package gatepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import app.routing2.RoutingGatePicker;
import app.routing3.TabbedFragment;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import res.Layouts;

/**
 * Built by Builder. Reads gateType and topicDate (the gate picker's tab to open and its day),
 * inflates tabbed_viewpager, and runs setupViews once the view exists.
 */
public final class TabbedFragment_
        extends TabbedFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so internalFindViewById finds nothing
     * outside that span.
     */
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Returns a builder for this fragment.
     */
    public static Builder builder() {
        return new Builder();
    }

    private void registerListeners(Bundle savedInstanceState) {
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key, or a missing bundle, leaves the field at whatever TabbedFragment set.
            if (args.containsKey("gateType")) {
                this.initGateType = ((RoutingGatePicker.GateType) args.getSerializable("gateType"));
            }
            if (args.containsKey("topicDate")) {
                this.date = ((Date) args.getSerializable("topicDate"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in registerListeners lands on this
        // fragment's notifier. The previous notifier is put back after super.onCreate, so later
        // registrations elsewhere do not reach this fragment.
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
        // The layout is inflated only when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(Layouts.tabbed_viewpager, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so setupViews (through onViewChanged) sees a
        // finished view whose lookups resolve against rootView.
        notifier.notifyViewChanged(this);
    }

    public static class Builder
            extends FragmentBuilder<Builder, TabbedFragment> {

        @Override
        public TabbedFragment build() {
            TabbedFragment_ fragment_ = new TabbedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder gateType(RoutingGatePicker.GateType gateType) {
            // These keys must match the ones readArguments checks, "gateType" and "topicDate".
            args.putSerializable("gateType", gateType);
            return this;
        }

        public Builder topicDate(Date topicDate) {
            args.putSerializable("topicDate", topicDate);
            return this;
        }
    }
}
