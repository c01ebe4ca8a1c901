/*
 * Stores and updates RootElement records in a Realm and keeps, for each record, a bitmask of the
 * data sources that supplied it. A repository is obtained through create(), optionally given a
 * shared Realm and a data-source flag, then build(); without a Realm it opens its own, and close()
 * releases only that one. Saving adds the configured flag and marks records confirmed, while
 * reconciliation strips the flag from unconfirmed records, deletes those left with no source and
 * returns detached copies of them. Each write joins the caller's open transaction if there is one,
 * otherwise it opens its own.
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

public final class RootElementConfigRepository implements Repository<RootElement> {

	/**
	 * Either passed in through withRealm or opened by build.
	 */
	private Realm realm;
	/**
	 * True only when build opened the Realm itself, so close never closes a Realm that was passed
	 * in.
	 */
	private boolean ownsRealm;
	/**
	 * The source this repository adds on save and removes during reconciliation; when null, save
	 * keeps existing sources and the unconfirmed methods throw.
	 */
	private EntityFlag dataSource;

	private RootElementConfigRepository() {

	}

	/**
	 * Runs inside save's transaction, before insertOrUpdate: fills in a missing id, requires a
	 * source, adds the configured flag and marks the entry confirmed.
	 */
	private void prepareItems(Collection<RootElement> entries) {
		for (RootElement entry : entries) {
			if (entry.getRealmId() == null) {
				generateId(entry);
			}
			// Example: with no flag configured and a mask that parses to an empty set, the entry
			// is rejected; an entry that already carries a source passes with its mask unchanged.
			if (dataSource == null && getDataSources(entry).isEmpty()) {
				throw new DataSourceException(
						"there is no data source specified for the given RootElementConfig: " + entry.getId());
			}
			addDataSource(entry, dataSource);
			entry.setConfirmed(true);
		}
	}

	/**
	 * Decodes the mask to a set, drops the flag and writes the new mask back; a null entry or flag
	 * makes it a no-op.
	 */
	private void removeDataSource(RootElement entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.remove(source);
			saveDataSources(entry, sources);
		}
	}

	private void addDataSource(RootElement entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.add(source);
			saveDataSources(entry, sources);
		}
	}

	public static RootElementConfigRepositoryBuilder create() {
		return new RootElementConfigRepositoryBuilder();
	}

	@Override
	public List<RootElement> getUnconfirmed() {
		// Runs findUnconfirmed over all RootElements, so it strips the flag from each unconfirmed
		// entry and returns copies of the entries it deleted.
		return findUnconfirmed(realm.where(RootElement.class));
	}

	@Override
	public void setEnabledForAll(final boolean enabled) {
		setEnabled(enabled, realm.where(RootElement.class));
	}

	public void setEnabled(final boolean enabled, final RealmQuery<RootElement> query) {
		// With a flag configured, only entries that carry it are changed; with none, every entry
		// the query finds is changed.
		final Realm.Transaction transaction = realm -> {
			for (RootElement entry : query.findAll()) {
				if (dataSource != null && !getDataSources(entry).contains(dataSource)) {
					continue;
				}
				entry.setConfirmed(enabled);
			}
		};

		// Realm cannot start a transaction while one is open, so the body runs directly inside the
		// caller's transaction.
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
	 * removes the dataSource flag from the unconfirmed entries with the given ids and deletes the entries
	 * that are left without any data source
	 *
	 * @return unmanaged copies of the deleted entries
	 */
	@Override
	public List<RootElement> handleUnconfirmedIds(final Collection<String> confirmedIds) {
		// Reconciliation needs a flag to remove; without one, nothing can be attributed to a
		// source.
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<RootElement> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// Only entries whose realmId is in the given collection and that are still unconfirmed
			// are touched.
			for (RootElement entry : realm.where(RootElement.class)
					.in("realmId", confirmedIds.toArray(new String[confirmedIds.size()]))
					.equalTo("confirmed", false)
					.findAll()) {
				removeDataSource(entry, dataSource);
				if (getDataSources(entry).isEmpty()) {
					// Copied with depth 0, so only the entry's own fields are kept, before
					// deletion invalidates the managed object.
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
		// Filled inside the transaction, which has finished by this point.
		return deletedIds;
	}

	public List<RootElement> findUnconfirmed(final RealmQuery<RootElement> query) {
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<RootElement> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// equalTo adds its condition to the caller's query object itself, narrowing it to
			// unconfirmed entries.
			for (RootElement entry : query.equalTo("confirmed", false).findAll()) {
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
			// Same filtering rule as setEnabled, but entries are selected by realmId.
			for (RootElement entry : realm.where(RootElement.class)
					.in("realmId", realmIds.toArray(new String[realmIds.size()]))
					.findAll()) {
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
	public void save(RootElement entry) {
		save(Collections.singleton(entry));
	}

	public void save(final Collection<RootElement> entries) {
		if (entries == null) {
			return;
		}
		final Realm.Transaction transaction = r -> {
			// prepareItems must run before insertOrUpdate so that the id, mask and confirmed flag
			// are set on what gets written.
			prepareItems(entries);
			r.insertOrUpdate(entries);
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * generates the id from the given element's properties
	 *
	 * @param rootElement object for which the id is generated
	 */
	public void generateId(RootElement rootElement) {
		// Concatenates the three parts in order and hashes the result, so parts a, b and c hash
		// the string abc; a null part contributes the text null.
		String idPropertyString = rootElement.getFirstIdPart();
		idPropertyString += rootElement.getSecondIdPart();
		idPropertyString += rootElement.getThirdIdPart();
		rootElement.setRealmId(ConversationIdHasher.hash(idPropertyString));
	}

	public EnumSet<EntityFlag> getDataSources(RootElement rootElement) {
		// Changes to the returned set reach the entry only when passed through saveDataSources.
		return EntityFlag.parseBitmask(rootElement.getDataSourceMask());
	}

	public void saveDataSources(final RootElement rootElement, final EnumSet<EntityFlag> dataSources) {
		final Realm.Transaction transaction = realm -> rootElement.setDataSourceMask(EntityFlag.getBitmask(dataSources));
		// runs inside an already open transaction, otherwise opens a new one
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * builder for the RootElement Repository
	 */
	public static final class RootElementConfigRepositoryBuilder
			implements RepositoryBuilder<RootElementConfigRepositoryBuilder,
			RootElementConfigRepository, Realm> {

		/**
		 * Configured directly by the builder's methods; build returns this same instance each
		 * time.
		 */
		private RootElementConfigRepository repository;

		private RootElementConfigRepositoryBuilder() {
			repository = new RootElementConfigRepository();
		}

		@Override
		public RootElementConfigRepository build() {
			// Opens the app's configured Realm only when withRealm was not called, and marks it
			// owned so that close releases it.
			if (repository.realm == null) {
				repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
				repository.ownsRealm = true;
			}
			return repository;
		}

		@Override
		public RootElementConfigRepositoryBuilder withFlag(EntityFlag source) {
			repository.dataSource = source;
			return this;
		}

		@Override
		public RootElementConfigRepositoryBuilder withRealm(Realm realm) {
			repository.realm = realm;
			return this;
		}
	}
}
