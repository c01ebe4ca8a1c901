/*
 * Singleton helper for fragment replacement and back-stack queries on the activity that
 * ActivityTracker reports as current. Replacement uses the caller's FragmentManager and a tag
 * taken from the PageItem. The back-stack methods look up the current activity on every call and
 * report zero or do nothing when there is none.
 */
package app.ui;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pages.PageItem;
import app.runtime.ActivityTracker;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FragmentNavigator {

	private ActivityTracker activityProvider;

	@Inject
	public FragmentNavigator(ActivityTracker activityProvider) {
		this.activityProvider = activityProvider;
	}

	/**
	 * 使用 pageItem 提供的标签替换容器中的 Fragment
	 *
	 * @return 使用的标签
	 */
	public String replaceFragment(Fragment fragment, FragmentManager fragmentManager, @IdRes int containerId, PageItem pageItem) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// tag name from pageItem
		String tag = pageItem.nextFragmentTag();

		// No addToBackStack here, so this replacement is not recorded on the back stack; commit
		// only schedules the transaction.
		transaction
				.replace(containerId, fragment, tag)
				.commit();

		return tag;
	}

	/**
	 * 获取当前 Activity 的片段管理器
	 */
	@Nullable
	public FragmentManager getFragmentManager() {
		FragmentActivity activity = activityProvider.getCurrentActivity();
		if (activity == null) return null;

		return activity.getSupportFragmentManager();
	}

	public int getBackStackCount() {
		FragmentActivity activity = activityProvider.getCurrentActivity();
		if (activity == null) return 0;

		return activity.getSupportFragmentManager().getBackStackEntryCount();
	}

	public boolean isBackStackEmpty() {
		return getBackStackCount() == 0;
	}

	public void popBackStack(boolean immediate) {
		FragmentActivity activity = activityProvider.getCurrentActivity();
		// No current activity, or an empty back stack, makes this a no-op.
		if (activity == null || isBackStackEmpty()) return;

		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		// popBackStackImmediate performs the pop synchronously; popBackStack only queues it.
		if (immediate) {
			fragmentManager.popBackStackImmediate();
		}

		else {
			fragmentManager.popBackStack();
		}
	}
}
