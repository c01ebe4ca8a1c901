/*
 * Sums a count for a list: while it has no items it reports the fixed baseCount, and once any item
 * is added the total comes from the items alone.
 */
package app.list3;

import java.util.ArrayList;
import java.util.List;

public class ItemCounter {
    public int baseCount;

    public boolean changed = false;

    public List<CountedItem> items;

    public void addItem(String label, int quantity) {
        if (this.items == null)
            this.items = new ArrayList<>();
        this.items.add(new CountedItem(label, quantity));
    }

    public void insertItem(int index, String label, int quantity) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // index must lie in 0..size or ArrayList throws IndexOutOfBoundsException; on a freshly
        // created list only 0 works.
        this.items.add(index, new CountedItem(label, quantity));
    }

    public int count() {
        // A list that is emptied or was never filled falls back to baseCount. Example: quantities
        // 2 and 3 give 2 + 2 + 3 = 7, and baseCount is ignored.
        if (!hasItems())
            return baseCount;
        // each item counts once plus its own quantity
        int i = this.items.size();
        for (CountedItem item : this.items)
            i += item.quantity;
        return i;
    }

    public boolean hasItems() {
        return (this.items != null && !this.items.isEmpty());
    }

    public static class CountedItem {
        public String label;

        public int quantity;

        private CountedItem(String label, int quantity) {
            this.label = label;
            this.quantity = quantity;
        }
    }
}
