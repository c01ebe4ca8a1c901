/*
 * Wraps MessageListFragment in the AndroidAnnotations view plumbing and fixes the order of its
 * setup. onCreate installs this fragment's own notifier, then copies the arguments into the
 * inherited fields, registers the fragment as a listener and loads data. It calls the superclass
 * only after that, then restores the previous notifier. onViewCreated fires the notifier, which
 * calls back onViewChanged and so onViewsReady. contentRoot holds the view from onCreateView until
 * onDestroyView, so internalFindViewById can search it. Three list methods hand their work to the
 * UI-thread executor.
 */
package chat.messages;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import app.mapping3.PositionListener;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations' subclass of MessageListFragment: reads the list arguments into the
 * RecyclerListFragment fields, calls onViewsReady once the view is set up, and forces the list's
 * UI updates onto the main thread.
 */
public final class MessageListFragmentBuilder extends MessageListFragment implements HasViews, OnViewChangedListener {

    @Override
    protected void setupRecyclerView() {
        // On the main thread this runs at once; from any other thread it is posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupRecyclerView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run(){
                    // Inside an anonymous class a plain super is not reachable, so the superclass
                    // method is called through the qualified form
                    // MessageListFragmentBuilder.super.
                    MessageListFragmentBuilder.super.setupRecyclerView();
                }
            }, 0L);
        }
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // Handed to the executor on every call, unlike setupRecyclerView, which runs at once when
        // already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run(){
                MessageListFragmentBuilder.super.setEmptyViewVisible(visible);
            }
        }, 0L);
    }

    @Override
    protected void showProgress(int indeterminate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run(){
                // The progress value is passed through unchanged on the same executor path.
                MessageListFragmentBuilder.super.showProgress(indeterminate);
            }
        }, 0L);
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * returns null.
     */
    private View contentRoot;
    /**
     * This fragment's own notifier: onCreate installs it while setup registers listeners, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Each call returns a fresh builder whose build yields this subclass, typed as
     * MessageListFragment.
     */
    public static MessageFragmentBuilder builder() {
        return new MessageFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentRoot == null) {
            return null;
        }
        return ((T) (contentRoot.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs when onViewCreated fires the notifier, after contentRoot has been set.
        onViewsReady();
    }

    private void initFromArguments(Bundle savedInstanceState) {
        // The arguments are read first, so initData sees the filled fields.
        readArguments();
        // Registers on the current notifier, which onCreate has just replaced with
        // viewChangedNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        // The same keys as ListFragmentViews, which BaseItemList.buildArguments writes; missing keys
        // keep the field defaults.
        if (args_!= null) {
            if (args_.containsKey("pageItemId")) {
                pageId = args_.getString("pageItemId");
            }
            if (args_.containsKey("pageTitle")) {
                title = args_.getString("pageTitle");
            }
            if (args_.containsKey("isListSelectable")) {
                listSelectable = args_.getBoolean("isListSelectable");
            }
            if (args_.containsKey("enterListSelectionModeOnStart")) {
                enterListSelectionModeOnStart = args_.getBoolean("enterListSelectionModeOnStart");
            }
            if (args_.containsKey("embeddedMode")) {
                embedded = args_.getBoolean("embeddedMode");
            }
            if (args_.containsKey("swipeToRefresh")) {
                pullToRefresh = args_.getBoolean("swipeToRefresh");
            }
            if (args_.containsKey("searchViewMode")) {
                // The cast throws if the key holds another type, whereas getBoolean and getInt
                // fall back to false or 0.
                searchViewMode = ((MaterialSearchView.SearchViewMode) args_.getSerializable("searchViewMode"));
            }
            if (args_.containsKey("searchViewId")) {
                searchViewId = args_.getInt("searchViewId");
            }
            if (args_.containsKey("changeStatusBarColorOnOpenSearch")) {
                restoreStatusBar = args_.getBoolean("changeStatusBarColorOnOpenSearch");
            }
            if (args_.containsKey("emptyListLayoutResId")) {
                layoutRes = args_.getInt("emptyListLayoutResId");
            }
            if (args_.containsKey("initialFilter")) {
                searchQuery = args_.getString("initialFilter");
            }
            if (args_.containsKey("isViewPagerPage")) {
                viewPagerPage = args_.getBoolean("isViewPagerPage");
            }
            if (args_.containsKey("onScrollListener")) {
                // The listener must have been stored as a Serializable PositionListener.
                scrollCallback = ((PositionListener) args_.getSerializable("onScrollListener"));
            }
            if (args_.containsKey("noOptionsMenu")) {
                noOptionsMenu = args_.getBoolean("noOptionsMenu");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored in the last line, so listeners registered during creation go only to this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initFromArguments(savedInstanceState);
        // The arguments are read before super.onCreate, so the superclass sees the filled fields.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for internalFindViewById.
        contentRoot = super.onCreateView(inflater, container, savedInstanceState);
        return contentRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass tears the view down, so lookups no longer reach the old
        // views.
        contentRoot = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so onViewsReady runs once the superclass has set the
        // view up.
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Builds a MessageListFragmentBuilder with the arguments bundle it is given.
     */
    public static class MessageFragmentBuilder
        extends FragmentBuilder<MessageFragmentBuilder, MessageListFragment>
    {

        @Override
        public MessageListFragment build() {
            MessageListFragmentBuilder fragment_ = new MessageListFragmentBuilder();
            // args is the bundle the FragmentBuilder collected; readArguments copies it into the
            // fields during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
