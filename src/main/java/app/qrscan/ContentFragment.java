/*
 * Fragment that inflates fragment_syviria_unlock when its superclass supplies no view, and runs
 * setupViews once that view exists. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onViewCreated fires that notifier, which calls back onViewChanged.
 * rootView is the state shared by these steps: it is set in onCreateView, read by
 * internalFindViewById and cleared in onDestroyView. Instances are made through the nested
 * builder, which copies its argument bundle onto the new fragment.
 */
package app.qrscan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentFragment extends HiltFragmentBase implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * Notifier owned by this instance; onCreate installs it as the current one just long enough
     * for registration to land here.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static ContentFragmentBuilder builder() {
        return new ContentFragmentBuilder();
    }

    private void registerViewChangedListener(Bundle bundle) {
        // The static call adds this fragment to whichever notifier is current, which during
        // onCreate is viewChangedNotifier; the bundle is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null instead of throwing.
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the previous notifier, which is put back after super.onCreate so
        // the global notifier is left as it was found.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = onCreateView;
        // Inflation happens only when the superclass gave no view; attachToRoot is false because
        // the fragment manager adds the returned view to the container itself.
        if (onCreateView == null) {
            this.rootView = layoutInflater.inflate(MainResourceIds.fragment_syviria_unlock, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes later view lookups return null and stops the fragment
        // holding a destroyed view.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called through the notifier after onViewCreated, so rootView is set and view lookups
        // inside setupViews succeed.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fired after super.onViewCreated so the view hierarchy is complete when setupViews runs.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Builds a ContentFragment but returns it typed as TabbedViewPagerFragment; the args bundle
     * gathered by FragmentBuilder becomes its arguments.
     */
    public static class ContentFragmentBuilder extends FragmentBuilder<ContentFragmentBuilder, TabbedViewPagerFragment> {
        @Override
        public TabbedViewPagerFragment build() {
            ContentFragment contentFragment = new ContentFragment();
            contentFragment.setArguments(this.args);
            return contentFragment;
        }
    }
}
