/*
 * Wraps a NativeRealmAny holding a double as a DOUBLE-typed j0_2. a() builds a new NativeRealmAny
 * from the value that g(Double.class) returns.
 */
package io.realm;

import io.realm.internal.core.NativeRealmAny;

final class m extends j0_2 {
    m(NativeRealmAny nativeRealmAny) {
        super(nativeRealmAny.asDouble(), RealmAny.Type.DOUBLE, nativeRealmAny);
    }

    @Override
    protected NativeRealmAny a() {
        return new NativeRealmAny(this.g(Double.class));
    }
}
