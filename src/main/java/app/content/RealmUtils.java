/*
 * Static helpers over a Realm. Most of them query ScheduleEntry records by the name of a
 * UserContentType and return titles, days, counts or live results, while findEntity and
 * createEntity look up or upsert one entry per type and id through a short-lived
 * ScheduleRepository. getEntityClass and typeOfClass translate between content types and entity
 * classes, which lets findEntityOf and isFavorite start from an entity object. The category
 * helpers follow the l8() chain, either to collect ids or to build dotted paths. observe and
 * observeList must be called on the main thread; they hold a RealmResults until its first change
 * and then hand it once to a callback.
 */
package app.content;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.legacy.tools.ActionType;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.catalog.Category;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.catalog.SubCategory;
import app.content3.ContentEntityRealm;
import app.content3.MatchRecord;
import app.customentity.CustomEntity;
import app.data.Identifiable;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.exhibitor2.ExhibitorRealm;
import app.joboffer.MyScheduleEntry;
import app.model.RealmEntityModel;
import app.news.NewsItem;
import app.notification3.LocalNotification;
import app.product.data.RealmProduct;
import app.res.AppHolder;
import app.rx.function.ThrowingBiConsumer;
import app.rx.function.ThrowingConsumer;
import app.rx.RxStream;
import app.sync3.ScheduleEntry;
import app.sync3.ScheduleRepository;
import app.text.StringHelper;
import trademark.Trademark;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Only static members. The one piece of shared state is the identity set of held results, which is
 * touched only on the main thread.
 */
public final class RealmUtils {

