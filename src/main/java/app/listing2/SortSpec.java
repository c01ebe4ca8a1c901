/*
 * Holds parallel arrays in which orders[i] sets the sort direction of fields[i].
 */
package app.listing2;

import io.realm.Sort;

public class SortSpec {
    public String[] fields;
    public Sort[] orders;

    public SortSpec(String[] fields, Sort[] orders) {
        this.fields = fields;
        this.orders = orders;
    }
}
