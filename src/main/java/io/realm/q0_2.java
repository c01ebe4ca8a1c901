/*
 * Passes RealmAny values to native object-store calls as the handles their b() returns, for
 * dictionary entries, list items and query arguments.
 */
package io.realm;

import io.realm.internal.TableQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Map;

import javax.annotation.Nullable;

public class q0_2 implements io.realm.internal.n {

    @Override
    public void a(long rowPtr, Map.Entry<String, RealmAny> data) {
        OsObjectBuilder.nativeAddRealmAnyDictionaryEntry(rowPtr, data.getKey(), data.getValue().b());
    }

    @Override
    public void b(long rowPtr, RealmAny data) {
        OsObjectBuilder.nativeAddRealmAnyListItem(rowPtr, data.b());
    }

    public void c(TableQuery tableQuery, @Nullable OsKeyPathMapping mapping, String query, RealmAny... arg) {
        // Unwrap Realm Objects down to the native object pointers
        long[] ptrs = new long[arg.length];
        // Handles are gathered in argument order before the query runs, and no arguments give an
        // empty array.
        try {
            for (int i = 0; i < arg.length; i++) {
                ptrs[i] = arg[i].b();
            }
        } catch (IllegalStateException ex) {
            // The exception is rethrown with the original as its cause, turning a state error into
            // an argument error.
            throw new IllegalArgumentException("Unmanaged Realm objects are not valid query arguments", ex);
        }

        tableQuery.F(mapping, query, ptrs);
    }

}
