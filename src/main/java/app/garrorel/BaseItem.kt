/*
 * Sealed base for list items: each has a stable string id, empty lifecycle hooks for subclasses to
 * override, and a SectionsViewModel used for saved section state and scroll scheduling.
 */
package app.garrorel

import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.res.AppHolder
import java.util.UUID
import fendenex.SectionsViewModel

sealed class BaseItem(id: String?) {

	/**
	 * A null id becomes a random UUID, so each such item gets its own id.
	 */
	val id = id ?: UUID.randomUUID().toString()

	/**
	 * Must be assigned before restoreState, saveInstanceState or register runs, or Kotlin throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var viewModel: SectionsViewModel

	abstract fun hasContent(): Boolean

	abstract val layoutRes: Int

	protected fun viewModelOf(fragment: Fragment): SectionsViewModel =
		dagger.hilt.android.EntryPointAccessors.fromFragment(fragment, SectionsViewModel::class.java)

	open fun onDestroy() {

	}

	open fun onStart() {

	}

	open fun onResume() {

	}

	open fun onPause() {

	}

	open fun onStop() {

	}

	protected val rootViewModel: AppDependencies by lazy {
		rootViewModel()
	}

	private fun rootViewModel(): AppDependencies =
		dagger.hilt.android.EntryPointAccessors.fromApplication(AppHolder.application, AppDependencies::class.java)

	protected fun restoreState(parcelable: Parcelable) {
		return viewModel.saveSectionState(this, parcelable)
	}

	protected fun saveInstanceState(): Parcelable? {
		return viewModel.getSavedState(this)
	}

	open suspend fun initialize() {
	}

	protected fun register() {
		viewModel.scheduleScrollTo(this)
	}

}
