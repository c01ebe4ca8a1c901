/*
 * Mutable settings bundle for RealmListBase.fetchAsync: search text and fields, sort order, a
 * query modifier whose null result means no data, and an optional in-memory filter and comparator
 * applied after loading.
 */
package app.realm.list;

import app.data.Identifiable;
import app.listing2.SortSpec;

import io.realm.RealmQuery;
import io.realm.RealmObject;

import java.util.Comparator;
import java.util.Set;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class ListQueryConfig<T extends RealmObject & Identifiable> {
    public String searchText;
    public Set<String> searchFields;
    public SortSpec sortOrder;
    public Function<RealmQuery<T>, RealmQuery<T>> queryModifier;
    public Predicate<T> resultFilter;
    public Comparator<T> comparator;
}
