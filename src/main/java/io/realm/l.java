/*
 * Adapts an OsList of doubles to ManagedListOperator<Double>. Values are first checked by e, then
 * c, k and r convert them with doubleValue and pass them to the list b, with k and r also passing
 * an index. g casts each element read from b to Double.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

import javax.annotation.Nullable;

final class l extends ManagedListOperator<Double> {
    l(BaseRealm realm, OsList osList, Class<Double> clazz) {
        super(realm, osList, clazz);
    }

    @Override
    protected void e(@Nullable Object value) {
        if (value != null) {
            if (!(value instanceof Number)) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", new Object[]{"java.lang.Number", value.getClass().getName()}));
            }
        }
    }

    @Override
    public void c(Object value) {
        this.b.e(((Number)value).doubleValue());
    }

    @Override
    public void k(int index, Object value) {
        this.b.y(index, ((Number)value).doubleValue());
    }

    @Override
    protected void r(int index, Object value) {
        this.b.P(index, ((Number)value).doubleValue());
    }

    @Override
    @Nullable
    public Double g(int index) {
        return (Double)this.b.t(index);
    }

    @Override
    public boolean f() {
        return false;
    }
}
