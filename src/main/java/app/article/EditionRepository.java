/*
 * Stores ArticleEdition rows in one Realm and a ScheduleEntry per edition in a second Realm, with
 * each edition carrying a bitmask of EntityFlag sources so several sources can share a row. Writes
 * that add rows stamp the repository's source flag and mark the rows confirmed. The
 * unconfirmed-handling methods strip that flag and delete rows that are left with no source. Every
 * write joins the caller's open transaction if there is one and otherwise opens its own. Instances
 * come only from Builder, which opens any Realm not supplied and records that it owns it.
 */
package app.article;

import app.content.UserContentType;
import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public final class EditionRepository implements Repository<ArticleEdition>, Store<ArticleEdition, ScheduleEntry> {
  /**
   * Holds ArticleEdition rows; ownsRealm is true only when build() opened it, so close() leaves a
   * Realm supplied by the caller open.
   */
  private Realm realm;
  private boolean ownsRealm;
  /**
   * Holds ScheduleEntry rows and is used only by findById; it follows the same ownership rule
   * through ownsEditionRealm.
   */
  private Realm editionRealm;
  private boolean ownsEditionRealm;
  /**
   * Flag added on write and removed when handling unconfirmed rows; when it is null, the
   * unconfirmed-handling methods throw.
   */
  private EntityFlag source;

  private EditionRepository() {
  }

  private void applySource(Collection<ArticleEdition> data) {
    for (final ArticleEdition item : data) {
      // A null source is accepted only for items that already have a source flag; addSource then
      // ignores the null flag, and the item is still marked confirmed.
      if (source == null && getSources(item).isEmpty()) {
        throw new DataSourceException("there is no data source specified for the given Edition: " + item.getId());
      }
      addSource(item, source);
      item.setConfirmed(true);
    }
  }

  private void removeSource(final ArticleEdition item, final EntityFlag flag) {
    if (item == null)
      return;
    if (flag == null)
      return;
    // Reads the stored mask as an EnumSet, edits it and writes it back through setSources;
    // removing an absent flag leaves the mask unchanged.
    final EnumSet<EntityFlag> bitSet = getSources(item);
    bitSet.remove(flag);
    setSources(item, bitSet);
  }

  private void setConfirmed(final ArticleEdition item, final boolean confirmed) {
    final Realm.Transaction transaction = realm -> item.setConfirmed(confirmed);
    // Runs directly when a transaction is already open, otherwise in a new one.
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  private void addSource(final ArticleEdition item, final EntityFlag flag) {
    if (item == null)
      return;
    if (flag == null)
      return;
    final EnumSet<EntityFlag> bitSet = getSources(item);
    bitSet.add(flag);
    setSources(item, bitSet);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public List<ArticleEdition> getUnconfirmed() {
    return collectUnconfirmed(
        realm.where(
            ArticleEdition.class
        )
    );
  }

  public EnumSet<EntityFlag> getSources(final ArticleEdition item) {
    return EntityFlag.parseBitmask(item.getSourceBitmask());
  }

  @Override
  public void setEnabledForAll(final boolean enabled) {
    setConfirmedForQuery(
        enabled,
        realm.where(
            ArticleEdition.class
        )
    );
  }

  /**
   * Looks up the entry whose key is the type name joined to the id (id "42" gives "EDITION/42")
   * and creates one titled with the raw id if none exists. It commits, or cancels on failure, only
   * a transaction that it opened itself.
   */
  @Override
  public ScheduleEntry findById(String id) {
    final boolean needsCommit = !editionRealm.isInTransaction();
    if (needsCommit) {
      editionRealm.beginTransaction();
    }
    try {
      final UserContentType type = UserContentType.EDITION;
      final String searchId = type.name() + "/" + id;
      ScheduleEntry EntryFromDb = editionRealm.where(ScheduleEntry.class)
          .equalTo("realmId", searchId)
          .findFirst();
      if (EntryFromDb == null) {
        ScheduleEntry managedEntry = new ScheduleEntry();
        managedEntry.assignLocalId(searchId);
        managedEntry.assignType(type);
        managedEntry.assignTitle(id);
        EntryFromDb = editionRealm.copyToRealm(managedEntry);
      }
      if (needsCommit) {
        editionRealm.commitTransaction();
      }
      return EntryFromDb;
    }
    catch (Throwable e) {
      if (needsCommit && editionRealm.isInTransaction()) {
        editionRealm.cancelTransaction();
      }
      throw e;
    }
  }

  @Override
  public ScheduleEntry insert(ArticleEdition item) {
    // Passes the edition's realmId, so the entry key becomes "EDITION/" followed by that realmId.
    return findById(item.getRealmId());
  }

  /**
   * Deletes and returns detached copies of unconfirmed rows whose flags become empty once this
   * source is removed. Example: a row flagged {A, B} handled by source A keeps {B} and stays; a
   * later pass by source B empties it, deletes it and returns it.
   */
  public List<ArticleEdition> collectUnconfirmed(final RealmQuery<ArticleEdition> query) {
    if (source == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<ArticleEdition> unconfirmed = new ArrayList<>();
    final Realm.Transaction transaction = realm -> {
      for (final ArticleEdition article : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
        removeSource(article, source);
        if (!getSources(article).isEmpty())
          continue;
        // The list entry comes from Y0 before deleteFromRealm() runs on the row.
        unconfirmed.add(
            realm.copyFromRealm(
                article,
                0
            )
        );
        article.deleteFromRealm();
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return unconfirmed;
    }
    realm.executeTransaction(transaction);
    return unconfirmed;
  }

  /**
   * Managed items are confirmed directly, and unmanaged ones are matched by realmId through
   * findAndConfirm. Only items with no stored match are stamped and confirmed by applySource and
   * then inserted. An unmatched item with no source while source is null throws before the insert
   * runs.
   */
  public void insertOrConfirm(final Collection<ArticleEdition> items) {
    if (items == null) {
      return;
    }
    final Realm.Transaction transaction = realm -> {
      List<ArticleEdition> unmanaged = new LinkedList<>();

      for (final ArticleEdition item : items) {
        ArticleEdition managed;
        if (item.isManaged()) {
          managed = item;
        } else {
          // Runs inside this transaction, so setConfirmed executes directly instead of opening its
          // own.
          managed = findAndConfirm(item.getRealmId());
        }

        if (managed == null) {
          unmanaged.add(item);
        } else {
          managed.setConfirmed(true);
        }
      }
      if (!unmanaged.isEmpty()) {
        applySource(unmanaged);
        realm.insert(unmanaged);
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  public void insertOrConfirmOne(final ArticleEdition item) {
    insertOrConfirm(Collections.singleton(item));
  }

  /**
   * Stamps every item, not just new ones, and writes the items with insertOrUpdate, so a row
   * already stored under the same key is updated.
   */
  public void saveAll(final Collection<ArticleEdition> items) {
    if (items == null) {
      return;
    }
    final Realm.Transaction transaction = realm -> {
      applySource(items);
      realm.insertOrUpdate(items);
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  @Override
  public void save(ArticleEdition item) {
    saveAll(Collections.singleton(item));
  }

  @Override
  public List<ArticleEdition> handleUnconfirmedIds(final Collection<String> ids) {
    if (source == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<ArticleEdition> unconfirmed = new ArrayList<>();
    final Realm.Transaction transaction = realm -> {
      for (final ArticleEdition edition : realm.where(
              ArticleEdition.class
          )
          .in("realmId", ids.toArray(new String[0]))
          .equalTo("confirmed", Boolean.FALSE).findAll()
      ) {
        removeSource(edition, source);
        if (!getSources(edition).isEmpty())
          continue;
        // Depth 0 copies only the edition's own fields. The copy is taken first because a deleted
        // managed object can no longer be read.
        unconfirmed.add(
            realm.copyFromRealm(
                edition,
                0
            )
        );
        edition.deleteFromRealm();
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return unconfirmed;
    }
    realm.executeTransaction(transaction);
    return unconfirmed;
  }

  /**
   * Returns the first row with this realmId, or null; as a side effect it marks a found row
   * confirmed.
   */
  public ArticleEdition findAndConfirm(final String realmId) {
    final ArticleEdition edition = realm.where(ArticleEdition.class)
        .equalTo("realmId", realmId)
        .findFirst();
    if (null != edition) {
      setConfirmed(edition, true);
    }
    return edition;
  }

  /**
   * If a source is set, rows without that flag keep their state; if the source is null, every row
   * of the query is changed.
   */
  public void setConfirmedForQuery(
      final boolean enabled, final RealmQuery<ArticleEdition> query
  ) {
    final Realm.Transaction transaction = realm -> {
      for (final ArticleEdition edition : query.findAll()) {
        if (source != null && !getSources(edition).contains(source))
          continue;
        edition.setConfirmed(enabled);
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  public void setSources(final ArticleEdition item, final EnumSet<EntityFlag> enumSet) {
    final Realm.Transaction transaction = realm -> item.setSourceBitmask(
        EntityFlag.getBitmask(enumSet)
    );
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  @Override
  public void close() {
    // Closes only the Realms that build() opened.
    if (ownsRealm)
      realm.close();
    if (ownsEditionRealm)
      editionRealm.close();
  }

  @Override
  public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
    final Realm.Transaction transaction = realm -> {
      for (final ArticleEdition edition : realm.where(ArticleEdition.class)
          .in("realmId", ids.toArray(new String[0]))
          .findAll()
      ) {
        if (source != null && !getSources(edition).contains(source))
          continue;
        edition.setConfirmed(enabled);
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
      return;
    }
    realm.executeTransaction(transaction);
  }

  public static final class Builder implements ExtendedRepositoryBuilder<Builder, EditionRepository, Realm> {
    private EditionRepository instance;

    private Builder() {
      instance = new EditionRepository();
    }

    @Override
    public EditionRepository build() {
      // A Realm not supplied is opened from the app-wide configuration and marked owned. The
      // builder holds a single instance, so calling build again returns the same repository.
      if (instance.realm == null) {
        instance.realm = Realm.getInstance(
            AppHolder.getService().getRealmConfiguration()
        );
        instance.ownsRealm = true;
      }

      if (instance.editionRealm == null) {
        instance.editionRealm = Realm.getInstance(
            AppHolder.getService().getEditionRealmConfiguration()
        );
        instance.ownsEditionRealm = true;
      }

      return instance;
    }

    @Override
    public Builder withFlag(final EntityFlag flag) {
      instance.source = flag;
      return this;
    }

    @Override
    public Builder withRealm(Realm realm) {
      instance.realm = realm;
      return this;
    }

    @Override
    public Builder withRealmDefault(final Realm realm) {
      instance.editionRealm = realm;
      return this;
    }
  }
}
