/*
 * Wires a horizontal RecyclerView to a BaseItemAdapter and keeps its scroll position through a
 * delegate. bind restores the LinearLayoutManager state stored under the RecyclerView's id before
 * attaching the manager. Each time scrolling settles to idle, the current state is written back
 * into the same Bundle. Because keys are view ids, several lists can share one delegate Bundle as
 * long as their ids differ.
 */
package app.garrorel

import adapters.BaseItemAdapter
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollStateRestorer<T>(
	private val scrollStateDelegate: ScrollStateDelegate
) {

	interface ScrollStateDelegate {
		fun saveState(state: Bundle)
		fun getSavedState(): Bundle?
	}

	fun bind(recyclerView: RecyclerView, adapter: BaseItemAdapter<T, *>, dataList: List<T>) {
		// PREVENT stops the adapter from triggering RecyclerView's own state restoration, leaving
		// the delegate's Bundle as the source.
		adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
		adapter.data = dataList
		recyclerView.adapter = adapter
		val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
		scrollStateDelegate.getSavedState()?.let { savedState ->
			layoutManager.onRestoreInstanceState(
				savedState.getParcelable(recyclerView.id.toString())
			)
		}
		recyclerView.layoutManager = layoutManager
		recyclerView.addOnScrollListener(scrollListener)
		com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)
	}

	private val scrollListener = object : RecyclerView.OnScrollListener() {
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				onScrollIdle(recyclerView)
			}
		}
	}

	private fun onScrollIdle(recycler: RecyclerView) {
		saveScrollState(recycler)
	}

	private fun saveScrollState(recycler: RecyclerView) {
		val state = (recycler.layoutManager as LinearLayoutManager).onSaveInstanceState()
			?: return
		// Reusing the existing Bundle keeps entries saved for other lists' ids.
		val savedState = scrollStateDelegate.getSavedState() ?: Bundle()
		savedState.putParcelable(
			recycler.id.toString(),
			state
		)
		scrollStateDelegate.saveState(savedState)
	}

}
