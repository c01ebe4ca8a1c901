/*
 * Keeps a copy of a list of edge pairs together with a size and a sorted flag. Equality and
 * hashing use the items and the flag but not the size.
 */
package app.pairs;

import java.util.ArrayList;
import java.util.List;

final class ItemSnapshot {
    private final List<EdgePair> items;
    private final int size;
    private final boolean sorted;

    ItemSnapshot(List<EdgePair> items, int size, boolean sorted) {
        // The list is copied so later changes to the caller's list do not alter the snapshot.
        this.items = new ArrayList(items);
        this.size = size;
        this.sorted = sorted;
    }

    List<EdgePair> getItems() {
        return this.items;
    }

    int getSize() {
        return this.size;
    }

    boolean matchesItems(List<EdgePair> items) {
        // Compares the items only, ignoring the sorted flag, unlike equals.
        return this.items.equals(items);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ItemSnapshot)) {
            return false;
        }
        ItemSnapshot itemSnapshot = (ItemSnapshot) obj;
        return this.items.equals(itemSnapshot.getItems()) && this.sorted == itemSnapshot.sorted;
    }

    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.sorted).hashCode();
    }

    public String toString() {
        return "{ " + this.items + " }";
    }
}
