/*
 * Extends the legacy recycler list fragment with list selection, an action mode and options menu,
 * EventBus handlers, and forwarding of lifecycle steps to the page item from findListData. The
 * BaseItemList from findListData becomes the action-mode and menu callbacks, and optionally the
 * swipe-refresh handler and layout manager provider. Lifecycle calls to it are posted to the main
 * looper, so they run after the current callback returns. A failed initData, or a page item that
 * cannot display, sets accessDenied and exits the screen; after that onViewsReady does nothing and
 * onCreateView returns null.
 */
package app.listing2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.event3.DateHolder;
import app.pages.PageItem;
import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.DimenResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.ui.ActionModeCallback;
import app.value2.NamedCount;
import app.value2.ListSelectionEnteredEvent;
import app.value2.Tag;
import app.value2.ListSelectionLeftEvent;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(resName = "fragment_recyclerview")
public class RecyclerListFragment<T> extends de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListFragment<T> {
	/**
	 * When true, selection events are ignored and an action mode proceeds only if the page item
	 * supplies its own menu.
	 */
	@FragmentArg protected boolean noOptionsMenu;
	/** Whether rows can be selected (the options menu then offers "select all"). */
	@FragmentArg protected boolean listSelectable;
	@FragmentArg protected boolean enterListSelectionModeOnStart;
	@FragmentArg protected boolean viewPagerPage;

	private ActionMode actionMode;
	private ActionModeCallback callbacks;
	private SwipeRefreshCallback refreshHandler;
	private MenuItem selectAllItem;
	/**
	 * Set by a matching empty-list event and cleared by a submitted query; while set, the
	 * select-all menu item is not added.
	 */
	private boolean listEmpty;
	/**
	 * True from the end of onCreate until onPause; onResume does not set it again.
	 */
	private boolean resumed;
	/**
	 * Only ever set to true in this class.
	 */
	private boolean accessDenied;


	/**
	 * Exits the current screen when an activity is shown; with none, the flag alone blocks later
	 * view setup.
	 */
	private void markAccessDenied(){
		accessDenied=true;
		BaseActivity activity= AppHolder.getService().getNavigation().getCurrentActivity();
		if(activity!=null){
			activity.exitScreen(true);
		}
	}

	private boolean isListPageItem(PageItem pageItem){
		return pageItem instanceof BaseItemList<?>;
	}

	private boolean isAccessDenied(){
		return accessDenied;
	}

	@Override
	protected void onViewsReady(){
		if (!isAccessDenied()) {
			super.onViewsReady();
			if (swipeRefresh != null) {
				swipeRefresh.setColorSchemeColors(getResources().getColor(ColorValueIds.h));
			}
		}
	}

	@Override
	protected void initData(){
		// Any Throwable, including Errors, is logged and treated as denied access instead of
		// crashing the fragment.
		try {
			super.initData();
		} catch (Throwable t) {
			Log.e("ListFragment", "fragment init failed", t);
			markAccessDenied();
		}
	}

	protected boolean isFragmentResumed() {
		return resumed;
	}

   	public void finishSelection() {
   		SectionedListAdapter<T> adapter = getAdapter();
    	if (actionMode != null) {
    		actionMode.finish();
    		actionMode = null;
    	}
    	// Selection is cancelled only while the adapter is selecting, so a second call after
    	// cancelling leaves the adapter untouched.
    	if (!adapter.isSelecting()) {
    		return;
    	}
    	adapter.cancelSelection();
    }
    
    /**
     * Selects every row rather than toggling, enters selection mode if needed, and returns the
     * selected count.
     */
    public int toggleSelectAll() {
    	SectionedListAdapter<T> adapter = getAdapter();

		adapter.selectAll();
		if (!adapter.isSelecting()){
    		adapter.enterSelectionMode();
    	}

    	return adapter.getSelectedCount();
     }
    
    /**
     * needs actionmode active
     */
    public void updateSelectionTitle() {
    	if (actionMode != null) {

        	int selectedCount = getAdapter().getSelectedCount();

        	String title = String.format(AppUtils.resString2(StringIds.Q6), selectedCount);
				actionMode.setTitle(title);
    	}
	}

