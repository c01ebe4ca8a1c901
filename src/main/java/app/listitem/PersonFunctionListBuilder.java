/*
 * Builder for a PersonFunctionListScreen that requires both a person id and a person function id.
 * build creates the screen through the base builder and then hands both ids to it; the setters
 * return the builder for chaining.
 */
package app.listitem;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

import io.realm.RealmObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class PersonFunctionListBuilder extends BaseListBuilder<PersonFunctionListBuilder, PersonFunctionListScreen, RealmObject> {

    private String personFunctionId;
    private String personId;

    @Inject
    PersonFunctionListBuilder(Provider<PersonFunctionListScreen> pageItemProvider) {
        super(pageItemProvider);
    }

    @NonNull
    @Override
    public PersonFunctionListScreen build() {
        // This check runs before super.build, so a missing id throws IllegalArgumentException
        // without creating a screen.
        if (personId == null || personFunctionId == null) {
            throw new IllegalArgumentException("person and person function must be set");
        }

        PersonFunctionListScreen itemList = super.build();
        itemList.setPersonId(personId);
        itemList.setPersonFunctionId(personFunctionId);
        return itemList;
    }

    public PersonFunctionListBuilder setPersonId(String personId) {
        this.personId = personId;
        return this;
    }

    public PersonFunctionListBuilder setPersonFunctionId(String personFunctionId) {
        this.personFunctionId = personFunctionId;
        return this;
    }
}
