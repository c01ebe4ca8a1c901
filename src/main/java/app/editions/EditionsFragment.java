/*
 * Builds the editions screen fragment and binds its child views by id once the view exists.
 * onCreate installs this instance's OnViewChangedNotifier just long enough to register itself,
 * then restores the previous notifier. onViewCreated fires that notifier, so onViewChanged looks
 * up each view through internalFindViewById, hooks the most-recent click and calls setupGrid.
 * onDestroyView clears the root and every bound view, and the nested builder creates instances
 * that carry its arguments.
 */
package app.editions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditionsFragment
        extends HiltEditionsParentFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Per-instance notifier; it only receives listeners registered while onCreate has it installed
     * as the current one.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static EditionsFragmentBuilder builder() {
        return new EditionsFragmentBuilder();
    }

    private void registerViewChangedListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup yields
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, and putting that one back afterwards
        // keeps later registrations from landing on this fragment's notifier.
        OnViewChangedNotifier longPreviousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(longPreviousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the editions layout only when the superclass supplied no view; false leaves
        // attaching to the fragment manager, while container still supplies layout parameters.
        if (rootView == null) {
            rootView = inflater.inflate(MainResourceIds.fragment_editions, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views lets the destroyed hierarchy be freed and makes
        // internalFindViewById return null until the next onCreateView.
        rootView = null;
        editionsGridView = null;
        mostRecentEditionLayout = null;
        subtitleView = null;
        mainTopicView = null;
        downloadSizeView = null;
        previewIconView = null;
        progressBarLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the registered listener, this fragment, after the superclass has
        // handled the view.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editionsGridView = hasViews.internalFindViewById(ResourceIdsPrimary.editions_grid);
        mostRecentEditionLayout = hasViews.internalFindViewById(ResourceIdsPrimary.most_recent_edition);
        subtitleView = hasViews.internalFindViewById(ResourceIdsPrimary.subtitle);
        mainTopicView = hasViews.internalFindViewById(ResourceIdsPrimary.main_topic);
        downloadSizeView = hasViews.internalFindViewById(ResourceIdsPrimary.download_size);
        previewIconView = hasViews.internalFindViewById(ResourceIdsPrimary.preview_icon);
        progressBarLayout = hasViews.internalFindViewById(ResourceIdsPrimary.progress_bar_layout);
        // The click listener is attached only if the layout contains the most-recent-edition view.
        if (mostRecentEditionLayout != null) {
            mostRecentEditionLayout.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View clickedView) {
                            onMostRecentClicked(clickedView);
                        }
                    }
            );
        }
        // setupGrid runs only after all seven view fields have been assigned.
        setupGrid();
    }

    public static class EditionsFragmentBuilder extends FragmentBuilder<EditionsFragmentBuilder, EditionsGridFragment> {

        @Override
        public EditionsGridFragment build() {
            // The concrete EditionsFragment is returned under its EditionsGridFragment type,
            // carrying the arguments gathered by the builder.
            EditionsGridFragment fragment = new EditionsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
