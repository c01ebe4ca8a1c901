/*
 * Static factory that wraps a PersonPageItemList provider in a new PersonPageItemListBuilder.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import e8.e;

import javax.inject.Provider;

public final class PageItemListBuilderFactory implements e {
    public static PersonPageItemListBuilder create(Provider<PersonPageItemList> personPageProvider) {
        return new PersonPageItemListBuilder(personPageProvider);
    }
}
