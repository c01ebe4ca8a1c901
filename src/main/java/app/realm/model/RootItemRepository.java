/*
 * Persists ConfigEntry records in a Realm, marking each with a bitmask of the data sources that
 * contributed it. Instances come from create(), with optional withRealm and withFlag calls, then
 * build(), which opens the app's configured Realm when none was given; close() closes only such an
 * owned Realm. save generates missing ids, adds the configured source and confirms entries, and
 * reconciliation drops that source from unconfirmed entries and deletes those with none left,
 * returning unmanaged copies. Writes join an open transaction or run in a new one.
 */
package app.realm.model;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.res.AppHolder;

import app.errors.DataSourceException;

import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class RootItemRepository implements Repository<ConfigEntry> {

	private Realm realm;
	/**
	 * True only for a Realm opened by build, so close leaves a shared Realm alone.
	 */
	private boolean ownsRealm;
	/**
	 * When null, save keeps each entry's existing sources, and handleUnconfirmedIds and
	 * findUnconfirmed throw DataSourceException.
	 */
	private EntityFlag dataSource;

	private RootItemRepository() {

	}

	/**
	 * Runs inside save's transaction and prepares each entry before insertOrUpdate writes the
	 * batch.
	 */
	private void prepareItems(Collection<ConfigEntry> entries) {
		for (ConfigEntry entry : entries) {
			if (entry.getRealmId() == null) {
				generateId(entry);
			}
			// Example: no flag configured and an empty parsed mask means the entry has no source,
			// so the save fails.
			if (dataSource == null && getDataSources(entry).isEmpty()) {
				throw new DataSourceException(
						"there is no data source specified for the given RootItem: " + entry.getId());
			}
			addDataSource(entry, dataSource);
			entry.setConfirmed(true);
		}
	}

	private void removeDataSource(ConfigEntry entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.remove(source);
			saveDataSources(entry, sources);
		}
	}

	/**
	 * Reads the mask as a set, adds the flag and writes the mask back; a null entry or flag does
	 * nothing.
	 */
	private void addDataSource(ConfigEntry entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.add(source);
			saveDataSources(entry, sources);
		}
	}

	public static RootItemRepositoryBuilder create() {
		return new RootItemRepositoryBuilder();
	}

	@Override
	public List<ConfigEntry> getUnconfirmed() {
		// Delegates to findUnconfirmed over all entries, so unconfirmed entries lose the flag and
		// those left sourceless are deleted.
		return findUnconfirmed(realm.where(ConfigEntry.class));
	}

	@Override
	public void setEnabledForAll(final boolean enabled) {
		setEnabled(enabled, realm.where(ConfigEntry.class));
	}

	public void setEnabled(final boolean enabled, final RealmQuery<ConfigEntry> query) {
		final Realm.Transaction transaction = realm -> {
			for (ConfigEntry entry : query.findAll()) {
				// Only entries carrying the configured flag are changed; with no flag, all matched
				// entries are.
				if (dataSource != null && !getDataSources(entry).contains(dataSource)) {
					continue;
				}
				entry.setConfirmed(enabled);
			}
		};

		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	@Override
	public void close() {
		if (ownsRealm) {
			realm.close();
		}
	}

	/**
	 * removes the dataSource flag from the unconfirmed rootItems with the given ids and deletes the rootItems
	 * that are left without any data source
	 *
	 * @return unmanaged copies of the deleted rootItems
	 */
	@Override
	public List<ConfigEntry> handleUnconfirmedIds(final Collection<String> confirmedIds) {
		// Requires a flag, since the method removes that source from each matched entry.
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<ConfigEntry> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// Selects unconfirmed entries whose realmId is in the collection; everything else is
			// left as it is.
			for (ConfigEntry entry : realm.where(ConfigEntry.class)
					.in("realmId", confirmedIds.toArray(new String[confirmedIds.size()]))
					.equalTo("confirmed", false)
					.findAll()) {
				removeDataSource(entry, dataSource);
				if (getDataSources(entry).isEmpty()) {
					// The copy, limited to depth 0, is taken before deleteFromRealm, after which
					// the managed object can no longer be read.
					deletedIds.add(realm.copyFromRealm(entry, 0));
					entry.deleteFromRealm();
				}
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
		// Holds copies of the deleted entries, ready once the transaction has finished.
		return deletedIds;
	}

	public List<ConfigEntry> findUnconfirmed(final RealmQuery<ConfigEntry> query) {
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<ConfigEntry> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// Narrows the caller's query object itself with the unconfirmed condition.
			for (ConfigEntry entry : query.equalTo("confirmed", false).findAll()) {
				removeDataSource(entry, dataSource);
				if (getDataSources(entry).isEmpty()) {
					deletedIds.add(realm.copyFromRealm(entry, 0));
					entry.deleteFromRealm();
				}
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
		return deletedIds;
	}

	@Override
	public void setEnabledByIds(final boolean enabled, final Collection<String> realmIds) {
		final Realm.Transaction transaction = realm -> {
			for (ConfigEntry entry : realm.where(ConfigEntry.class)
					.in("realmId", realmIds.toArray(new String[realmIds.size()]))
					.findAll()) {
				// Same flag rule as setEnabled, applied to entries picked by realmId.
				if (dataSource != null && !getDataSources(entry).contains(dataSource)) {
					continue;
				}
				entry.setConfirmed(enabled);
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * saves the given data to realm with the given data source
	 */
	@Override
	public void save(ConfigEntry entry) {
		// Goes through the batch save with a one-element set.
		save(Collections.singleton(entry));
	}

	public void save(final Collection<ConfigEntry> entries) {
		if (entries == null) {
			return;
		}
		final Realm.Transaction transaction = r -> {
			prepareItems(entries);
			// Ids, masks and the confirmed flag must be set before insertOrUpdate so they are
			// stored with the entries.
			r.insertOrUpdate(entries);
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * generates the id from the given rootItem's properties
	 *
	 * @param configEntry RootItem object for which the id is generated
	 */
	public void generateId(ConfigEntry configEntry) {
		// The three parts are joined in order and hashed; a null part adds the text null to the
		// string.
		String idPropertyString = configEntry.getFirstIdPart();
		idPropertyString += configEntry.getSecondIdPart();
		idPropertyString += configEntry.getThirdIdPart();
		configEntry.setRealmId(ConversationIdHasher.hash(idPropertyString));
	}

	/**
	 * The mask is decoded on each call; edits to the set reach the entry only through
	 * saveDataSources.
	 */
	public EnumSet<EntityFlag> getDataSources(ConfigEntry configEntry) {
		return EntityFlag.parseBitmask(configEntry.getDataSourceMask());
	}

	public void saveDataSources(final ConfigEntry configEntry, final EnumSet<EntityFlag> dataSources) {
		final Realm.Transaction transaction = realm -> configEntry.setDataSourceMask(EntityFlag.getBitmask(dataSources));
		// runs inside an already open transaction, otherwise opens a new one
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * builder for the RootItem Repository
	 */
	public static final class RootItemRepositoryBuilder implements RepositoryBuilder<RootItemRepositoryBuilder,
			RootItemRepository, Realm> {

		/**
		 * build returns this one instance, configured by the builder's methods.
		 */
		private RootItemRepository repository;

		private RootItemRepositoryBuilder() {
			repository = new RootItemRepository();
		}

		@Override
		public RootItemRepository build() {
			// A Realm is opened here only when none was supplied, and ownership is recorded so
			// close can release it.
			if (repository.realm == null) {
				repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
				repository.ownsRealm = true;
			}
			return repository;
		}

		@Override
		public RootItemRepositoryBuilder withFlag(EntityFlag source) {
			repository.dataSource = source;
			return this;
		}

		@Override
		public RootItemRepositoryBuilder withRealm(Realm realm) {
			repository.realm = realm;
			return this;
		}
	}
}
