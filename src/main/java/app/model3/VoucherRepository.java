/*
 * Stores Event records in a Realm and keeps a source bitmask on each one, naming which data
 * sources supplied it. Saving adds this repository's flag and marks the entry active. The
 * unconfirmed clean-up removes the flag and deletes entries that have no source left, returning
 * detached copies of the deleted entries. Every write runs in the caller's open Realm transaction
 * when there is one and starts its own otherwise, so the private helpers can run inside the save
 * and clean-up transactions. The nested builder supplies the Realm and the optional source flag.
 */
package app.model3;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class VoucherRepository implements Repository<Event> {

    /**
     * Shared by every method; it is exposed through getRealm and closed only when the builder
     * opened it.
     */
    private Realm         realm;
    private boolean       ownsRealm;
    /**
     * Optional; when null, saves need each entry to already carry a source, and the unconfirmed
     * clean-up methods throw DataSourceException.
     */
    private EntityFlag    dataSource;

    private VoucherRepository() {
    }

    /**
     * Runs inside the saveAll transaction. Realm ids are not assigned here, so each entry keeps
     * whatever id it already has.
     */
    private void confirmTickets(final Collection<Event> vouchers) {
        for (Event voucher : vouchers) {

            // Throws only when no source is available at all, either from this repository or from
            // the entry's own bitmask.
            if (this.dataSource == null && getDataSources(voucher).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Ticket: " + voucher.getId());
            }
            addDataSource(voucher, this.dataSource);
            voucher.setActive(true);
        }
    }

    /**
     * Reads the bitmask as an EnumSet, drops the flag and writes the set back through
     * setSourceBitmask, which uses the open transaction.
     */
    private void removeDataSource(Event voucher, EntityFlag flag) {
        if (voucher == null || flag == null) return;

        EnumSet<EntityFlag> dataSources = getDataSources(voucher);
        dataSources.remove(flag);

        setSourceBitmask(voucher, dataSources);
    }

    private void addDataSource(Event voucher, EntityFlag flag) {
        if (voucher == null || flag == null) return;

        EnumSet<EntityFlag> dataSources = getDataSources(voucher);
        dataSources.add(flag);

        setSourceBitmask(voucher, dataSources);
    }

    public static VoucherRepositoryBuilder builder() {
        return new VoucherRepositoryBuilder();
    }

    /**
     * Query all Ticket entries which haven't been confirmed.
     * This DataSource is removed from them; entries without any DataSource left
     * are deleted.
     *
     * @return A List with copies of the Ticket entries which were deleted.
     */
    @Override
    public List<Event> getUnconfirmed() {
        return getUnconfirmed(this.realm.where(Event.class));
    }

    /**
     * Set Ticket-Entities active or not.
     * When current DataSource is set and it's not among an entry's DataSources, that entry is skipped.
     *
     * @param enabled Set true to set vouchers active.
     */
    @Override
    public void setEnabledForAll(boolean enabled) {
        // The unfiltered query covers all Event records; updateMatching then applies the source
        // filter.
        updateMatching(enabled, this.realm.where(Event.class));
    }

    public void updateMatching(boolean enabled, RealmQuery<Event> query) {
        final boolean active = enabled;
        final RealmQuery<Event> q = query;
        VoucherRepository self = this;
        Realm.Transaction transaction = r -> {
            for (Event ticket : q.findAll()) {
                // Entries that do not carry this repository's source are skipped; with no source
                // configured, every entry the query returns is changed.
                if (self.dataSource != null && !self.getDataSources(ticket).contains(self.dataSource)) {
                    continue;
                }
                ticket.setActive(active);
            }
        };

        // Realm rejects nested transactions, so an already open transaction is used directly.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Builds a new EnumSet from the stored bitmask; edits to it are not saved until
     * setSourceBitmask is called.
     */
    public EnumSet<EntityFlag> getDataSources(Event voucher) {
        return EntityFlag.parseBitmask(voucher.getSourceBitmask());
    }

    public void setSourceBitmask(Event voucher, EnumSet<EntityFlag> dataSources) {

        Realm.Transaction transaction = r -> voucher.setSourceBitmask(EntityFlag.getBitmask(dataSources));
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public List<Event> handleUnconfirmedIds(Collection<String> ids) {

        // Fails before any transaction starts, so no entry loses a source when this repository has
        // none.
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<Event> toDelete = new ArrayList<>();

        VoucherRepository self = this;
        Realm.Transaction transaction = r -> {

            // Matches only entries that are listed by realm id and still unconfirmed.
            RealmResults<Event> unconfirmedVouchers = r.where(Event.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll();

            for (Event voucher : unconfirmedVouchers) {
                self.removeDataSource(voucher, self.dataSource);
                if (self.getDataSources(voucher).isEmpty()) {
                    // The copy is taken before deletion because the managed entry cannot be read
                    // after deleteFromRealm; depth 0 copies only the entry itself. Example:
                    // sources {A, B} with this repository on B become {A} and the entry is kept.
                    toDelete.add(r.copyFromRealm(voucher, 0));
                    voucher.deleteFromRealm();
                }
            }
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }

        return toDelete;
    }

    public Realm getRealm() {
        return this.realm;
    }

    @Override
    public void close() {
        // A Realm passed in through withRealm stays open for its owner.
        if (this.ownsRealm) {
            this.realm.close();
        }
    }

    /**
     * Adds "confirmed is false" to the caller's query, so the caller decides which entries are
     * candidates; removal and deletion then follow the same rules as handleUnconfirmedIds.
     */
    public List<Event> getUnconfirmed(RealmQuery<Event> query) {

        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<Event> toDelete = new ArrayList<>();

        VoucherRepository self = this;
        Realm.Transaction transaction = r -> {

            RealmResults<Event> vouchers = query.equalTo("confirmed", false)
                    .findAll();

            for (Event voucher : vouchers) {

                this.removeDataSource(voucher, self.dataSource);

                if (this.getDataSources(voucher).isEmpty()) {
                    toDelete.add(r.copyFromRealm(voucher, 0));

                    voucher.deleteFromRealm();
                }
            }
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);

        } else {
            this.realm.executeTransaction(transaction);
        }

        return toDelete;
    }

    /**
     * Actualizes Ticket entity, adds flags for this DataSource and sets the active status.
     *
     * @param entity A Ticket entry
     */
    @Override
    public void save(Event entity) {
        saveAll(Collections.singleton(entity));
    }

    /**
     * Actualizes the Ticket entity, adds flags for this DataSource and sets the active status.
     *
     * @param vouchers the Ticket entries
     */
    public void saveAll(final Collection<Event> vouchers) {

        if (vouchers == null) {
            return;
        }

        VoucherRepository self = this;
        Realm.Transaction transaction = r -> {
            self.confirmTickets(vouchers);
            // Entries are confirmed before copyToRealmOrUpdate, so the stored versions carry the
            // updated bitmask and the active flag.
            r.copyToRealmOrUpdate(vouchers);
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> dataSets) {

        VoucherRepository self = this;
        Realm.Transaction transaction = r -> {

            RealmResults<Event> vouchers = r.where(Event.class)
                    .in("realmId", dataSets.toArray(new String[0]))
                    .findAll();

            for (Event voucher : vouchers) {
                // Same source filter as updateMatching, limited to the listed realm ids.
                if (self.dataSource != null && !self.getDataSources(voucher).contains(self.dataSource)) {
                    continue;
                }
                voucher.setActive(enabled);
            }
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public static final class VoucherRepositoryBuilder implements RepositoryBuilder<VoucherRepositoryBuilder, VoucherRepository, Realm> {

        private VoucherRepository repository;

        private VoucherRepositoryBuilder() {
            this.repository = new VoucherRepository();
        }

        @Override
        public VoucherRepository build() {
            // Opens a Realm from the application configuration only when withRealm was not called,
            // and records that this repository owns it.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public VoucherRepositoryBuilder withFlag(EntityFlag flag) {
            this.repository.dataSource = flag;
            return this;
        }

        @Override
        public VoucherRepositoryBuilder withRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }
    }
}
