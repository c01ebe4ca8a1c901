package app.realm.list;

import app.data.Identifiable;
import app.listing2.SortSpec;

import io.realm.RealmQuery;
import io.realm.RealmObject;

import java.util.Comparator;
import java.util.Set;

import app.rx.function.f;
import app.rx.function.h;

/**
 * Plain settings holder. fetchAsync skips sorting when sortOrder is null and skips filtering or
 * comparing when those are null.
 */
public class ListQueryConfig<T extends RealmObject & Identifiable> {
    public String searchText;
    public Set<String> searchFields;
    public SortSpec sortOrder;
    public f<RealmQuery<T>, RealmQuery<T>> queryModifier;
    public h<T> resultFilter;
    public Comparator<T> comparator;
}
