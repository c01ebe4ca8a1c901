/*
 * Stores RealmProduct records in a default Realm and keeps one ScheduleEntry per product key in a
 * secondary Realm. Each product carries data-source flags, held as a bitmask in its priority
 * field. A builder sets both realms and the repository's own data source. Saves merge that source
 * into each product and mark it confirmed, while the unconfirmed handlers strip the source and
 * delete products left with none. Each write helper joins a transaction already open on the
 * default realm or opens its own, so the methods can run inside each other and inside a caller's
 * transaction.
 */
package app.product.data;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class ProductRepository implements Repository<RealmProduct>, Store<RealmProduct, ScheduleEntry> {
  /**
   * Holds the RealmProduct objects; every product read and write goes through this realm.
   */
  private Realm defaultRealm;
  /**
   * Holds the ScheduleEntry records that findById and insert look up or create.
   */
  private Realm secondaryRealm;
  /**
   * Set only by build() when it opened the realm itself; close() closes a realm only when its flag
   * is set.
   */
  private boolean ownsDefaultRealm;
  private boolean ownsSecondaryRealm;

  /**
   * The repository's own data-source flag, set through withFlag. Saves work without it when each
   * product already carries a flag, but the unconfirmed handlers throw when it is null.
   */
  private EntityFlag dataSource;

  private ProductRepository() {
  }

  public static ProductRepositoryBuilder builder() {
    return new ProductRepositoryBuilder();
  }

  /**
   * Keeps the stored product's timestamp on the incoming copy, so a save does not replace it; does
   * nothing when either side is null.
   */
  private void copyTimestamp(RealmProduct old, RealmProduct fresh) {
    if (old != null && fresh != null) fresh.setTimestamp(old.getTimestamp());
  }

  public Realm getSecondaryRealm() {
    return this.secondaryRealm;
  }

  /**
   * Runs the unconfirmed cleanup over all products in the default realm.
   */
  @Override
  public List<RealmProduct> getUnconfirmed() {
    return this.queryUnconfirmed(
      this.defaultRealm.where(RealmProduct.class)
    );
  }

  // Drops the data source from unconfirmed products and deletes those left without one; returns detached copies of the deleted ones.
  public List<RealmProduct> queryUnconfirmed(RealmQuery<RealmProduct> query) {
    // Checked before any write, so a repository built without withFlag changes nothing here.
    if (this.dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");

    final List<RealmProduct> stale = new ArrayList<>();

    final Realm.Transaction transaction = (realm) -> {
      // The query runs inside the transaction, so its results can be changed and deleted.
      for (RealmProduct entity : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
        this.removeDataSource(entity, this.dataSource);

        // The flag is written first and read back, so a product with flags {A, B} and source B
        // keeps {A} and stays stored.
        if (this.getDataSources(entity).isEmpty()) {
          // The detached copy must be taken before deleteFromRealm, after which the managed object
          // can no longer be read; depth 0 leaves linked objects out of the copy.
          stale.add(realm.copyFromRealm(entity, 0));
          entity.deleteFromRealm();
        }
      }
    };

    // Joins an open transaction on the default realm rather than starting a second one; otherwise
    // executeTransaction commits, or cancels on failure, by itself.
    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);

    return stale;
  }

  @Override
  public void setEnabledForAll(boolean enabled) {
    this.setConfirmedForQuery(enabled, this.defaultRealm.where(RealmProduct.class));
  }

  /**
   * Stores nothing in the default realm; returns the ScheduleEntry for the product's key, creating
   * it if absent.
   */
  @Override public ScheduleEntry insert(RealmProduct product) {
    return this.findById(product.getKey());
  }

  @Override
  public ScheduleEntry findById(String id) {
    // compound is true only when this call opens the transaction, so only then does it commit or
    // cancel, and an outer transaction stays with its owner.
    final boolean compound = !this.secondaryRealm.isInTransaction();

    if (compound) this.secondaryRealm.beginTransaction();

    try {
      UserContentType t = UserContentType.PRODUCT;
      // Entries are keyed by type name and id, e.g. id "42" gives "PRODUCT/42"; the plain id also
      // becomes a new entry's title.
      String realmId = t.name() + "/" + id;

      ScheduleEntry cache = this.secondaryRealm
        .where(ScheduleEntry.class)
        .equalTo("realmId", realmId)
        .findFirst();

      if (cache == null) {
        cache = new ScheduleEntry();
        cache.assignLocalId(realmId);
        cache.assignType(t);
        cache.assignTitle(id);
        // copyToRealm returns the managed entry, which replaces the unmanaged one so the caller
        // gets the stored record.
        cache = this.secondaryRealm.copyToRealm(cache);
      }

      if (compound) this.secondaryRealm.commitTransaction();

      return cache;
    } catch (Throwable e) {
      // Cancels only a transaction this call opened, then rethrows the original error.
      if (compound && this.secondaryRealm.isInTransaction())
        this.secondaryRealm.cancelTransaction();

      throw e;
    }
  }

  @Override
  public void save(RealmProduct entity) {
    // Wraps the single product so it follows saveAll's path.
    this.saveAll(Collections.singleton(entity));
  }

  /**
   * Null input is ignored. prepareProducts runs inside the transaction because it writes flags,
   * and insertOrUpdate upserts by primary key without returning managed objects.
   */
  public void saveAll(final Collection<RealmProduct> entities) {
    if (entities == null) return;

    final Realm.Transaction transaction = realm -> {
      this.prepareProducts(entities);
      realm.insertOrUpdate(entities);
    };

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);
  }


  /**
   * Returns the managed copy of the single saved product, or null when nothing came back.
   */
  @Contract(value = "null -> null")
  public RealmProduct saveProduct(RealmProduct entity) {
    List<RealmProduct> managedEntities = this.saveProducts(Collections.singleton(entity));

    return managedEntities == null || managedEntities.isEmpty() ? null : managedEntities.get(0);
  }

  @Contract(value = "null -> null")
  public List<RealmProduct> saveProducts(Collection<RealmProduct> entities) {
    if (entities == null) return null;

    final boolean compound = !this.defaultRealm.isInTransaction();

    if (compound) this.defaultRealm.beginTransaction();

    try {
      this.prepareProducts(entities);

      final List<RealmProduct> managedEntities = this.defaultRealm.copyToRealmOrUpdate(entities);

      if (compound) this.defaultRealm.commitTransaction();

      return managedEntities;
    } catch (Throwable e) {
      if (compound && this.defaultRealm.isInTransaction())
        this.defaultRealm.cancelTransaction();

      throw e;
    }
  }

  /**
   * Same cleanup as queryUnconfirmed, limited to unconfirmed products whose realmId is in ids.
   */
  @Override
  public List<RealmProduct> handleUnconfirmedIds(Collection<String> ids) {
    if (this.dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");

    final List<RealmProduct> stale = new ArrayList<>();

    final Realm.Transaction transaction = (realm) -> {
      for (RealmProduct entity : realm
        .where(RealmProduct.class)
        .in("realmId", ids.toArray(new String[] {}))
        .equalTo("confirmed", Boolean.FALSE)
        .findAll()) {
        this.removeDataSource(entity, this.dataSource);

        if (this.getDataSources(entity).isEmpty()) {
          stale.add(realm.copyFromRealm(entity, 0));
          entity.deleteFromRealm();
        }
      }
    };

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);

    return stale;
  }

  /**
   * Looks up a product by realmId in the default realm and marks it confirmed, inside the caller's
   * transaction if one is open; returns the managed object or null.
   */
  public RealmProduct findById2(String id) {
    final RealmProduct entity = this.defaultRealm
      .where(RealmProduct.class)
      .equalTo("realmId", id)
      .findFirst();

    if (entity != null) this.setConfirmedInRealm(entity, true);

    return entity;
  }

  /**
   * Each incoming product ends with the union of its own flags, the stored version's and the
   * repository's source. For example, stored {A}, repository B and incoming none gives {A, B}.
   * Each product also takes the stored timestamp and is marked confirmed.
   */
  private void prepareProducts(Collection<RealmProduct> products) {
    for (RealmProduct product : products) {
      // Rejects a product only when neither the repository nor the product itself supplies a
      // source.
      if (this.dataSource == null && this.getDataSources(product).isEmpty())
        throw new DataSourceException("there is no data source specified for the given Product: " + product.getId());

      RealmProduct old = this.defaultRealm
        .where(RealmProduct.class)
        .equalTo("realmId", product.getKey())
        .findFirst();

      copyTimestamp(old, product);

      if (old != null) for (EntityFlag flag : this.getDataSources(old)) this.addDataSource(product, flag);

      // A null repository source makes this call do nothing.
      this.addDataSource(product, this.dataSource);

      product.setConfirmed(true);
    }
  }

  /**
   * Sets confirmed on matched products that carry the repository's source; with no source set,
   * every match is changed.
   */
  public void setConfirmedForQuery(final boolean value, final RealmQuery<RealmProduct> query) {
    final Realm.Transaction transaction = (realm) -> {
      for (RealmProduct entity : query.findAll()) {
        if (this.dataSource == null || this.getDataSources(entity).contains(this.dataSource))
          entity.setConfirmed(value);
      }
    };

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);
  }

  /**
   * Realms passed in through withRealm or withRealmDefault stay open for whoever supplied them.
   */
  @Override
  public void close() {
    if (this.ownsDefaultRealm) this.defaultRealm.close();
    if (this.ownsSecondaryRealm) this.secondaryRealm.close();
  }

  private void setConfirmedInRealm(final RealmProduct entity, final boolean confirmed) {
    final Realm.Transaction transaction = (realm) -> entity.setConfirmed(confirmed);

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);
  }

  /**
   * Decodes the priority int into flags; every read of a product's sources in this class goes
   * through here.
   */
  public EnumSet<EntityFlag> getDataSources(RealmProduct entity) {
    return EntityFlag.parseBitmask(entity.getPriority());
  }

  /**
   * Reads, changes and writes back the mask; a null entity or flag does nothing.
   */
  private void removeDataSource(RealmProduct entity, EntityFlag dataSource) {
    if (entity != null && dataSource != null) {
      final EnumSet<EntityFlag> dataSources = this.getDataSources(entity);

      dataSources.remove(dataSource);

      this.writeBitmask(entity, dataSources);
    }
  }

  private void addDataSource(RealmProduct entity, EntityFlag dataSource) {
    if (entity != null && dataSource != null) {
      final EnumSet<EntityFlag> dataSources = this.getDataSources(entity);

      dataSources.add(dataSource);

      this.writeBitmask(entity, dataSources);
    }
  }

  /**
   * Encodes the set back into priority, joining an open transaction or opening one.
   */
  public void writeBitmask(final RealmProduct entity, final EnumSet<EntityFlag> dataSources) {
    final Realm.Transaction transaction = (realm) -> entity.setPriority(EntityFlag.getBitmask(dataSources));

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);
  }

  /**
   * Sets the confirmed flag of every {@link RealmProduct} with a matching realm ID that belongs to the current data source.
   *
   * @param enabled boolean
   * @param realmIds to be checked
   */
  @Override public void setEnabledByIds(boolean enabled, Collection<String> realmIds) {
    final Realm.Transaction transaction = (realm) -> {
      for (RealmProduct entity : realm
        .where(RealmProduct.class)
        .in("realmId", realmIds.toArray(new String[] {}))
        .findAll()) {
        // With no data source set, every matching product is changed.
        if (this.dataSource == null || this.getDataSources(entity).contains(this.dataSource))
          entity.setConfirmed(enabled);
      }
    };

    if (this.defaultRealm.isInTransaction()) transaction.execute(this.defaultRealm);
    else this.defaultRealm.executeTransaction(transaction);
  }

  /**
   * Holds one repository from the start, so each setter writes straight into it and every build()
   * returns that same instance.
   */
  public static final class ProductRepositoryBuilder implements ExtendedRepositoryBuilder<ProductRepositoryBuilder, ProductRepository, Realm> {
    private ProductRepository repository;

    private ProductRepositoryBuilder() {
      this.repository = new ProductRepository();
    }

    /**
     * Opens any realm not supplied, from the app service's configurations, and marks it owned.
     */
    @Override public ProductRepository build() {
      if (this.repository.defaultRealm == null) {
        this.repository.defaultRealm = Realm.getInstance(AppHolder.getService().getDefaultRealmConfiguration());
        this.repository.ownsDefaultRealm = true;
      }

      if (this.repository.secondaryRealm == null) {
        this.repository.secondaryRealm = Realm.getInstance(AppHolder.getService().getSecondaryRealmConfiguration());
        this.repository.ownsSecondaryRealm = true;
      }

      return this.repository;
    }

    /**
     * Without this call dataSource stays null.
     */
    @Override public ProductRepositoryBuilder withFlag(EntityFlag dataSource) {
      this.repository.dataSource = dataSource;

      return this;
    }

    @Override public ProductRepositoryBuilder withRealm(Realm defaultRealm) {
      this.repository.defaultRealm = defaultRealm;

      return this;
    }

    /**
     * Sets the secondary realm, which holds the ScheduleEntry records.
     */
    @Override public ProductRepositoryBuilder withRealmDefault(Realm secondaryRealm) {
      this.repository.secondaryRealm = secondaryRealm;

      return this;
    }
  }
}
