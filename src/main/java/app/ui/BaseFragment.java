/*
 * Base fragment for pages whose logic lives in a PageItem presenter, which PageManager2 looks up
 * by the page id passed in the arguments. Each lifecycle callback posts the matching presenter
 * call to the main looper, so presenter code runs after the fragment callback has returned. The
 * fragment also drives the host's app bar, title, orientation and keyboard. The options menu goes
 * to the presenter when it implements ActionModeCallback. While resumed, the fragment registers
 * itself as navigator with the ActivityTracker. The flags isResumed, isStateSaved and isRedirected
 * carry state between callbacks. In particular, they decide whether onDestroy releases the page.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import javax.inject.Inject;

import app.pages.PageItem;
import app.pages.PageManager2;

import app.res.AppHolder;
import app.res.R;

import app.runtime.ActivityTracker;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared here; most methods dereference it, so they need the
     * fragment attached to a BaseActivity.
     */
    protected BaseActivity hostActivity;
    /**
     * Read from the "PageItem.pageId" argument in onCreate; findPresenter and the release in
     * onDestroy both key on it.
     */
    private String pageId;
    /**
     * Taken from the app service when the instance is constructed, before any lifecycle call.
     */
    protected PageManager2 pageManager = AppHolder.getService().getPageManager();
    protected boolean isViewPagerPage;
    protected boolean isFullscreenDialog;
    protected boolean isRootPage;
    /**
     * Filled by injection for subclasses that have an injector, otherwise assigned in onAttach;
     * holds this fragment as navigator from onResume until onPause or onDestroy.
     */
    @Inject
    public ActivityTracker fragmentTracker;
    /**
     * The presenter itself when it implements ActionModeCallback, set in onCreate; while null, the
     * menu callbacks fall through to Fragment.
     */
    private ActionModeCallback pageOptionsHandler;
    /**
     * True from onCreate until the first onPause and not set again by a later resume: create,
     * pause, resume gives false.
     */
    private boolean isResumed;
    /**
     * Set by onSaveInstanceState and cleared in onResume; while set, onDestroy skips releasing the
     * page.
     */
    private boolean isStateSaved;
    /**
     * Only showFallback sets it, and nothing in this class clears it.
     */
    private boolean isRedirected;
    public boolean keepAlive = false;
    /**
     * Read by onCreateView and applyAppBarLayout; false hides the app bar and removes the
     * content's scrolling behavior.
     */
    public boolean showAppBar = true;

    private void hideKeyboard() {
        // Without a focused view there is no window token to close the keyboard from, so nothing
        // happens.
        View view = hostActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void clearCurrentFragment() {
        ActivityTracker fragmentTracker = this.fragmentTracker;
        // Clears only while this fragment is still the navigator, so a page registered after it
        // keeps its registration.
        if (fragmentTracker.getNavigator() == this) {
            fragmentTracker.setNavigator(null);
        }
    }

    private void updateActionBarTitle() {
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar != null) {
            // A string title wins over a resource id; with neither (null and the default 0) the
            // current title stays.
            if (getPageTitle() != null) {
                actionBar.setTitle(getPageTitle());
            } else if (getPageTitleResId() > 0) {
                actionBar.setTitle(getPageTitleResId());
            }
        }
    }

    private void applyAppBarLayout() {
        // Pages hosted in a view pager never touch the host's app bar.
        if (isViewPagerPage)
            return;

        AppBarLayout abl = hostActivity.findViewById(R.id.appbar_layout);
        if (abl != null) {
            View content = hostActivity.findViewById(R.id.content);
            if (content != null) {
                ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                if (contentParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams cparams = (CoordinatorLayout.LayoutParams) contentParams;
                    // The behavior changes only when it disagrees with showAppBar, e.g. showAppBar
                    // false with a ScrollingViewBehavior present removes it, so the content stops
                    // laying out below the app bar; setLayoutParams is called again so the change
                    // takes effect.
                    boolean hasBehavior = cparams.getBehavior() instanceof AppBarLayout.ScrollingViewBehavior;
                    if (showAppBar && !hasBehavior) {
                        cparams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                        content.setLayoutParams(cparams);
                    } else if (!showAppBar && hasBehavior) {
                        cparams.setBehavior(null);
                        content.setLayoutParams(cparams);
                    }
                }
            }
            // Visibility is set even when the content view is missing or not in a
            // CoordinatorLayout.
            abl.setVisibility(showAppBar ? View.VISIBLE : View.GONE);
        }
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the app bar hidden, the window stops fitting system windows, so content can draw
        // under the system bars.
        if (!isViewPagerPage) {
            applyAppBarLayout();
            Window w = requireActivity().getWindow();
            WindowCompat.setDecorFitsSystemWindows(w, showAppBar);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs for every page, view pager pages included, with whatever orientation the subclass
        // returns.
        hostActivity.setRequestedOrientation(getRequestedOrientation());
        return view;
    }

    protected int getRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected CharSequence getPageTitle() {
        // Missing arguments or a missing "pi_pageTitle" key both give null, which makes
        // updateActionBarTitle try getPageTitleResId instead.
        return getArguments() != null ? getArguments().getString("pi_pageTitle") : null;
    }

    /**
     * Zero means no resource title; only values above zero are applied.
     */
    protected int getPageTitleResId() {
        return 0;
    }

    /**
     * Returns the flag as takeResumedFlag(false) does, leaving it set.
     */
    protected boolean consumeResumedFlag() {
        return takeResumedFlag(false);
    }

    // Tells whether the fragment has not been paused since it was created; clears the flag if requested.
    protected boolean takeResumedFlag(boolean clear) {
        boolean result = isResumed;
        if (clear)
            isResumed = false;

        return result;
    }

    protected boolean isCurrentPage(PageItem presenter) {
        // True only when the host's fragment manager maps the presenter's fragment tag to this
        // very instance; false with no host or no presenter.
        return hostActivity != null && presenter != null
                && hostActivity.getSupportFragmentManager().findFragmentByTag(presenter.getFragmentTag()) == this;
    }

    protected boolean isRedirected() {
        return isRedirected;
    }

    public boolean isBackAllowed() {
        return true;
    }

    /** Whether the page takes user input; a page that only shows progress says no. */
    public boolean isInteractive() {
        return true;
    }

    public void setActionBarTitle(final String title) {
        final ActionBar actionBar = hostActivity.getSupportActionBar();
        // No-op when the host has no support action bar.
        if (actionBar == null) {
            return;
        }

        actionBar.setTitle(title);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            hostActivity = (BaseActivity) context;
            // the tracker of fragments that no generated injector names (the pager, stop-event and route pages)
            if (fragmentTracker == null) FragmentInjector2.setPresenterRegistry(this, AppHolder.getService().getPreferences());
        } else {
            // Any host other than a BaseActivity fails at attach time, before code that uses
            // hostActivity can run.
            throw new IllegalStateException(BaseFragment.class.getSimpleName() + "s can only be attached to instances of "
                    + BaseActivity.class.getSimpleName());
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all flags stay false and pageId stays null; Bundle.getBoolean also
        // gives false for a missing key.
        if (getArguments() != null) {

            this.isViewPagerPage = getArguments().getBoolean("isViewPagerPage");
            this.isFullscreenDialog = getArguments().getBoolean("isFullscreenDialog");
            pageId = getArguments().getString("PageItem.pageId");
            isRootPage = getArguments().getBoolean("PageItem.isRootPage");
        }
        // Looked up only after pageId is read, since findPresenter keys on it.
        PageItem page = findPresenter();
        if (page instanceof ActionModeCallback) {
            pageOptionsHandler = (ActionModeCallback) page;
            // Fragment calls the options-menu methods below only after this request.
            setHasOptionsMenu(true);
        }
        if (page != null) {
            // Posted rather than called, so the presenter's onStart runs after onCreate returns.
            new Handler(Looper.getMainLooper()).post(page::onStart);
        }

        isResumed = true;
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final PageItem presenter = findPresenter();
        // Skipped once showFallback has redirected, so a leaving page does not bind its view.
        if (presenter != null && !isRedirected()) {
            new Handler(Looper.getMainLooper()).post(() -> presenter.onViewCreated(view));

        }
        // Called synchronously, so the host hears of the page before the presenter's posted
        // onViewCreated runs.
        hostActivity.onPageSelected2(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume after onSaveInstanceState makes the page releasable again in onDestroy.
        isStateSaved = false;
        PageItem presenter = findPresenter();
        // A presenter that cannot display ends the screen: the whole activity when the identity
        // provider reports a back stack count of 0, otherwise through showFallback; the early
        // return leaves title, app bar and navigator as they were.
        if (presenter != null && !presenter.canDisplay()) {
            if (AppHolder.getService().getIdentityProvider().getBackStackCount() == 0) {
                hostActivity.finish();
            } else {
                showFallback();
            }
            return;
        }
        // A pending refresh leaves the current title in place.
        if (presenter == null || !presenter.isPendingRefresh()) {
            updateActionBarTitle();
        }
        // Reapplied on every resume, not only when the view is created.
        applyAppBarLayout();
        fragmentTracker.setNavigator(this);
        if (presenter != null) {
            new Handler(Looper.getMainLooper()).post(presenter::onResume);
        }
    }

    protected void showFallback() {
        // Set before exitScreen, so the menu preparation and onViewCreated both see the redirect.
        isRedirected = true;
        hostActivity.exitScreen(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tells onDestroy that state was saved, so the page is not released.
        isStateSaved = true;
    }

    @Override
    public void onPause() {
        // Unregisters before the Fragment's own pause handling runs.
        clearCurrentFragment();
        super.onPause();
        if (!isViewPagerPage) {
            hideKeyboard();
        }

        PageItem presenter = findPresenter();
        if (presenter != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(presenter::onPause);
        }

        // From here on takeResumedFlag reports false, since onResume does not set the flag back.
        isResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        PageItem presenter = findPresenter();
        if (presenter != null) {
            new Handler(Looper.getMainLooper()).post(presenter::onFragmentReady);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        PageItem presenter = findPresenter();
        if (presenter != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(presenter::onStop);
        }

    }

    @Override
    public void onDestroy() {
        clearCurrentFragment();
        super.onDestroy();
        PageItem presenter = findPresenter();
        if (presenter != null) {
            new Handler(Looper.getMainLooper()).post(presenter::onCreate);

        }

        // Releases the page by id (openPage takes it from the pending pages and destroys it) only
        // when no state was saved and the fragment manager still maps this page's tag to this instance.
        if (!isStateSaved && isCurrentPage(findPresenter())) {
            pageManager.openPage(pageId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The presenter adds its items before Fragment's own handling.
        if (pageOptionsHandler != null)
            pageOptionsHandler.onCreateActionMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // A redirected page prepares no presenter items.
        if (pageOptionsHandler != null && !isRedirected()) {
            pageOptionsHandler.onPrepareMenu(menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The presenter sees the item first; Fragment's handler runs only when there is no
        // presenter handler or it returns false.
        return (pageOptionsHandler != null && pageOptionsHandler.onMenuItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    public BaseActivity getHostActivity() {
        // Null before onAttach.
        return hostActivity;
    }

    /** Leaves this page: pops the host's page stack, or finishes the host when the stack is empty. */
    protected void closeFragment() {
        hostActivity.exitScreen(true);
    }

    @Nullable
    public final <T extends PageItem> T findPresenter() {
        // Not cached: each call asks the page manager by pageId, and the cast to T is unchecked,
        // so a wrong T fails where the result is used.
        return (T) pageManager.findPageItem(this.pageId);
    }
}
