/*
 * Date-picker form of the routing fragment, with its start values taken from its argument bundle.
 * The Builder stores a start mode under "startMode" and an initial date under "initialDate".
 * During onCreate, readArguments copies them into routeMode and date, and the fragment registers
 * itself as a listener on its own notifier. When onViewCreated fires that notifier, onViewChanged
 * calls setupViews, so the inherited setup runs with the arguments already applied and the root
 * view in place.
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

import res.Layouts;
import app.routing2.TabsFragment;

public final class GeneratedDatePickerFragment
        extends RoutingFragment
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
        // Arguments are read first, so routeMode and date are already set when the parent's
        // onCreate and, later, setupViews run.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no bundle or a missing key, the fields keep whatever values the parent gave them; a
        // key that is present with a null value sets the field to null.
        if (args != null) {
            if (args.containsKey("startMode")) {
                // These key strings must match the Builder setters exactly; a mismatch leaves the
                // field unset without any error.
                this.routeMode = ((TabsFragment.TabType) args.getSerializable("startMode"));
            }
            if (args.containsKey("initialDate")) {
                this.date = ((Date) args.getSerializable("initialDate"));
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
        // registerOnViewChangedListener attaches to whichever notifier is current, so swapping
        // this fragment's notifier in first is what ties onViewChanged to this fragment's
        // onViewCreated.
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
            // Falls back to the date-picker layout only when the parent returns no view.
            rootView = inflater.inflate(Layouts.fragment_date_picker, container, false);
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
        // Runs once for each view creation, so a view recreated after onDestroyView gets
        // setupViews again.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static class Builder
            extends FragmentBuilder<Builder, RoutingFragment> {

        @Override
        public RoutingFragment build() {
            GeneratedDatePickerFragment fragment_ = new GeneratedDatePickerFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setInitialDate(Date initialDate) {
            // The date is stored as a Serializable; a null date is still stored under the key and
            // is read back as null.
            args.putSerializable("initialDate", initialDate);
            return this;
        }

        public Builder setStartMode(TabsFragment.TabType startMode) {
            args.putSerializable("startMode", startMode);
            return this;
        }
    }
}