    // every observed result set stays referenced until its own first change has been delivered
    private static final Set<RealmResults<?>> heldResults =
            Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());

    /**
     * Filters ScheduleEntry by the type's name. If day is given, it keeps entries with a scheduled
     * day on that date; if day is null, it keeps entries that have any scheduled day at all. It
     * returns the titles. A null type throws a NullPointerException from type.name().
     */
    public static List<String> findScheduledNames(@NonNull final Realm realm, final UserContentType type, final Date day) {
        RealmQuery<ScheduleEntry> query = realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name());
        if (day != null) {
            // Link-field query: an entry matches if at least one element of its scheduledTopicDays
            // list has exactly this Date, so the time of day must match as well.
            query.equalTo(joinWithDots("scheduledTopicDays", "date"), day);
        } else {
            query.isNotEmpty("scheduledTopicDays");
        }

        return RxStream.from(query.findAll())
                .map(ScheduleEntry::getTitleText)
                .toList().get();
    }

    /**
     * Returns the viewed titles only, exactly as findViewedNames does, copied into an array.
     */
    public static String[] findNamesArray(@NonNull final Realm realm, final UserContentType type) {
        return findViewedNames(realm, type).toArray(new String[0]);
    }

    /**
     * Titles of entries of this type whose viewed flag is true; no day filter applies.
     */
    public static List<String> findViewedNames(@NonNull final Realm realm, final UserContentType type) {
        return RxStream.from(realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name())
                .equalTo("viewed", true)
                .findAll())
                .map(ScheduleEntry::getTitleText)
                .toList().get();
    }

    /**
     * Matches ids against categories of the given type. For each match whose l8() is non-null, it
     * collects the Y9() of that l8(), then recurses on those values and appends the deeper
     * results. Example: for ids [A], where A leads to B, B leads to C and C's l8() is null, the
     * first level gives [B] and the recursion gives [C], so the result is [B, C]. The input ids
     * are not included, and the chain must end or the recursion never stops.
     */
    public static List<String> collectChildCategoryIds(@NonNull final Realm realm, final List<String> ids, final CategoryType type) {
        // recursively collects the keys of the parents of the matching categories
        List<String> subId = RxStream.from(realm.where(Category.class)
                .equalTo("categoryTypeName", type.name())
                .in("categoryId", ids.toArray(new String[ids.size()]))
                .findAll())
                .filter(realmCategory -> realmCategory.l8() != null)
                .map(realmCategory -> realmCategory.l8().Y9()).toList().get();

        // An empty level ends the recursion and is returned as it is.
        if (subId.isEmpty()) {
            return subId;
        }

        List<String> subId2 = collectChildCategoryIds(realm, subId, type);
        // Deeper levels are appended after this one, so the list runs from the nearest level
        // outwards; an id reached through two paths appears twice.
        subId.addAll(subId2);

        return subId;
    }

    /**
     * Maps a content type to its Realm entity class. Because of the unchecked cast, the caller's T
     * is never checked against the returned class. ARTICLE, CATEGORY and EDITION have no class and
     * fall through to the exception.
     */
    @SuppressWarnings("unchecked")
    public static <T extends RealmModel & Identifiable> Class<T> getEntityClass(final UserContentType userContentType) {
        switch (userContentType) {
            case EXHIBITOR:
                return (Class<T>) ExhibitorRealm.class;
            case EVENT:
                return (Class<T>) CachedProfile.class;
            case EVENT_DATE:
                return (Class<T>) CachedAccount.class;
            case PERSON:
                return (Class<T>) ContentEntityRealm.class;
            case SERIES_OF_TOPICS_USER:
                return (Class<T>) MatchRecord.class;
            case PRODUCT:
                return (Class<T>) RealmProduct.class;
            case TRADEMARK:
                return (Class<T>) Trademark.class;
            case NEWS_ITEM:
                return (Class<T>) NewsItem.class;
            case CUSTOM_ENTITY:
                return (Class<T>) CustomEntity.class;
            case JOB_OFFER:
                return (Class<T>) MyScheduleEntry.class;
            case PROMOTION:
                return (Class<T>) RealmEntityModel.class;
            case ARTICLE:
            case CATEGORY:
            case EDITION:
                break;
        }
        throw new IllegalArgumentException("unknown user content type: " + userContentType.name());
    }

    /**
     * Inverse of getEntityClass. It tests with isAssignableFrom, so subclasses map to the type of
     * their base class; checks run in the order written and the first match wins. Unmapped classes
     * throw rather than returning null.
     */
    public static <T extends Identifiable> UserContentType typeOfClass(final Class<T> clazz) {
        if (ExhibitorRealm.class.isAssignableFrom(clazz)) {
            return UserContentType.EXHIBITOR;
        }
        if (CachedProfile.class.isAssignableFrom(clazz)) {
            return UserContentType.EVENT;
        }
        if (CachedAccount.class.isAssignableFrom(clazz)) {
            return UserContentType.EVENT_DATE;
        }
        if (ContentEntityRealm.class.isAssignableFrom(clazz)) {
            return UserContentType.PERSON;
        }
        if (MatchRecord.class.isAssignableFrom(clazz)) {
            return UserContentType.SERIES_OF_TOPICS_USER;
        }
        if (RealmProduct.class.isAssignableFrom(clazz)) {
            return UserContentType.PRODUCT;
        }
        if (Trademark.class.isAssignableFrom(clazz)) {
            return UserContentType.TRADEMARK;
        }
        if (NewsItem.class.isAssignableFrom(clazz)) {
            return UserContentType.NEWS_ITEM;
        }
        if (CustomEntity.class.isAssignableFrom(clazz)) {
            return UserContentType.CUSTOM_ENTITY;
        }
        if (MyScheduleEntry.class.isAssignableFrom(clazz)) {
            return UserContentType.JOB_OFFER;
        }
        if (RealmEntityModel.class.isAssignableFrom(clazz)) {
            return UserContentType.PROMOTION;
        }
        throw new IllegalArgumentException("unknown entity class : " + clazz.getCanonicalName());
    }

    /**
     * Returns every start position of substring. It searches again from one past each hit, so
     * overlapping matches count: "aaa" and "aa" give [0, 1].
     */
    private static List<Integer> indexesOf(String string, String substring) {
        List<Integer> indexes = new ArrayList<>();
        int index = string.indexOf(substring);
        while (index >= 0) {
            indexes.add(index);
            index = string.indexOf(substring, index + 1);
        }
        return indexes;
    }

    /**
     * Gathers the dates of all scheduled days across entries of this type, drops duplicates and
     * sorts them in ascending order.
     */
    public static List<Date> findScheduledDays(@NonNull final Realm realm, final UserContentType type) {
        return RxStream.from(realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name())
                .isNotEmpty("scheduledTopicDays")
                .findAll())
                .map(ScheduleEntry::getItems)
                .flatMap(RxStream::from)
                .map(day -> day.getDate())
                .distinct()
                .sorted() // Date objects can just be sorted
                .toList().get();
    }

    public static String[] findScheduledNamesArrayAll(@NonNull final Realm realm, final UserContentType type) {
        // A null day selects every entry of the type that has at least one scheduled day.
        return findScheduledNamesArrayOn(realm, type, null);
    }

    public static String[] findScheduledNamesArrayOn(@NonNull final Realm realm, final UserContentType type, final Date day) {
        List<String> data = findScheduledNames(realm, type, day);
        return data.toArray(new String[data.size()]);
    }

    /**
     * The predicate keeps only entries whose type equals the requested one. Try-with-resources
     * closes the repository before returning, and with createIfMissing false a missing entry
     * yields null.
     */
    public static ScheduleEntry findEntity(final Realm realm, final UserContentType type, final String id, final boolean createIfMissing) {
        try (final ScheduleRepository schedule = ScheduleRepository.builder().withRealm(realm).build()) {
            ScheduleEntry result = schedule.findRelated(id, sce -> sce.getTypeEnum() == type);
            if (result == null && createIfMissing) {
                // createEntity opens a second repository on the same Realm while this one is still
                // open.
                result = createEntity(realm, type, id);
            }
            return result;
        }
    }

    /**
     * A null t returns null without touching the Realm. Otherwise the type comes from the runtime
     * class of t, so an unmapped class throws IllegalArgumentException.
     */
    public static <T extends Identifiable> ScheduleEntry findEntityOf(final Realm realm, final T t, final boolean createIfMissing) {
        if (t == null) {
            return null;
        } else {
            return findEntity(realm, typeOfClass(t.getClass()), t.getId(), createIfMissing);
        }
    }

    public static ScheduleEntry createEntity(final Realm realm, final UserContentType type, final String id) {
        try (final ScheduleRepository schedule = ScheduleRepository.builder().withRealm(realm).build()) {
            final ScheduleEntry toAdd = new ScheduleEntry();
            // Example: type PRODUCT with id "42" gives the local id "PRODUCT/42", so a given type
            // and id always yield the same local id. The title is set to the raw id.
            final String localId = type.name() + "/" + id;
            toAdd.assignLocalId(localId);
            toAdd.assignType(type);
            toAdd.assignTitle(id);
            // Returns whatever upsert returns rather than the object built above.
            return schedule.upsert(toAdd);
        }
    }

    /**
     * Builds each entity the same way createEntity does, then upserts them all in one upsertAll
     * call. Duplicate ids produce entities with the same local id, and an empty collection upserts
     * an empty list.
     */
    public static List<ScheduleEntry> createEntities(final Realm realm, final UserContentType type, final Collection<String> ids) {
        try (final ScheduleRepository schedule = ScheduleRepository.builder().withRealm(realm).build()) {
            final List<ScheduleEntry> toAdd = new ArrayList<>();
            for (final String id : ids) {
                final ScheduleEntry entity = new ScheduleEntry();
                final String localId = type.name() + "/" + id;
                entity.assignLocalId(localId);
                entity.assignType(type);
                entity.assignTitle(id);
                toAdd.add(entity);
            }
            return schedule.upsertAll(toAdd);
        }
    }

    /**
     * Depth-first: checks this category's active sub-category links, then each child recursively,
     * and stops at the first key found in names. Inactive links never match.
     */
    public static boolean hasMatchingName(final Category category, final Set<String> names) {
        for (final SubCategory subCategory : category.getSubCategoryLinks()) {
            if (!subCategory.isActive()) {
                continue;
            }
            if (names.contains(subCategory.getKey())) {
                return true;
            }
        }
        for (final Category child : category.getChildCategories()) {
            if (hasMatchingName(child, names)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up without creating, so the check never writes. A null entity gives false, an unmapped
     * class throws, and the result is true only when an entry exists and isPending() holds.
     */
    public static <T extends RealmModel & Identifiable> boolean isFavorite(final Realm realm, final T entity) {
        if (entity == null) {
            return false;
        }
        ScheduleEntry schedule = findEntityOf(realm, entity, false);
        return schedule != null && schedule.isPending();
    }

    /**
     * The result starts with the given names and then appends every id that
     * collectChildCategoryIds reaches: with the chain A to B to C, [A] becomes [A, B, C].
     */
    public static String[] combineCategoryIds(final @NonNull Realm realm, final List<String> names, final CategoryType type) {
        List<String> combined = new ArrayList<>(names);
        List<String> subNames = collectChildCategoryIds(realm, names, type);
        combined.addAll(subNames);
        return combined.toArray(new String[0]);
    }

    /**
     * Uses the same day condition as findScheduledNames, but counts in the database instead of
     * loading titles; the primitive count is boxed into a Long.
     */
    public static Long countScheduledOn(@NonNull final Realm realm, final UserContentType type, final Date day) {

        return realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name())
                .equalTo(joinWithDots("scheduledTopicDays", "date"), day)
                .count();

    }

    /**
     * Runs one count query per time slot of the current topic. Slots with no entries still get a
     * key mapped to 0, and equal slot dates collapse into a single key.
     */
    public static Map<Date, Long> countByScheduledDay(@NonNull final Realm realm, final UserContentType type) {
        Map<Date, Long> counted = new HashMap<>();
        for (Date date : AppHolder.getService().getTopicManager().getCurrentTopic().getTimeSlots()) {
            Long count = countScheduledOn(realm, type, date);
            counted.put(date, count);
        }
        return counted;
    }

    private static void runOnUiThread(final Runnable runnable) {
        // Off the main thread, the runnable is posted and runs later; on the main thread, it runs
        // at once, before this method returns.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Builds the dotted link paths used in the day queries, such as the one joining
     * scheduledTopicDays and date.
     */
    public static String joinWithDots(String... parts) {
        return AppUtils.joinStrings(".", parts);
    }

    /**
     * Delivers the results once to a listener that also receives identifier.
     */
    public static <T extends RealmModel> void observe(@NonNull final RealmResults<T> realmResults,
                                                      final String identifier,
                                                      @NonNull final ThrowingBiConsumer<List<T>, String> changeListener) {
        startObserving(realmResults, identifier, null, changeListener);
    }

    /**
     * Same as observe, but the listener receives only the list.
     */
    public static <T extends RealmModel> void observeList(@NonNull final RealmResults<T> realmResults,
                                                          @NonNull final ThrowingConsumer<List<T>> changeListener) {
        startObserving(realmResults, null, changeListener, null);
    }

    private static <T extends RealmModel> void startObserving(@NonNull final RealmResults<T> realmResults,
                                                              final String identifier,
                                                              final ThrowingConsumer<List<T>> eitherChangeListener,
                                                              final ThrowingBiConsumer<List<T>, String> orChangeListener) {
        // Realm change listeners need a looper thread, and heldResults is touched only here and in
        // onChange, so requiring the main thread keeps both on one thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("this method must be called on the ui thread");
        }

        // Each result set is held until its first change arrives, so a second call does not
        // release the first.
        heldResults.add(realmResults);
        // One-shot listener: on the first change it unregisters itself and drops the hold, so
        // later changes to the same results are never reported.
        realmResults.addChangeListener(new RealmChangeListener<RealmResults<T>>() {
            @Override
            public void onChange(@NonNull final RealmResults<T> results) {
                realmResults.removeChangeListener(this);
                heldResults.remove(realmResults);

                Log.d("RealmUtils", "realm results loaded, call change listener");
                // Passes the captured realmResults, which is the same object as results.
                notifyListeners(eitherChangeListener, orChangeListener, realmResults, identifier);
            }
        });
    }

    private static <T extends RealmModel> void notifyListeners(
            final ThrowingConsumer<List<T>> changeListenerWithoutId,
            final ThrowingBiConsumer<List<T>, String> changeListenerWithId,
            @NonNull final List<T> results,
            final String identifier
    ) {
        // Registration happened on the main thread, so Realm calls onChange there too, and this
        // normally runs the listener immediately.
        runOnUiThread(() -> {
            try {
                // The listener that takes an identifier wins if both are set; if both are null,
                // nothing is called.
                if (changeListenerWithId != null) {
                    changeListenerWithId.accept(results, identifier);
                    return;
                }
                if (changeListenerWithoutId != null) {
                    changeListenerWithoutId.accept(results);
                    return;
                }
            } catch (Exception e) {
                // Exceptions from the listener are logged and swallowed, so they never propagate
                // out of the posted runnable.
                Log.e("RealmUtils", "error in realm results change listener", e);
            }
        });
    }

    /**
     * If no category of the given type has this id, categoryId is returned unchanged. Otherwise
     * the method walks the l8() chain upwards, prepending each Y9() followed by a dot; categoryId
     * stays as the last segment. Example: "C", whose chain gives "B" and then "A", becomes
     * "A.B.C".
     */
    public static String buildCategoryPath(Realm realm, String categoryId, CategoryType type) {
        try (CategoryRepository repository = CategoryRepository.builder().withRealm(realm).build()) {
            Category current = repository.findCategory(categoryId,
                    cat -> cat.getCategoryType() == type);

            if (current == null) {
                return categoryId;
            }

            final StringBuilder buffer = new StringBuilder(categoryId);
            current = current.l8();
            while (current != null) {
                final String prefix = current.Y9() + ".";
                buffer.insert(0, prefix);
                current = current.l8();
            }
            return buffer.toString();
        }
    }

    /**
     * Expects ranges in ascending start order. A new range starting at or before the last range's
     * end extends it, so (0, 25) followed by (10, 35) becomes (0, 35); otherwise the new range is
     * appended. The new end replaces the old one, which requires ends to ascend as well, as they
     * do for the equal-width windows built below.
     */
    private static void mergeRange(List<Pair<Integer, Integer>> list, Pair<Integer, Integer> newRange) {
        if (list.isEmpty()) {
            list.add(newRange);
        } else {
            int lastIndex = list.size() - 1;
            Pair<Integer, Integer> lastRange = list.get(lastIndex);
            if (newRange.first <= lastRange.second) {
                list.set(lastIndex, new Pair<>(lastRange.first, newRange.second));
            } else {
                list.add(newRange);
            }
        }
    }

    /**
     * Null stays null. The name is normalized and lowercased; an empty result becomes "#". A
     * result whose first character is neither "#" nor a letter from a to z gets "#" prefixed, so
     * if normalizing leaves "1st", the key is "#1st".
     */
    public static String sectionKey(@Nullable final String name) {
        if (name == null) {
            return null;
        }
        final String lowerCaseName = StringHelper.normalize(name).toLowerCase();
        if (lowerCaseName.isEmpty()) {
            return "#";
        }
        final String first = String.valueOf(lowerCaseName.charAt(0));
        // compareTo on single-character strings compares the character codes, so this is a plain
        // range test against a to z.
        if (!("#".equals(first)) && (first.compareTo("a") < 0 || first.compareTo("z") > 0)) {
            return "#" + lowerCaseName;
        }
        return lowerCaseName;
    }

    private static List<Pair<Integer, Integer>> findUmlautRanges(String name) {
        // A TreeSet merges the hits for the three characters into one ascending sequence with no
        // duplicates, which is the order mergeRange needs.
        TreeSet<Integer> indexes = new TreeSet<>();
        indexes.addAll(indexesOf(name, "\u00c4"));
        indexes.addAll(indexesOf(name, "\u00d6"));
        indexes.addAll(indexesOf(name, "\u00dc"));

        List<Pair<Integer, Integer>> ranges = new ArrayList<>();
        for (Integer index : indexes) {
            // Each window spans 20 characters before the hit and 20 after, with an exclusive end,
            // clamped to the string. Hits at 30 and 40 in a 100-character name give (10, 51) and
            // (20, 61), which merge into (10, 61).
            int first = Math.max(index - 20, 0);
            int second = Math.min(index + 21, name.length());
            mergeRange(ranges, new Pair<>(first, second));
        }

        return ranges;
    }

    /**
     * Null or empty input, and names without any of the three characters, give an empty list;
     * otherwise there is one string per merged window.
     */
    public static List<String> extractAsciiSegments(@Nullable String name) {

        List<String> umlatuAscii = new ArrayList<>();

        if (name == null || name.isEmpty()) {
            return umlatuAscii;
        }

        List<Pair<Integer, Integer>> ranges = findUmlautRanges(name);
        for (Pair<Integer, Integer> range : ranges) {
            // Stripping every non-ASCII character also removes the matched characters themselves,
            // leaving only the ASCII text around them.
            umlatuAscii.add(name.substring(range.first, range.second).replaceAll("[^\\p{ASCII}]", ""));
        }

        return umlatuAscii;
    }

    /**
     * Returns live results, not a copy. It keeps entries of the type that are either active
     * favorites (timestamp above 0 and not deleted) or carry non-empty notes. The outer group
     * keeps the type condition applied to both alternatives.
     */
    public static RealmResults<ScheduleEntry> findNotedFavorites(@NonNull final Realm realm, final UserContentType type) {
        return realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name())
                .beginGroup()
                .beginGroup().greaterThan("favoriteTimestamp", 0).equalTo("favoriteDeleted", false)
                .endGroup()
                .or()
                .beginGroup().isNotNull("notes").isNotEmpty("notes")
                .endGroup()
                .endGroup()
                .findAll();
    }

    public static String[] findFavoriteNamesArray(@NonNull Realm realm, UserContentType type) {
        List<String> names = findFavoriteNames(realm, type);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Uses only the favorite condition of findNotedFavorites, so notes alone do not qualify.
     */
    public static List<String> findFavoriteNames(@NonNull Realm realm, UserContentType type) {
        return RxStream.from(realm.where(ScheduleEntry.class)
                .equalTo("typeString", type.name())
                .greaterThan("favoriteTimestamp", 0)
                .equalTo("favoriteDeleted", false)
                .findAll())
                .map(ScheduleEntry::getTitleText)
                .toList().get();
    }

    public static String[] findPromotionLinkNamesArray(@NonNull Realm realm) {
        final List<String> names = findPromotionLinkNames(realm);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Matching notifications are copied out of the Realm with copyFromRealm before streaming, so
     * the returned list stays usable after the Realm closes; each item contributes the value of
     * getOptionalDetail.
     */
    public static List<String> findPromotionLinkNames(@NonNull Realm realm) {
        return realm.copyFromRealm(realm.where(LocalNotification.class)
                .equalTo("actionTypeName", ActionType.PROMOTION_LINK.name())
                .findAll())
                .stream()
                .map(LocalNotification::getOptionalDetail)
                .collect(Collectors.toList());
    }
}
