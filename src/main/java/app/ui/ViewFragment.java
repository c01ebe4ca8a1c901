/*
 * Adds view lookup and a post-creation setup step to the Hilt-injected fragment through the
 * AndroidAnnotations view-change notifier. onCreate registers this fragment on its own notifier,
 * and onViewCreated fires that notifier, whose callback runs setupViews(). The root view is held
 * from onCreateView until onDestroyView so that internalFindViewById can search it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewFragment extends HiltFragmentWrapper implements
        HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle savedInstanceState) {
        // savedInstanceState is ignored. The listener joins the current notifier, which onCreate
        // has set to this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because no root view exists
        // then.
        if (rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends the static registration below to viewChangedNotifier. Restoring the
        // previous notifier afterwards leaves any outer notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_program_detail layout is inflated only when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(MainResourceIds.fragment_program_detail, container, false);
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
        // Triggered by notifyViewChanged in onViewCreated, so setupViews() runs with the root view
        // already set.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so setupViews() sees both the created view and the superclass
        // setup.
        viewChangedNotifier.notifyViewChanged(this);
    }
}
