/*
 * Concrete global search fragment that binds views once they exist. In onCreate it registers
 * itself with its own change notifier. It inflates fragment_global_search when the superclass
 * supplies no view. In onViewCreated it fires the notifier, so setupViews runs with views present.
 * The Builder produces instances carrying its accumulated arguments.
 */
package app.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.R2;

public final class ViewBoundFragment extends HiltRootFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private View contentView;

    public static ViewBoundFragment.Builder newBuilder() {
        return new ViewBoundFragment.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since every lookup goes
        // through the stored content view.
        return (contentView == null ? null : (T) contentView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The own notifier is active only around registration and super.onCreate. This makes the
        // fragment register on its own notifier, and the previously active one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerViewNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // The false flag inflates without attaching to the container, leaving attachment to
            // the fragment machinery.
            contentView = inflater.inflate(R2.MainResourceIds.fragment_global_search, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups no longer reach the destroyed view hierarchy.
        contentView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged and so setupViews, now that the view passed here exists.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupViews();
    }

    public static class Builder
            extends FragmentBuilder<ViewBoundFragment.Builder, GlobalSearchFragment> {

        @Override
        public GlobalSearchFragment build() {
            // Typed as GlobalSearchFragment, but it is always this subclass, carrying the
            // builder's arguments.
            ViewBoundFragment fragment_ = new ViewBoundFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