	@Override
    public void onSearchViewChanged(){
		BaseActivity activity= AppHolder.getService().getNavigation().getCurrentActivity();
		if(activity!=null){
			activity.resetNavigation();
		}
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    	// The page item's callbacks get first refusal; only unhandled clicks reach the select-all
    	// and deselect-all items.
    	if (callbacks != null && callbacks.onActionItemClicked(mode, item)) {
    		return true;
    	}

        final SectionedListAdapter<T> adapter = getAdapter();
        
        int itemId = item.getItemId();
		if (itemId == ResourceIdsPrimary.L6) {
        	Log.i("ListFragment", "Select All");
        	adapter.selectAll();
			updateSelectionTitle();
        	return true;
		} else if (itemId == ResourceIdsPrimary.E6) {
        	Log.i("ListFragment", "Deselect All");
        	// Finishing the action mode leads to onDestroyActionMode, which ends the selection
        	// through finishSelection.
        	actionMode.finish();
        	return true;
        }

        return false;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	BaseItemList<?> listPage = findListData();
    	if (listPage != null) {
    		callbacks = listPage;
    	}
    	
    	if (listPage instanceof SwipeRefreshCallback) {
			this.refreshHandler = (SwipeRefreshCallback) listPage;
    	}
    	
    	if (listPage instanceof LayoutManagerProvider) {
			this.layoutManagerProvider = (LayoutManagerProvider) listPage;
    	}

    	if(isListPageItem(listPage)){
			// isListPageItem is false for null, so nothing is posted without a page item.
			new Handler(Looper.getMainLooper()).post(listPage::onStart);
		}

    	resumed = true;
    }

	@Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    	super.onCreateActionMode(mode, menu);

    	MenuInflater menuInflater = getActivity().getMenuInflater(); 

    	boolean hasCustomMenu = callbacks != null && callbacks.onCreateActionMode2(mode, menu, menuInflater); 

    	// With noOptionsMenu, both the options menu flag and the action mode outcome depend on
    	// whether the page item inflated a menu; returning false cancels the action mode.
    	setHasOptionsMenu(noOptionsMenu ? hasCustomMenu : true);

    	if (! noOptionsMenu) {
        	menuInflater.inflate(DimenResourceIds.i, menu);
    	}

