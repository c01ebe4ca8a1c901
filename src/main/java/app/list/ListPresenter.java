/*
 * Injectable list builder that takes a NoteListPage provider and passes it to BaseListBuilder's
 * constructor.
 */
package app.list;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

import io.realm.RealmObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class ListPresenter extends BaseListBuilder<ListPresenter, NoteListPage, RealmObject> {
    @Inject
    ListPresenter(Provider<NoteListPage> page) {
        super(page);
    }
}
