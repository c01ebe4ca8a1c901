/*
 * Presents a base list with extra items inserted at any position without changing the base list.
 * An int array maps each position to a base or extra element. Only add(int, E), get and size are
 * overridden; plain appends reach add(int, E) through AbstractList.
 */
package app.listing2;

import io.realm.RealmModel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Positive entries in indexes point into baseList (1-based), negative ones into extraItems.
public class IndexedMergedList<E extends RealmModel> extends AbstractList<E> {
    private ArrayList<E> extraItems;
    private int[] indexes;
    private List<E> baseList;

    public IndexedMergedList(List<E> baseList) {
        this.baseList = baseList;
        this.extraItems = new ArrayList<>();
        initIndexes();
    }

    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = indexes.length;
        // Grows by half, e.g. 22 slots become 33, or to minCapacity if that is larger.
        int newCapacity = oldCapacity + (oldCapacity >> 1);

        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
        if (newCapacity - MAX_ARRAY_SIZE > 0) {
            throw new OutOfMemoryError();
        }

        indexes = Arrays.copyOf(indexes, newCapacity);
    }

    private void initIndexes() {
        int baseListSize = baseList.size();
        // Reserves 20 spare slots so the first inserts need no resize.
        indexes = new int[baseListSize + 20];
        for (int i = 0; i < baseListSize; i++) {
            indexes[i] = (i + 1);
        }
    }

    @Override
    public void add(int index, E element) {
        int currentSize = size();
        if (index > currentSize || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + currentSize);
        }
        if (indexes.length < currentSize + 1) {
            grow(currentSize + 1);
        }
        extraItems.add(element);
        // Example: for base [A, B], add(1, X) stores X as extra 0, shifts [1, 2] to [1, _, 2] and
        // writes -1, so get(1) returns X and get(2) returns B.
        int extraIndex = -extraItems.size();
        System.arraycopy(indexes, index, indexes, index + 1, currentSize - index);
        indexes[index] = extraIndex;
    }

    @Override
    public E get(int index) {
        int currentSize = size();
        if (index >= currentSize) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }

        int indexLookup = indexes[index];
        if (indexLookup < 0) {
            return extraItems.get(-indexLookup - 1);
        } else if (indexLookup > 0) {
            return baseList.get(indexLookup - 1);
        }
        // A zero entry maps to no element.
        return null;
    }

    @Override
    public int size() {
        return baseList.size() + extraItems.size();
    }
}
