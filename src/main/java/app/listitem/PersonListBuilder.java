package app.listitem;

import androidx.annotation.NonNull;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Collects filters for a PersonListScreen. State starts cleared in the constructor and is cleared
 * again by reset.
 */
public class PersonListBuilder extends BaseListBuilder<PersonListBuilder, PersonListScreen, MatchParticipant> {

    private Map<PersonFilterKey, String[]> filters;
    private boolean favoritesOnly;
    private String searchText;

    @Inject
    PersonListBuilder(Provider<PersonListScreen> pageItemProvider) {
        super(pageItemProvider);
        clearFilters();
    }

    private void clearFilters() {
        // A new map, so screens built earlier keep the map they were handed.
        filters = new HashMap<>();
        favoritesOnly = false;
        searchText = null;
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.personsTitle);
    }

    @NonNull
    @Override
    public PersonListScreen build() {
        PersonListScreen itemList = super.build();
        // The screen gets this builder's map itself. Adding filters before the next reset also
        // changes an already-built screen.
        itemList.setSearchFilters(filters);
        itemList.setFavoritesOnly(favoritesOnly);
        itemList.setInitialFilter(searchText);
        return itemList;
    }

    /**
     * Shows only items marked as favorites.
     *
     * @return The builder for chaining
     */
    public PersonListBuilder enableFavoritesOnly() {
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public PersonListBuilder reset() {
        clearFilters();
        return super.reset();
    }

    /**
     * Filters the list for the given event date ids.
     *
     * @param eventDateIds The event date ids
     * @return The builder for chaining
     */
    public PersonListBuilder eventDateIds(String... eventDateIds) {
        // Nulls are dropped first. An empty, null or all-null input leaves any earlier filter in
        // place, and a valid call replaces the previous array for this key.
        eventDateIds = AppUtils.removeNullsArray(String.class, eventDateIds);
        if (eventDateIds != null && eventDateIds.length > 0) {
            filters.put(PersonFilterKey.EVENT_DATE_IDS, eventDateIds);
        }
        return this;
    }

    /**
     * Filters the list for the given exhibitor ids.
     *
     * @param exhibitorIds The exhibitor ids
     * @return The builder for chaining
     */
    public PersonListBuilder exhibitorIds(String... exhibitorIds) {
        // Same rules as eventDateIds: nulls dropped, empty input ignored, a later call replaces
        // the earlier one.
        exhibitorIds = AppUtils.removeNullsArray(String.class, exhibitorIds);
        if (exhibitorIds != null && exhibitorIds.length > 0) {
            filters.put(PersonFilterKey.EXHIBITOR_IDS, exhibitorIds);
        }
        return this;
    }

    /**
     * Applies the given text filter onto the list.
     *
     * @param textFilter The filter text
     * @return The builder for chaining
     */
    public PersonListBuilder setSearchText(String textFilter) {
        // null means no search text.
        searchText = textFilter;
        return this;
    }

    /**
     * Filters the list for the given news item ids.
     *
     * @param newsItemIds The news item ids
     * @return The builder for chaining
     */
    public PersonListBuilder newsItemIds(String... newsItemIds) {
        // Same rules as eventDateIds.
        newsItemIds = AppUtils.removeNullsArray(String.class, newsItemIds);
        if (newsItemIds != null && newsItemIds.length > 0) {
            filters.put(PersonFilterKey.NEWS_ITEM_IDS, newsItemIds);
        }
        return this;
    }

    /**
     * Filters the list for the given person function ids
     *
     * @param personFunctionIds The person function ids
     * @return The builder for chaining
     */
    public PersonListBuilder personFunctionIds(String... personFunctionIds) {
        // Same rules as eventDateIds.
        personFunctionIds = AppUtils.removeNullsArray(String.class, personFunctionIds);
        if (personFunctionIds != null && personFunctionIds.length > 0) {
            filters.put(PersonFilterKey.PERSON_FUNCTION_IDS, personFunctionIds);
        }
        return this;
    }

    /**
     * Filters the list to only show the given persons.
     *
     * @param personIds The person ids
     * @return The builder for chaining
     */
    public PersonListBuilder personIds(String... personIds) {
        // Same rules as eventDateIds.
        personIds = AppUtils.removeNullsArray(String.class, personIds);
        if (personIds != null && personIds.length > 0) {
            filters.put(PersonFilterKey.PERSON_IDS, personIds);
        }
        return this;
    }
}
