/*
 * Dagger factory that builds a new ListPresenter from the held NoteListPage provider on each get
 * call; newInstance does the same without a factory instance.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListPresenterFactory implements Factory<ListPresenter> {
  private final Provider<NoteListPage> pageProvider;

  public ListPresenterFactory(Provider<NoteListPage> pageProvider) {
    this.pageProvider = pageProvider;
  }

  @Override
  public ListPresenter get() {
    return newInstance(pageProvider);
  }

  public static ListPresenter newInstance(Provider<NoteListPage> pageProvider) {
    return new ListPresenter(pageProvider);
  }
}
