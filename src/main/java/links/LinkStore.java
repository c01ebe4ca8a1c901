package links;

import app.data.EntityFlag;
import app.errors.DataSourceException;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Stores the links that the parsers attach to their entities, and records, as an EntityFlag
 * bitmask, which data sources hold each link. An update marks the links of its source unconfirmed,
 * saves the new ones confirmed, and then drops the links that stayed unconfirmed; a link is
 * deleted once no source holds it.
 */
public final class LinkStore {
    private Realm realm;
    private EntityFlag source;

    private LinkStore() {
    }

    public static Builder builder() {
        return new Builder();
    }

    private void inTransaction(Realm.Transaction transaction) {
        // Runs inside an already open transaction instead of nesting a new one.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private EnumSet<EntityFlag> getFlags(JobOfferLink link) {
        return EntityFlag.parseBitmask(link.getDataSourceMask());
    }

    /** Each link gets this store's source flag and the confirmed mark, then is written. */
    public void saveAll(Collection<JobOfferLink> links) {
        if (links == null) return;
        inTransaction(r -> {
            for (JobOfferLink link : links) {
                if (source == null && getFlags(link).isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given link: " + link.getUrl());
                }
                EnumSet<EntityFlag> flags = getFlags(link);
                if (source != null) flags.add(source);
                link.setDataSourceMask(EntityFlag.getBitmask(flags));
                link.setConfirmed(true);
            }
            r.insertOrUpdate(links);
        });
    }

    /** Marks every link of this store's source confirmed or unconfirmed. */
    public void setEnabledForAll(boolean confirmed) {
        inTransaction(r -> {
            for (JobOfferLink link : r.where(JobOfferLink.class).findAll()) {
                if (source == null || getFlags(link).contains(source)) link.setConfirmed(confirmed);
            }
        });
    }

    /** Marks the given links confirmed or unconfirmed. */
    public void setConfirmedAll(boolean confirmed, Collection<JobOfferLink> links) {
        inTransaction(r -> {
            for (JobOfferLink link : links) link.setConfirmed(confirmed);
        });
    }

    /**
     * Takes this store's source off every unconfirmed link and deletes the links that no source
     * holds any more; returns copies of the deleted links.
     */
    public List<JobOfferLink> getUnconfirmed() {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<JobOfferLink> deleted = new ArrayList<>();
        inTransaction(r -> {
            for (JobOfferLink link : r.where(JobOfferLink.class).equalTo("confirmed", false).findAll()) {
                EnumSet<EntityFlag> flags = getFlags(link);
                flags.remove(source);
                link.setDataSourceMask(EntityFlag.getBitmask(flags));
                if (flags.isEmpty()) {
                    deleted.add(r.copyFromRealm(link, 0));
                    link.deleteFromRealm();
                }
            }
        });
        return deleted;
    }

    /** The realm is the caller's: it stays open. */
    public void close() {
    }

    public static final class Builder {
        private final LinkStore store = new LinkStore();

        public Builder withFlag(EntityFlag flag) {
            store.source = flag;
            return this;
        }

        public Builder withRealm(Realm realm) {
            store.realm = realm;
            return this;
        }

        public LinkStore build() {
            if (store.realm == null) throw new IllegalStateException("LinkStore needs a realm");
            return store;
        }
    }
}
