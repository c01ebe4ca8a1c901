/*
 * Builds a PersonPageItemList through the base builder and then sets its person filters. The value
 * from setPerson is held in the field named function and passed to setPersonId. The value from
 * setFunction is held in person and passed to setPersonFunctionId. If setFunction is never called,
 * the function filter stays null, so loadItems matches by person alone.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import androidx.annotation.NonNull;

import io.realm.RealmObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class PersonPageItemListBuilder extends BaseListBuilder<PersonPageItemListBuilder, PersonPageItemList, RealmObject> {
    private String person;
    private String function;

    @Inject
    PersonPageItemListBuilder(Provider<PersonPageItemList> itemListProvider) {
        super(itemListProvider);
    }

    @NonNull
    @Override
    public PersonPageItemList build() {
        PersonPageItemList personList = super.build();
        personList.setPersonId(function);
        personList.setPersonFunctionId(person);
        return personList;
    }

    public PersonPageItemListBuilder setFunction(String person) {
        this.person = person;
        return this;
    }

    public PersonPageItemListBuilder setPerson(String function) {
        this.function = function;
        return this;
    }
}
