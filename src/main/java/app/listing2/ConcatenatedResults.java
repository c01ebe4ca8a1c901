/*
 * Presents several Realm result lists as one read-only list, either appended in order or merged by
 * a comparator. Each non-null sublist is observed through RealmUtils.observe with its index as a
 * string tag. onSublistLoaded stores each delivered list, and every callback adds one to the
 * count, even for an index already delivered. On the callback that brings the count to the sublist
 * count while a listener is set, it sums the sizes, builds the merge map and calls onLoaded. Until
 * then size() is 0 and get() throws, so the listener must be set before loading completes.
 */
package app.listing2;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import io.realm.RealmResults;
import io.realm.RealmObject;

import app.content.RealmUtils;
import app.rx.RxStream;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ConcatenatedResults extends AbstractList<RealmObject> {
	private ArrayList<List<? extends RealmObject>> lists;
	private int totalSize;
	
	private OnLoadedListener listener;
	/**
	 * Built only when a comparator is set; it maps each merged position to a pair of sublist index
	 * and item index.
	 */
	private SparseArray<Pair<Integer, Integer>> positionMap;
	private Comparator<RealmObject> comparator;
	private int loadedCount;

	@SuppressLint("CheckResult")
	public ConcatenatedResults(List<RealmResults<? extends RealmObject>> list, Comparator<RealmObject> comparator) {
		lists = toLists(list);

		RxStream.range(0, lists.size())
				.subscribe(listIndex -> RealmUtils.observe(asRealmResults(this.lists.get(listIndex)),
					String.valueOf(listIndex), this::onSublistLoaded)).dispose();

		this.comparator = comparator;
	}

	private void onSublistLoaded(List<? extends RealmObject> list, String listIndex) {
		loadedCount++;
		lists.set(Integer.parseInt(listIndex), list);

		if (loadedCount == lists.size() && listener != null) {
			totalSize = (int) (RxStream.fromIterable(lists)
					.reduce(0, (x, subList) -> x + subList.size())
					.blockingGet());

			buildPositionMap();
			listener.onLoaded(this);
		}
	}

	/**
	 * Every slot of lists starts as a RealmResults from the constructor argument, so the cast
	 * holds there; any other List is rejected with IllegalArgumentException.
	 */
	private <T> RealmResults<T> asRealmResults(List<T> list) {
		if (!(list instanceof RealmResults<?>)) {
			throw new IllegalArgumentException("list is not instance of realm results");
		} else {
			return (RealmResults<T>) list;
		}
	}

	@SafeVarargs
	public ConcatenatedResults(RealmResults<? extends RealmObject>... results) {
		this(Arrays.asList(nonNullArray(results)));
	}

	public ConcatenatedResults(List<RealmResults<? extends RealmObject>> list) {
		// A null comparator keeps concatenation order and leaves positionMap unbuilt.
		this(list, null);
	}

	/**
	 * Performs a k-way merge. For each output position it scans the current head of every sublist
	 * and takes the smallest by the comparator; ties go to the earlier sublist because only a
	 * strictly smaller item replaces the minimum. It then advances that sublist's cursor. With
	 * [a1, a3] and [b2] in natural order it records (0,0), (1,0), (0,1). The output is sorted when
	 * each sublist is already sorted, and the cost is totalSize times the sublist count.
	 */
	private void buildPositionMap() {
		if (comparator != null) {
			positionMap = new SparseArray<>(totalSize);


			SparseIntArray indexes = new SparseIntArray();
			for (int i = 0; i < lists.size(); i++) {
				indexes.append(i, 0);
			}

			RealmObject minObject;
			int minListIndex, minItemIndex, listIndex, itemIndex;
			for (int resultIdx = 0; resultIdx < totalSize; resultIdx++) {
				minObject = null;
				minListIndex = minItemIndex = 0;
				listIndex = 0;
				for (List<? extends RealmObject> list : lists) {
					itemIndex = indexes.get(listIndex);
					if (itemIndex < list.size()) {
						RealmObject item = list.get(itemIndex);
						if (minObject == null || comparator.compare(item, minObject) < 0) {
							minObject = item;
							minListIndex = listIndex;
							minItemIndex = itemIndex;
						}
					}
					listIndex++;
				}
				indexes.put(minListIndex, minItemIndex + 1);
				positionMap.append(resultIdx, new Pair<>(minListIndex, minItemIndex));
			}
		}
	}

	private static ArrayList<List<? extends RealmObject>>  toLists(List<RealmResults<? extends RealmObject>> list) {
		List<RealmResults<? extends RealmObject>> result = AppUtils.removeNulls(list);
		return result == null
				? new ArrayList<>()
				: new ArrayList<List<? extends RealmObject>>(result);
	}

	private static RealmResults<? extends RealmObject>[] nonNullArray(RealmResults<? extends RealmObject>[] results) {
		return AppUtils.removeNulls(Arrays.asList(results)).toArray(new RealmResults[0]);
	}


	
	/**
	 * Only the first element decides for a whole sublist: if it is a T, every item is cast, so a
	 * later item of another type makes type.cast throw ClassCastException. Empty sublists are
	 * skipped, and the result follows sublist order, not the comparator.
	 */
	public <T extends RealmObject> List<T> filterByType(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (List<? extends RealmObject> list : lists) {
			if (!list.isEmpty() && type.isInstance(list.get(0))) {
				List<T> filteredList = RxStream.fromIterable(list)
						.map(item -> type.cast(item))
						.toList()
						.blockingGet();
				
				result.addAll(filteredList);
			}
		}
		return result;
	}


	public void setListener(OnLoadedListener listener) {
		this.listener = listener;
		// With no sublists no load callback ever arrives, so the listener is notified here
		// instead.
		if (lists.size() == 0) {
			this.listener.onLoaded(this);
		}
	}

	@Override
	public int size() {
		return totalSize;
	}

	@Override
	public RealmObject get(int idx) {
		if(idx >= totalSize) {
			throw new IndexOutOfBoundsException("Index: " + idx + ", Size: " + totalSize);
		}
		
		// Walks the sublists subtracting sizes. With sizes [2, 3] and idx 3, 3 >= 2 leaves 1 in
		// sublist 1, and 1 < 3 returns lists.get(1).get(1).
		if (comparator == null) {
			int result = idx;
			int i = 0;
			while (lists.get(i).size() <= result) {
				result -= lists.get(i).size();
				i++;
			}
			return lists.get(i).get(result);
		} else {
			Pair<Integer, Integer> pair = positionMap.get(idx);
			return lists.get(pair.first).get(pair.second);
		}
	}

	public interface OnLoadedListener {
		void onLoaded(ConcatenatedResults result);
	}
	
}
