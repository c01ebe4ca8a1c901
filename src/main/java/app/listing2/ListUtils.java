/*
 * Shared static list helpers. They count consecutive section headers into an ItemCounter and
 * decide whether to keep them. They map filter keys to Realm field paths and apply them to
 * queries, and parse day filters into dates. Field paths are dotted strings built by joinPath.
 */
package app.listing2;

import app.catalog4.FilterKey;

import app.event4.CachedAccount;

import app.list3.ItemCounter;

import app.rx.function.ThrowingFunction;

import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import de.elmenex.messeapp.core.legacy.tools.OptionalCompat;

import io.realm.RealmQuery;

import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public final class ListUtils {

    public static <T> void fillSections(ItemCounter cellCounter, Collection<T> list,
                                        ThrowingFunction<T, String> getSectionHeaderFn) {
        fillSectionsWithMode(cellCounter, list, getSectionHeaderFn, SectionMode.DEFAULT);
    }

    public static <T> void fillSectionsWithMode(ItemCounter cellCounter,
                                                Collection<T> list,
                                                ThrowingFunction<T, String> getSectionHeaderFn,
                                                SectionMode mode) {
        // Counts runs of equal consecutive headers, so the list must already be ordered by header:
        // headers A, A, B, A give sections A(2), B(1), A(1). baseCount holds the item count, 0 for
        // a null list.
        int listIdx = -1;
        cellCounter.baseCount = list == null ? 0 : list.size();
        String prevHeader = null;

        // NO_SECTIONS leaves no sections, only the item count.
        if (list == null || mode == SectionMode.NO_SECTIONS) {
            return;
        }

        for (T x : list) {
            String header = null;
            try {
                header = getSectionHeaderFn.apply(x);
            } catch (Exception e) {
                // A failing header function is logged and gives that item a null header, grouped
                // like any other null.
                Log.e("ListUtils", "could not apply section header function", e);
            }
            // A new section starts at the first item and whenever the header differs from the one
            // before, with null and non-null counting as different.
            if (listIdx == -1 || (header != null && !header.equals(prevHeader)) || (header == null && prevHeader != null)) {
                cellCounter.addItem(header, 0);
                listIdx++;
                prevHeader = header;
            }
            // listIdx points at the last section added, whose quantity grows by one per item.
            cellCounter.items.get(listIdx).quantity++;
        }
        // Unless sections are forced, sections that showSections rejects are discarded and the
        // list shows flat.
        if (mode != SectionMode.FORCE_SECTIONS) {
            if (cellCounter.hasItems() && !showSections(cellCounter, mode)) {
                cellCounter.items.clear();
                cellCounter.baseCount = list.size();
            }
        }
    }

    public static void applyFilters(RealmQuery<CachedAccount> query, Map<FilterKey, String[]> filters) {
        if (null == filters || filters.isEmpty()) {
            return;
        }

        // The group keeps these conditions together as one unit in the surrounding query; inside
        // it they are chained, so each key must match.
        query.beginGroup();
        for (FilterKey key : filters.keySet()) {
            String fieldPath = getFilterField(key);
            // Day strings are parsed into dates first; values that fail to parse are dropped.
            if (key == FilterKey.DAYS) {
                query.in(fieldPath, parseDays(filters).toArray(new Date[]{}));
            } else {
                query.in(fieldPath, filters.get(key));
            }
        }
        query.endGroup();
    }

    public static String getFieldPath(app.organization.FilterKey filter) {
        switch (filter) {
            case CATEGORY_IDS:
                return joinPath("categoryBindings", "category", "categoryId");
            case PLZS:
                return "postCode";
            case ZIP_AREAS:
                return "zipArea";
            case CITIES:
                return "city";
            case REGIONS:
                return "region";
            case HALL_IDS:
                return joinPath("standBindings", "stand", "hall", "realmId");
            case STAND_IDS:
                return joinPath("standBindings", "stand", "realmId");
            case COUNTRIES:
                return "country";
            case PERSON_IDS:
                return joinPath("personBindings", "person", "realmId");
            case PRODUCT_IDS:
                return joinPath("products", "realmId");
            case TRADEMARK_IDS:
                return joinPath("trademarks", "realmId");
            case NEWS_ITEM_IDS:
                return joinPath("newsItems", "realmId");
            case EVENT_DATE_IDS:
                return joinPath("eventDates", "realmId");
            case EXHIBITOR_IDS:
                return "realmId";
            case PROMOTION_IDS:
                return joinPath("documents", "realmId");
            default:
                // Unmapped keys throw at once rather than producing a wrong path.
                throw new IllegalArgumentException("unknown list type: " + filter.name());
        }
    }

    public static String getSimpleFieldPath(app.eventlist.FilterKey filter) {
        switch (filter) {
            case CATEGORY_IDS:
                return joinPath("categoryBindings", "category", "categoryId");
            case DAYS:
                // DAYS has no simple field path, so null is returned.
                return null;
            default:
                throw new IllegalArgumentException("unknown list type: " + filter.name());
        }
    }

    public static String getFilterField(FilterKey key) {
        switch (key) {
            case CATEGORY_IDS:
                return joinPath("categoryBindings", "category", "categoryId");
            case EVENT_CATEGORY_IDS:
                return joinPath("event", "categoryBindings", "category", "categoryId");
            case EVENT_IDS:
                return joinPath("event", "realmId");
            case LOCATION_NAMES:
                return joinPath("location", "name");
            case DAYS:
                return "date";
            case EXHIBITOR_IDS:
                return joinPath("exhibitor", "realmId");
            case EVENT_DATE_IDS:
                return "realmId";
            default:
                throw new IllegalArgumentException("unknown list type: " + key.name());
        }
    }

    /**
     * Example: two sections of 20 and 11 items total 31 and are shown, while 15 and 15 total 30
     * and are hidden under DEFAULT. SHOW_SECTIONS_IF_MORE_THAN_ONE shows any two or more sections
     * regardless of size.
     */
    private static boolean showSections(ItemCounter cellCounter, SectionMode mode) {
        if (mode == SectionMode.SHOW_SECTIONS_IF_MORE_THAN_ONE && cellCounter.items.size() > 1) {
            // show sections if there is more than one cell
            // no matter how small it is
            return true;
        }

        // showSections never accepts a single section, in any mode.
        if (cellCounter.items.size() < 2) {
            return false;
        }

        // sections only pay off for lists with more than 30 items in total
        return Observable.fromIterable(cellCounter.items).reduce(0, (i, n) -> i + n.quantity).blockingGet() > 30;
    }

    /**
     * Joins the segments with "." as separator, e.g. ("event", "realmId") gives a relation path
     * usable in Realm queries.
     */
    public static String joinPath(String... path) {
        return AppUtils.joinStrings(".", path);
    }

    /**
     * A missing DAYS entry gives an empty list. Dates are parsed with the shared AppUtils format,
     * and strings that fail are logged and skipped, so the result can be shorter than the input.
     */
    private static List<Date> parseDays(Map<FilterKey, String[]> filters) {
        String[] dayStrings = filters.get(FilterKey.DAYS);
        if (dayStrings == null) {
            return Collections.emptyList();
        }
        return Observable.fromArray(dayStrings)
                .map(day -> {
                    try {
                        return OptionalCompat.of(AppUtils.getDateFormat().parse(day));
                    } catch (ParseException e) {
                        Log.e("ListUtils", "invalid date '" + day + "'. ignoring...");
                        return OptionalCompat.<Date>empty();
                    }
                })
                .filter(day -> day.isPresent())
                .map(day -> day.get())
                .toList()
                .blockingGet();
    }

    /**
     * DEFAULT keeps two or more sections only when they hold more than 30 items, NO_SECTIONS never
     * counts sections, FORCE_SECTIONS always keeps them, and SHOW_SECTIONS_IF_MORE_THAN_ONE keeps
     * two or more of any size.
     */
    public enum SectionMode {
        DEFAULT,
        NO_SECTIONS,
        FORCE_SECTIONS,
        SHOW_SECTIONS_IF_MORE_THAN_ONE
    }

}