    	return noOptionsMenu ? hasCustomMenu : true;
    }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        if(listSelectable && !listEmpty){
      		// Kept so onOptionsItemSelected can recognise this item by identity.
      		selectAllItem=menu.add(StringIds.L);
		}
    	if (callbacks != null) {
    		callbacks.onCreateActionMenu(menu, inflater);
    	}
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null view here makes ListFragmentViews inflate its fallback layout.
		if(isAccessDenied()){
			return null;
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The options menu is shown only outside embedded mode and noOptionsMenu. It also needs
		// selection, page callbacks or an earlier setHasOptionsMenu(true).
		setHasOptionsMenu(!embedded && !noOptionsMenu && (listSelectable || callbacks != null || hasOptionsMenu()));

		if(searchView!=null){
			searchView.closeSearch(false, false);
		}
		Activity activityAll = getActivity();
		if(activityAll != null)
			activityAll.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		return view;
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();

	    PageItem pageItem = findListData();
	    if(isListPageItem(pageItem)){
		    new Handler(Looper.getMainLooper()).post(pageItem::onCreate);
	    }

    	// stateSaved is true only between onSaveInstanceState and the next onResume. So the page
    	// is reopened through the page manager only when the fragment is destroyed without a saved
    	// state.
    	if (!stateSaved) {
        	AppHolder.getService().getPageManager().openPage(pageId);
    	}
    }

	@Override
    public void onDestroyActionMode(ActionMode mode) {
    	super.onDestroyActionMode(mode);
    	
    	if (callbacks != null) {
    		callbacks.onDestroyActionMode(mode);
    	}
    	// Clears the adapter selection as well, however the action mode ended.
    	finishSelection();
    }
    
    @Override
    public void onDestroyOptionsMenu() {
    	if (callbacks != null) {
    		callbacks.onFinish();
    	}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onListEmptyEvent(Tag e){
		// Events are matched to this fragment by comparing the event text with the fragment tag.
		// Invalidating the menu reruns onCreateOptionsMenu, which now skips select-all.
		if(e.text.equals(getTag())){
			listEmpty=true;
			getActivity().invalidateOptionsMenu();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onListSelectionChangedEvent(NamedCount e){
		if(!noOptionsMenu && e.name.equals(getTag())){
			updateSelectionTitle();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onListSelectionModeEnteredEvent(ListSelectionEnteredEvent e){
		if(!noOptionsMenu && e.key.equals(getTag())){
			Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(50);

			// This fragment is the action mode callback, so the menu is built by
			// onCreateActionMode and updated by onPrepareActionMode.
			actionMode= AppHolder.getService().getNavigation().getCurrentActivity().startSupportActionMode(this);
			updateSelectionTitle();
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    	public void onListSelectionModeLeftEvent(ListSelectionLeftEvent e){
     	// Unlike the other selection events, this is not matched by tag: any subscribed fragment
     	// with an active action mode ends its selection.
     	if(!noOptionsMenu && actionMode!=null){
     		finishSelection();
     	}
    }

	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Select-all does not return early; the item still goes to the page callbacks and the
    	// parent.
    	if (item == selectAllItem) { // map select all to menu item
      		toggleSelectAll();
          	updateSelectionTitle();
      	}
    	return ((callbacks != null && callbacks.onMenuItemSelected(item)) || super.onOptionsItemSelected(item)); 
	}
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
    	if (callbacks != null) {
    		callbacks.onMenuCreated(menu);
    	}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		PageItem pageItem = findListData();
		if(isListPageItem(pageItem)){
			new Handler(Looper.getMainLooper()).post(pageItem::onPause);
		}
   		resumed = false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		super.onPrepareActionMode(mode, menu);

		boolean result;

		if (noOptionsMenu) {
			result = false;
		} else {
			final SectionedListAdapter<T> adapter = getAdapter();

			//All/NoneSelection
			boolean isSelecting, isAllSelected, isNoneSelected;
			// With no adapter every item is hidden. Otherwise an item shows only while selecting;
			// select-all also needs an unselected row and deselect-all a selected one. With 3 of 5
			// rows selected both show; with 5 of 5, select-all hides.
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (adapter == null) {
					item.setVisible(false);
				} else {
					int itemId = item.getItemId();

					isSelecting = adapter.isSelecting();

					if (itemId == ResourceIdsPrimary.L6) {
						isAllSelected = adapter.isAllSelected();
						isSelecting = isSelecting && !isAllSelected;
					} else if (itemId == ResourceIdsPrimary.E6) {
						isNoneSelected = adapter.isNoneSelected();
						isSelecting = isSelecting && !isNoneSelected;
					}

					item.setVisible(isSelecting);
				}
			}

			result = callbacks != null && callbacks.onPrepareActionMode(mode, menu);
		}

		return result;
	}
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	if (callbacks != null) {
    		callbacks.onPrepareMenu(menu);
    	}
    }

	@Override
	public boolean onQueryTextSubmit(String query) {
		// A new query may bring rows back, so the empty flag is cleared and the menu rebuilt
		// before the search runs.
		listEmpty=false;
    	getActivity().invalidateOptionsMenu();
		return super.onQueryTextSubmit(query);
	}

	@Override
    public void onRefresh() {
      	if (refreshHandler != null) {
  			refreshHandler.onRefreshStarted(swipeRefresh);
      	}
   }

    @Override
    public void onResume() {
    	super.onResume();
    	
   		stateSaved = false;
		PageItem pageItem = findListData();
		if(isListPageItem(pageItem)) {
			// A page item that may not be displayed marks access denied, and the method stops
			// before the page item's onResume is posted.
			if(!pageItem.canDisplay()){
				Log.w("ListFragment", "access restricted, going back");
				markAccessDenied();
				return;
			}
			new Handler(Looper.getMainLooper()).post(pageItem::onResume);
		}
    }

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScheduledStatusChangedEvent(DateHolder e){
		// Any DateHolder event redraws all rows, with no tag filtering.
		adapter.notifyDataSetChanged();
	}

	@Override
    public void onStart() {
    	super.onStart();
   		PageItem pageItem = findListData();
   		if(pageItem!=null){
   			new Handler(Looper.getMainLooper()).post(pageItem::onStop);
   		}
    }

	@Override
    public void onStop() {
    	super.onStop();
   		PageItem pageItem = findListData();
   		if(pageItem!=null){
   			new Handler(Looper.getMainLooper()).post(pageItem::onFragmentReady);
   		}
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		PageItem pageItem = findListData();
		if(isListPageItem(pageItem)){
			// The view is captured in the lambda, so the page item receives this same view when
			// the post runs.
			new Handler(Looper.getMainLooper()).post(() -> pageItem.onViewCreated(view));
		}
	}

}
