/*
 * Keeps ElementGroup records in a Realm together with a bitmask of the data sources that delivered
 * each group. Callers build a repository with create(), optionally supplying a shared Realm and a
 * source flag, then build(), which opens the app's Realm if none was given; close() releases only
 * a Realm opened that way. save assigns missing ids, adds the flag and confirms groups; the
 * unconfirmed methods remove the flag, delete groups left without any source and return detached
 * copies. Every write reuses an open transaction or starts its own.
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

public final class RootItemGroupRepository implements Repository<ElementGroup> {

	private Realm realm;
	/**
	 * Set only by build when it opens the Realm, so a Realm passed in stays open for its owner.
	 */
	private boolean ownsRealm;
	/**
	 * Source flag added on save and removed during reconciliation; null disables the flag handling
	 * and makes the unconfirmed methods throw.
	 */
	private EntityFlag dataSource;

	private RootItemGroupRepository() {

	}

	/**
	 * Called within save's transaction so that id, source mask and confirmed state are ready
	 * before the groups are written.
	 */
	private void prepareItems(Collection<ElementGroup> entries) {
		for (ElementGroup entry : entries) {
			if (entry.getRealmId() == null) {
				generateId(entry);
			}
			// Without a configured flag, a group must already carry at least one source, otherwise
			// DataSourceException stops the save.
			if (dataSource == null && getDataSources(entry).isEmpty()) {
				throw new DataSourceException(
						"there is no data source specified for the given RootItemGroup: " + entry.getId());
			}
			addDataSource(entry, dataSource);
			entry.setConfirmed(true);
		}
	}

	private void removeDataSource(ElementGroup entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.remove(source);
			saveDataSources(entry, sources);
		}
	}

	/**
	 * Adding a flag the mask already holds leaves the set unchanged, but the mask is still
	 * rewritten.
	 */
	private void addDataSource(ElementGroup entry, EntityFlag source) {
		if (entry != null && source != null) {
			EnumSet<EntityFlag> sources = getDataSources(entry);
			sources.add(source);
			saveDataSources(entry, sources);
		}
	}

	public static RootItemGroupRepositoryBuilder create() {
		return new RootItemGroupRepositoryBuilder();
	}

	@Override
	public List<ElementGroup> getUnconfirmed() {
		// Passes a query over all groups to findUnconfirmed, which removes the flag and deletes
		// groups that end up with no source.
		return findUnconfirmed(realm.where(ElementGroup.class));
	}

	@Override
	public void setEnabledForAll(final boolean enabled) {
		setEnabled(enabled, realm.where(ElementGroup.class));
	}

	public void setEnabled(final boolean enabled, final RealmQuery<ElementGroup> query) {
		// Groups lacking the configured flag are skipped, so one source cannot confirm or
		// unconfirm another source's groups.
		final Realm.Transaction transaction = realm -> {
			for (ElementGroup entry : query.findAll()) {
				if (dataSource != null && !getDataSources(entry).contains(dataSource)) {
					continue;
				}
				entry.setConfirmed(enabled);
			}
		};

		// Realm forbids nested transactions, so the body runs directly when the caller already
		// holds one.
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
	 * removes the dataSource flag from the unconfirmed groups with the given ids and deletes the groups
	 * that are left without any data source
	 *
	 * @return unmanaged copies of the deleted groups
	 */
	@Override
	public List<ElementGroup> handleUnconfirmedIds(final Collection<String> confirmedIds) {
		// A flag is required, because reconciliation works by removing exactly this source.
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<ElementGroup> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// Restricted to groups in the id collection that are still unconfirmed; confirmed
			// groups keep their sources.
			for (ElementGroup entry : realm.where(ElementGroup.class)
					.in("realmId", confirmedIds.toArray(new String[confirmedIds.size()]))
					.equalTo("confirmed", false)
					.findAll()) {
				removeDataSource(entry, dataSource);
				if (getDataSources(entry).isEmpty()) {
					// Depth 0 copies only the group's own fields, and the copy is taken before the
					// managed object is deleted and becomes invalid.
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

	public List<ElementGroup> findUnconfirmed(final RealmQuery<ElementGroup> query) {
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<ElementGroup> deletedIds = new ArrayList<>();
		final Realm.Transaction transaction = realm -> {
			// The equalTo condition is added to the passed query itself.
			for (ElementGroup entry : query.equalTo("confirmed", false).findAll()) {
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
		// Like setEnabled, but the groups are picked by realmId and then filtered by the flag.
		final Realm.Transaction transaction = realm -> {
			for (ElementGroup entry : realm.where(ElementGroup.class)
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
	public void save(ElementGroup entry) {
		// Wraps the group in a one-element set and takes the batch path.
		save(Collections.singleton(entry));
	}

	public void save(final Collection<ElementGroup> entries) {
		if (entries == null) {
			return;
		}
		final Realm.Transaction transaction = r -> {
			// Prepared before insertOrUpdate so the stored records carry their final ids, masks
			// and confirmed state.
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
	 * generates the id from the given group's properties
	 *
	 * @param rootItemGroup group for which the id is generated
	 */
	public void generateId(ElementGroup rootItemGroup) {
		// The linked item must be set, since its id forms the first part; example: linked id x and
		// second part y hash the string xy.
		String idPropertyString = rootItemGroup.getLinkedItem().getId();
		idPropertyString += rootItemGroup.getSecondIdPart();
		rootItemGroup.setRealmId(ConversationIdHasher.hash(idPropertyString));
	}

	public EnumSet<EntityFlag> getDataSources(ElementGroup rootItemGroup) {
		return EntityFlag.parseBitmask(rootItemGroup.getDataSourceMask());
	}

	public void saveDataSources(final ElementGroup rootItemGroup, final EnumSet<EntityFlag> dataSources) {
		// Encodes the set back into a mask and writes it on the group.
		final Realm.Transaction transaction = realm -> rootItemGroup.setDataSourceMask(EntityFlag.getBitmask(dataSources));
		// runs inside an already open transaction, otherwise opens a new one
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * builder for the RootItemGroup Repository
	 */
	public static final class RootItemGroupRepositoryBuilder
			implements RepositoryBuilder<RootItemGroupRepositoryBuilder,
			RootItemGroupRepository, Realm> {

		/**
		 * Each builder method writes to this one instance, which build then returns.
		 */
		private RootItemGroupRepository repository;

		private RootItemGroupRepositoryBuilder() {
			repository = new RootItemGroupRepository();
		}

		@Override
		public RootItemGroupRepository build() {
			// Opens the configured Realm only when none was supplied and records ownership for
			// close.
			if (repository.realm == null) {
				repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
				repository.ownsRealm = true;
			}
			return repository;
		}

		@Override
		public RootItemGroupRepositoryBuilder withFlag(EntityFlag source) {
			repository.dataSource = source;
			return this;
		}

		@Override
		public RootItemGroupRepositoryBuilder withRealm(Realm realm) {
			repository.realm = realm;
			return this;
		}
	}
}
