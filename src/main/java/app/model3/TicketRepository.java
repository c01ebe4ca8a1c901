/*
 * Stores ticket records in a Realm and tracks which data sources contributed each record. A
 * record's sources live in its source bitmask and are read and written as an EnumSet of
 * EntityFlag. Saving a record adds this repository's flag. Cleaning up unconfirmed records removes
 * that flag and deletes records that have no source left. Each write runs inside a Realm
 * transaction, or inside the caller's transaction if one is already open, so these methods can
 * call each other freely. Instances come only from the builder, which supplies the Realm and the
 * optional data-source flag.
 */
package app.model3;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.util.ConversationIdHasher;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class TicketRepository implements Repository<ItemRecord> {

    /**
     * Either passed in through withRealm or opened by build(); every query and write goes through
     * this instance.
     */
    private Realm         realm;
    /**
     * True only when build() opened the Realm itself, so close() never closes a Realm that the
     * caller passed in.
     */
    private boolean       ownsRealm;
    /**
     * May be null; the null case changes behaviour: saving then needs each record to already carry
     * a source, filters match every record, and the unconfirmed clean-up methods throw.
     */
    private EntityFlag    dataSource;

    private TicketRepository() {
    }

    /**
     * Runs inside the saveTickets transaction, so the setSourceBitmask call it reaches writes
     * directly instead of opening a nested transaction.
     */
    private void confirmTickets(final Collection<ItemRecord> tickets) {
        for (ItemRecord ticket : tickets) {
            // A record without a realm id gets one derived from its event and serial number before
            // it is copied into the Realm.
            if (ticket.getRealmId() == null) {
                assignUniqueCode(ticket);
            }
            // A record is rejected only when neither this repository nor the record itself names a
            // source, so every stored record keeps at least one source.
            if (this.dataSource == null && getDataSources(ticket).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given SyviRia: " + ticket.getId());
            }
            // With a null dataSource this is a no-op and the record keeps the sources it already
            // has.
            addDataSource(ticket, this.dataSource);
            ticket.setActive(true);
        }
    }

    /**
     * Parses the bitmask, adds the flag and writes the whole set back, so adding a flag that is
     * already present leaves the bitmask unchanged.
     */
    private void addDataSource(ItemRecord ticket, EntityFlag flag) {
        if (ticket == null || flag == null) return;

        EnumSet<EntityFlag> dataSources = getDataSources(ticket);
        dataSources.add(flag);

        setSourceBitmask(ticket, dataSources);
    }

    public static TicketRepositoryBuilder builder() {
        return new TicketRepositoryBuilder();
    }

    /**
     * Mirror of addDataSource; removing a flag the record lacks rewrites the same bitmask.
     */
    private void removeDataSource(ItemRecord ticket, EntityFlag flag) {
        if (ticket == null || flag == null) return;

        EnumSet<EntityFlag> dataSources = getDataSources(ticket);
        dataSources.remove(flag);

        setSourceBitmask(ticket, dataSources);
    }

    private void updateTicket(final ItemRecord ticket, final boolean enabled) {
        Realm.Transaction transaction = r -> ticket.setActive(enabled);
        // Realm does not allow a transaction to begin while one is open, so an open transaction is
        // reused and a new one is started otherwise; every write method below follows this
        // pattern.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Query all TicketGuard entries which haven't been confirmed.
     * This DataSource is removed from them; entries without any DataSource left
     * are deleted.
     *
     * @return A List with copies of the TicketGuard entries which were deleted.
     */
    @Override
    public List<ItemRecord> getUnconfirmed() {
        return getUnconfirmed(this.realm.where(ItemRecord.class));
    }

    /**
     * Actualizes the TicketGuard entity, adds flags for this DataSource and sets the active status.
     *
     * @param tickets the TicketGuard entries
     */
    public void saveTickets(final Collection<ItemRecord> tickets) {

        if (tickets == null) {
            return;
        }

        TicketRepository self = this;
        // Confirmation happens before copyToRealmOrUpdate, so the stored copies already carry the
        // realm id, the updated source bitmask and the active flag; a DataSourceException thrown
        // part way through aborts the copy.
        Realm.Transaction transaction = r -> {
            self.confirmTickets(tickets);
            r.copyToRealmOrUpdate(tickets);
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Set TicketGuard-Entities active or not.
     * When current DataSource is set and it's not among an entry's DataSources, that entry is skipped.
     *
     * @param enabled Set true to set tickets active.
     */
    @Override
    public void setEnabledForAll(boolean enabled) {
        updateMatching(enabled, this.realm.where(ItemRecord.class));
    }

    /**
     * Finds the entry with the given realm id and marks it active.
     */
    public ItemRecord findById(String id) {
        // Besides looking the record up, this marks it active as a side effect; null comes back
        // unchanged when no record has that realm id.
        ItemRecord t = this.realm.where(ItemRecord.class)
                .equalTo("realmId", id)
                .findFirst();

        if (t != null) {
            updateTicket(t, true);
        }

        return t;
    }

    public void updateMatching(boolean enabled, RealmQuery<ItemRecord> query) {
        final boolean active = enabled;
        final RealmQuery<ItemRecord> q = query;
        TicketRepository self = this;
        Realm.Transaction transaction = r -> {
            for (ItemRecord ticket : q.findAll()) {
                // When this repository has a source, records that other sources own are left
                // untouched; with no source, every record matched by the query is updated.
                if (self.dataSource != null && !self.getDataSources(ticket).contains(self.dataSource)) {
                    continue;
                }
                ticket.setActive(active);
            }
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Public, and usable both inside and outside a transaction; the EnumSet is collapsed to one
     * bitmask value by EntityFlag.
     */
    public void setSourceBitmask(ItemRecord ticket, EnumSet<EntityFlag> dataSources) {

        Realm.Transaction transaction = r -> ticket.setSourceBitmask(EntityFlag.getBitmask(dataSources));
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public List<ItemRecord> handleUnconfirmedIds(Collection<String> ids) {

        // Checked before any transaction starts, so nothing is written when no source is
        // configured.
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<ItemRecord> toDelete = new ArrayList<>();

        TicketRepository self = this;
        Realm.Transaction transaction = r -> {

            // Only unconfirmed records whose realm id is listed are affected; confirmed records
            // keep this source.
            RealmResults<ItemRecord> unconfirmedTickets = r.where(ItemRecord.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll();

            for (ItemRecord ticket : unconfirmedTickets) {
                self.removeDataSource(ticket, self.dataSource);
                if (self.getDataSources(ticket).isEmpty()) {
                    // The detached copy is taken before deleteFromRealm because the managed object
                    // is no longer usable once deleted; a depth of 0 copies the record without the
                    // objects it references. Example: sources {A, B} with this repository on A
                    // leaves {B} and the record stays; sources {A} leaves nothing, so it is copied
                    // and deleted.
                    toDelete.add(r.copyFromRealm(ticket, 0));
                    ticket.deleteFromRealm();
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

    public void assignUniqueCode(ItemRecord ticket) {

        // The event id and serial number are joined as strings, for example "E1" and "42" give
        // "E142", and the result is hashed to form the realm id.
        String code = ticket.getEvent().getId() + ticket.getSerialNumber();
        code = ConversationIdHasher.hash(code);
        ticket.setRealmId(code);
    }

    @Override
    public void close() {
        if (this.ownsRealm) {
            this.realm.close();
        }
    }

    /**
     * Returns a new set built from the stored bitmask, so changing it has no effect until it is
     * passed to setSourceBitmask.
     */
    public EnumSet<EntityFlag> getDataSources(ItemRecord ticket) {
        return EntityFlag.parseBitmask(ticket.getSourceBitmask());
    }

    /**
     * Works like handleUnconfirmedIds, but the caller's query chooses the records; the condition
     * "confirmed is false" is added to that query.
     */
    public List<ItemRecord> getUnconfirmed(RealmQuery<ItemRecord> query) {

        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<ItemRecord> toDelete = new ArrayList<>();

        TicketRepository self = this;
        Realm.Transaction transaction = r -> {

            RealmResults<ItemRecord> tickets = query.equalTo("confirmed", false)
                    .findAll();

            for (ItemRecord ticket : tickets) {

                this.removeDataSource(ticket, self.dataSource);

                if (this.getDataSources(ticket).isEmpty()) {
                    toDelete.add(r.copyFromRealm(ticket, 0));

                    ticket.deleteFromRealm();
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
     * Actualizes TicketGuard entity, adds flags for this DataSource and sets the active status.
     *
     * @param ticketGuard the TicketGuard entry
     */
    @Override
    public void save(ItemRecord ticketGuard) {
        saveTickets(Collections.singleton(ticketGuard));
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ticketIds) {

        TicketRepository self = this;
        Realm.Transaction transaction = r -> {

            RealmResults<ItemRecord> tickets = r.where(ItemRecord.class)
                    .in("realmId", ticketIds.toArray(new String[0]))
                    .findAll();

            for (ItemRecord ticket : tickets) {
                if (self.dataSource != null && !self.getDataSources(ticket).contains(self.dataSource)) {
                    continue;
                }
                ticket.setActive(enabled);
            }
        };

        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public static final class TicketRepositoryBuilder implements RepositoryBuilder<TicketRepositoryBuilder, TicketRepository, Realm> {

        private TicketRepository repository;

        private TicketRepositoryBuilder() {
            this.repository = new TicketRepository();
        }

        @Override
        public TicketRepository build() {
            // A Realm supplied through withRealm is kept, and ownsRealm stays false; otherwise one
            // is opened from the application's Realm configuration and this repository becomes
            // responsible for closing it.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public TicketRepositoryBuilder withFlag(EntityFlag flag) {
            // Both setters write straight into the repository being built, so calling build() more
            // than once returns the same instance.
            this.repository.dataSource = flag;
            return this;
        }

        @Override
        public TicketRepositoryBuilder withRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }
    }
}
