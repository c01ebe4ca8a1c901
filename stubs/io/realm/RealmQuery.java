// Stand-in for Realm (io.realm.RealmQuery): builds a filter over the objects of one model class
// (or of a list or results) and runs it in memory. Field names may be paths through links and lists
// ("parent.realmId"); through a list a condition holds when it holds for any element.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class RealmQuery<E> {

    private final BaseRealm realm;
    private final RealmStore store;
    private final Class<?> clazz;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private final List<String> distinctFields = new ArrayList<>();
    private long limit = -1;

    RealmQuery(BaseRealm realm, Class<?> clazz, Supplier<List<Object>> source) {
        this(realm, realm.store, clazz, source);
    }

    RealmQuery(BaseRealm realm, RealmStore store, Class<?> clazz, Supplier<List<Object>> source) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    /** Conditions joined by and; or() starts the next alternative. */
    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        boolean negateNext;

        Group() {
            alternatives.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object o) {
            for (List<Predicate<Object>> all : alternatives) {
                boolean ok = true;
                for (Predicate<Object> p : all) {
                    if (!p.test(o)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) return true;
            }
            return false;
        }
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        Group g = groups.peek();
        if (g.negateNext) {
            p = p.negate();
            g.negateNext = false;
        }
        g.alternatives.get(g.alternatives.size() - 1).add(p);
        return this;
    }

    /** The values at a field path, through links and lists. */
    static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) continue;
                if (o instanceof DynamicRealmObject) {
                    next.add(((DynamicRealmObject) o).get(name));
                    continue;
                }
                Field f = RealmStore.field(o.getClass(), name);
                Object v = RealmStore.read(o, f);
                if (v instanceof List && RealmModel.class.isAssignableFrom(elementType(f))) {
                    next.addAll((List<?>) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    private static Class<?> elementType(Field f) {
        if (f.getGenericType() instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.Type t = ((java.lang.reflect.ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (t instanceof Class) return (Class<?>) t;
        }
        return Object.class;
    }

    /**
     * The field path is not checked when the condition is added. It is resolved only when the
     * query runs. Realm instead throws IllegalArgumentException at once for an unknown field name.
     */
    private RealmQuery<E> any(String field, Predicate<Object> test) {
        return add(o -> {
            for (Object v : values(o, field)) if (test.test(v)) return true;
            return false;
        });
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a.toString().compareTo(b.toString());
    }

    /**
     * Case.INSENSITIVE here uses String.equalsIgnoreCase, which folds case across all of Unicode.
     * Realm folds case only for Latin-1 characters, so a match such as "Ä" against "ä" can differ
     * from Realm's result.
     */
    private static boolean same(Object a, Object b, Case casing) {
        if (a == null || b == null) return a == b;
        if (a instanceof String && b instanceof String) {
            return casing == Case.INSENSITIVE ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
        }
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        if (a instanceof Number || a instanceof Date || a instanceof Boolean) return compare(a, b) == 0;
        return a.equals(b);
    }

    /**
     * Lower-casing with Locale.ROOT folds every script, so contains, beginsWith, endsWith and like
     * ignore case more widely here than Realm does, since Realm limits case-insensitive matching
     * to Latin-1 characters.
     */
    private static String fold(Object s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toString().toLowerCase(Locale.ROOT) : s.toString();
    }

    // ------------------------------------------------------------------ groups

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        return add(groups.pop());
    }

    public RealmQuery<E> or() {
        Group g = groups.peek();
        g.alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().negateNext = true;
        return this;
    }

    public RealmQuery<E> alwaysTrue() {
        return add(o -> true);
    }

    public RealmQuery<E> alwaysFalse() {
        return add(o -> false);
    }

    // ------------------------------------------------------------------ conditions

    private RealmQuery<E> equal(String field, Object value, Case casing) {
        return any(field, v -> same(v, value, casing));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return equal(field, value, casing);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Short value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Byte value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Float value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, byte[] value) {
        return equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, String value, Case casing) {
        return not().equal(field, value, casing);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, Long value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, Double value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, Boolean value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String field, Date value) {
        return not().equal(field, value, Case.SENSITIVE);
    }

    private RealmQuery<E> among(String field, Object[] values, Case casing) {
        if (values == null || values.length == 0) return alwaysFalse();
        final Object[] wanted = values.clone();
        return any(field, v -> {
            for (Object w : wanted) if (same(v, w, casing)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String field, String[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String field, String[] values, Case casing) {
        return among(field, values, casing);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String field, Long[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String field, Double[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String field, Boolean[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String field, Date[] values) {
        return among(field, values, Case.SENSITIVE);
    }

    private RealmQuery<E> text(String field, String value, Case casing, java.util.function.BiPredicate<String, String> test) {
        if (value == null) throw new IllegalArgumentException("Non-null value required for a string condition on '" + field + "'");
        final String wanted = fold(value, casing);
        return any(field, v -> v instanceof String && test.test(fold(v, casing), wanted));
    }

    public RealmQuery<E> contains(String field, String value) {
        return text(field, value, Case.SENSITIVE, String::contains);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return text(field, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return text(field, value, Case.SENSITIVE, String::startsWith);
    }

    public RealmQuery<E> beginsWith(String field, String value, Case casing) {
        return text(field, value, casing, String::startsWith);
    }

    public RealmQuery<E> endsWith(String field, String value) {
        return text(field, value, Case.SENSITIVE, String::endsWith);
    }

    public RealmQuery<E> endsWith(String field, String value, Case casing) {
        return text(field, value, casing, String::endsWith);
    }

    /** '*' stands for any run of characters, '?' for one character; the whole value must match. */
    public RealmQuery<E> like(String field, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : fold(value, casing).toCharArray()) {
            if (c == '*') regex.append(".*");
            else if (c == '?') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        final Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return any(field, v -> v instanceof String && pattern.matcher(fold(v, casing)).matches());
    }

    public RealmQuery<E> like(String field, String value) {
        return like(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> isNull(String field) {
        return add(o -> {
            List<Object> vs = values(o, field);
            if (vs.isEmpty()) return true;
            for (Object v : vs) if (v == null) return true;
            return false;
        });
    }

    public RealmQuery<E> isNotNull(String field) {
        return not().isNull(field);
    }

    private static boolean empty(Object v) {
        return v == null || v instanceof String && ((String) v).isEmpty() || v instanceof byte[] && ((byte[]) v).length == 0
                || v instanceof Collection && ((Collection<?>) v).isEmpty();
    }

    /** Empty strings, byte arrays and lists; a link path with no element is empty too. */
    public RealmQuery<E> isEmpty(String field) {
        return add(o -> {
            int dot = field.lastIndexOf('.');
            List<Object> owners = dot < 0 ? Collections.singletonList(o) : values(o, field.substring(0, dot));
            String last = field.substring(dot + 1);
            if (owners.isEmpty()) return true;
            for (Object owner : owners) {
                if (owner != null && empty(RealmStore.read(owner, RealmStore.field(owner.getClass(), last)))) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> isNotEmpty(String field) {
        return not().isEmpty(field);
    }

    private RealmQuery<E> compared(String field, Object value, java.util.function.IntPredicate test) {
        return any(field, v -> v != null && test.test(compare(v, value)));
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return compared(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return compared(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, double value) {
        return compared(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, float value) {
        return compared(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, Date value) {
        return compared(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return compared(field, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return compared(field, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, double value) {
        return compared(field, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return compared(field, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return compared(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return compared(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String field, double value) {
        return compared(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String field, float value) {
        return compared(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String field, Date value) {
        return compared(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return compared(field, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return compared(field, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, double value) {
        return compared(field, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return compared(field, value, c -> c <= 0);
    }

    public RealmQuery<E> between(String field, int from, int to) {
        return any(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String field, long from, long to) {
        return any(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String field, double from, double to) {
        return any(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return any(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    // ------------------------------------------------------------------ order, distinct, limit

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(field1, order1).sort(field2, order2);
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fields.length; i++) sort(fields[i], orders[i]);
        return this;
    }

    public RealmQuery<E> distinct(String field, String... others) {
        distinctFields.add(field);
        distinctFields.addAll(Arrays.asList(others));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    // ------------------------------------------------------------------ running

    /** The query as it stands now, as a function that can be run again (results stay live). */
    Supplier<List<Object>> compile() {
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing endGroup()");
        final Group filter = groups.peek();
        final Supplier<List<Object>> from = source;
        final List<String> sortBy = new ArrayList<>(sortFields);
        final List<Sort> orders = new ArrayList<>(sortOrders);
        final List<String> distinct = new ArrayList<>(distinctFields);
        final long max = limit;
        // Steps always run in the order filter, distinct, sort, limit, whatever order distinct(),
        // sort() and limit() were called in. Realm applies them in call order, so sort followed by
        // distinct, or limit followed by sort, can give a different result here.
        return () -> {
            List<Object> out = new ArrayList<>();
            for (Object o : from.get()) if (o != null && filter.test(o)) out.add(o);
            if (!distinct.isEmpty()) {
                Set<List<Object>> seen = new HashSet<>();
                List<Object> kept = new ArrayList<>();
                for (Object o : out) {
                    List<Object> key = new ArrayList<>();
                    for (String d : distinct) key.add(values(o, d));
                    if (seen.add(key)) kept.add(o);
                }
                out = kept;
            }
            if (!sortBy.isEmpty()) {
                Comparator<Object> order = null;
                for (int i = 0; i < sortBy.size(); i++) {
                    final String f = sortBy.get(i);
                    Comparator<Object> c = (a, b) -> compare(first(values(a, f)), first(values(b, f)));
                    if (orders.get(i) == Sort.DESCENDING) c = c.reversed();
                    order = order == null ? c : order.thenComparing(c);
                }
                out.sort(order);
            }
            if (max > 0 && out.size() > max) out = new ArrayList<>(out.subList(0, (int) max));
            return out;
        };
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, store, clazz, compile());
    }

    /** The results load on this thread's looper; their change listeners are told once they have. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, store, clazz, compile());
        results.loadAsync();
        return results;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> all = compile().get();
        return all.isEmpty() ? null : (E) all.get(0);
    }

    public long count() {
        return compile().get().size();
    }

    private List<Object> numbers(String field) {
        List<Object> out = new ArrayList<>();
        for (Object o : compile().get()) {
            for (Object v : values(o, field)) if (v != null) out.add(v);
        }
        return out;
    }

    public Number max(String field) {
        Object best = null;
        for (Object v : numbers(field)) if (best == null || compare(v, best) > 0) best = v;
        return (Number) best;
    }

    public Number min(String field) {
        Object best = null;
        for (Object v : numbers(field)) if (best == null || compare(v, best) < 0) best = v;
        return (Number) best;
    }

    public Date maximumDate(String field) {
        Object best = null;
        for (Object v : numbers(field)) if (best == null || compare(v, best) > 0) best = v;
        return (Date) best;
    }

    public Date minimumDate(String field) {
        Object best = null;
        for (Object v : numbers(field)) if (best == null || compare(v, best) < 0) best = v;
        return (Date) best;
    }

    public Number sum(String field) {
        List<Object> all = numbers(field);
        boolean whole = true;
        double d = 0;
        long l = 0;
        for (Object v : all) {
            if (v instanceof Double || v instanceof Float) whole = false;
            d += ((Number) v).doubleValue();
            l += ((Number) v).longValue();
        }
        return whole ? (Number) l : (Number) d;
    }

    public double average(String field) {
        List<Object> all = numbers(field);
        if (all.isEmpty()) return 0;
        double d = 0;
        for (Object v : all) d += ((Number) v).doubleValue();
        return d / all.size();
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public Realm getRealm() {
        return realm instanceof Realm ? (Realm) realm : null;
    }
}
