/*
 * Gate-picker fragment whose picker type and date come from its argument bundle. onCreate makes
 * this fragment's notifier the current one, registers the fragment as its listener, and copies the
 * arguments into gateType and date, all before the parent's onCreate runs. The root view is kept
 * from onCreateView until onDestroyView. onViewCreated fires the notifier, and that leads to
 * onViewChanged binding the view and loading the gates.
 */
package app.routing3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import res.Ids;
import res.Layouts;
import app.routing2.RoutingGatePicker;

/**
 * Built by Builder. Reads gateType and date, inflates fragment_gate, and binds contentLayout
 * before loadGates runs.
 */
public final class GeneratedGateFragment
        extends GatePickerFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Returns a builder for this fragment.
     */
    public static Builder builder() {
        return new Builder();
    }

    private void registerListeners(Bundle savedInstanceState) {
        // The order relative to readArguments does not matter here, because the listener is only
        // called later, from onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // These keys must equal the ones used by Builder.setGateType and setDate; absent keys
            // leave the inherited field values untouched.
            if (args.containsKey("gateType")) {
                this.gateType = ((RoutingGatePicker.GateType) args.getSerializable("gateType"));
            }
            if (args.containsKey("date")) {
                this.date = ((Date) args.getSerializable("date"));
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
        // Swapping the current notifier makes the registration in registerListeners attach to this
        // fragment's notifier; restoring it afterwards keeps other fragments' registrations
        // separate.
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
            rootView = inflater.inflate(Layouts.fragment_gate, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // contentLayout belongs to the destroyed view, so it is cleared together with rootView and
        // does not keep the old view hierarchy alive.
        this.contentLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds contentLayout first, because loadGates runs right after and may use it.
        contentLayout = (ViewGroup) hasViews.internalFindViewById(Ids.content_layout);
        loadGates();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view leads to one rebinding of contentLayout and one loadGates call.
        notifier.notifyViewChanged(this);
    }

    public static class Builder
            extends FragmentBuilder<Builder, GatePickerFragment> {

        @Override
        public GatePickerFragment build() {
            GeneratedGateFragment fragment_ = new GeneratedGateFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setDate(Date date) {
            args.putSerializable("date", date);
            return this;
        }

        public Builder setGateType(RoutingGatePicker.GateType gateType) {
            args.putSerializable("gateType", gateType);
            return this;
        }
    }
}
