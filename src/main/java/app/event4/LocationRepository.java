/*
 * Keeps SettingsRecord objects in a Realm and tracks which data sources supplied each one as an
 * EntityFlag bitmask held in the record's order field. A Builder sets an optional source flag and
 * Realm; without a Realm, build opens one from the app configuration and close later closes it.
 * Saving gives each record an id if it lacks one, adds the source and marks it confirmed; records
 * still unconfirmed lose the source in getUnconfirmed, and any left with no source are deleted and
 * returned as detached copies. Every write joins a transaction already open on the Realm or runs
 * in a new one.
 */
package app.event4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.util.ConversationIdHasher;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class LocationRepository implements Repository<SettingsRecord> {

	/**
	 * Optional source flag set by the Builder; when null, the setEnabled methods touch every
	 * matching record, saving needs records that already carry a source, and the unconfirmed
	 * cleanup methods throw.
	 */
	private EntityFlag dataSource;
	private Realm realm;
	
	/**
	 * True only when build opened the Realm itself, so close leaves a Realm passed to withRealm
	 * open for its owner.
	 */
	private boolean ownsRealm;
	
	private LocationRepository() {
	}

	/**
	 * Changes the given objects in place before they are written. With no configured source,
	 * addSource returns at once, so a record keeps the sources it already has. The first record
	 * with no source at all throws DataSourceException, which cancels the transaction
	 * saveLocations opened, while earlier records in the collection stay changed in memory.
	 */
	private void prepareLocations(Collection<SettingsRecord> unprepared) {
		for (SettingsRecord location : unprepared) {
			// fill id's if necessary
			if (location.getIdentifier() == null) assignHashId(location);
			// a data source is required, either configured or already stored on the location
			if (dataSource == null && (parseSources(location).isEmpty())) {
				throw new DataSourceException("there is no data source specified for the given Location: " + location.getId());
			}
			// add source as Data Source
			addSource(location, dataSource);
			// mark them as confirmed
			location.setConfirmed(true);
		}
	}

	/**
	 * Decodes the bitmask, drops the flag and writes it back; for example sources {A, B} minus A
	 * leave {B}. A null record or flag makes this a no-op.
	 */
	private void removeSource(SettingsRecord location, EntityFlag source) {
		if (location == null || source == null) return;
		EnumSet<EntityFlag> sources = parseSources(location);
		sources.remove(source);
		storeSourceBitmask(location, sources);
	}

	/**
	 * Adding a flag already present leaves the bitmask as it was, since an EnumSet holds each flag
	 * once.
	 */
	private void addSource(SettingsRecord location, EntityFlag source) {
		if (location == null || source == null) return;
		EnumSet<EntityFlag> sources = parseSources(location);
		sources.add(source);
		storeSourceBitmask(location, sources);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Holds one repository instance from the start; build returns that same instance, so a
	 * withFlag or withRealm call after build changes the repository already handed out.
	 */
	public static final class Builder implements RepositoryBuilder<Builder, LocationRepository, Realm> {

		private LocationRepository manager;

		private Builder() {
			this.manager = new LocationRepository();
		}

		@NonNull
		@Override
		public Builder withFlag(@Nullable EntityFlag flag) {
			this.manager.dataSource = flag;
			return this;
		}

		@NonNull
		@Override
		public Builder withRealm(@NonNull Realm realm) {
			this.manager.realm = realm;
			return this;
		}

		@NonNull
		@Override
		public LocationRepository build() {
			if (this.manager.realm == null) {
				// With no Realm given, one is opened from the app's Realm configuration and marked
				// as owned so close releases it.
				this.manager.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
				this.manager.ownsRealm = true;
			}
			return this.manager;
		}

	}

	@NonNull
	@Override
	public List<SettingsRecord> getUnconfirmed() {
		// Covers every SettingsRecord; the cleanup rules are those of getUnconfirmedLocations,
		// including its need for a source.
		final RealmQuery<SettingsRecord> query = realm.where(SettingsRecord.class);
		return getUnconfirmedLocations(query);
	}

	@Override
	public void save(@NonNull SettingsRecord object) {
		saveLocations(Collections.singleton(object));
	}

	@Override
	public void setEnabledForAll(boolean enabled) {
		updateLocationsInQuery(enabled, realm.where(SettingsRecord.class));
	}

	@Override
	public void setEnabledByIds(boolean enabled, @NonNull Collection<String> ids) {
		final Realm.Transaction transaction = transactionRealm -> {
			// Ids are matched against the "realmId" column; ids with no record are ignored, and
			// when a source is set, records without that source keep their state.
			for (SettingsRecord location : transactionRealm.where(SettingsRecord.class).in("realmId", ids.toArray(new String[0])).findAll()) {
				// if a DataSource is set, check it
				if (dataSource != null && !parseSources(location).contains(dataSource))
					continue;
				// set confirmed state
				location.setConfirmed(enabled);
			}
		};

		// Realm does not allow a transaction to open inside another, so an open one is joined
		// directly; otherwise executeTransaction commits, or cancels if the body throws.
		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
	}

	@NonNull
	@Override
	public List<SettingsRecord> handleUnconfirmedIds(@NonNull Collection<String> unconfirmed) {
		// Checked before any transaction starts, so a missing source changes nothing.
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<SettingsRecord> saved = new ArrayList<>();
		final Realm.Transaction transaction = transactionRealm -> {
			// get the given locations that are not confirmed
			final RealmQuery<SettingsRecord> notConfirmed = transactionRealm.where(SettingsRecord.class)
					.in("realmId", unconfirmed.toArray(new String[0])).equalTo("confirmed", Boolean.FALSE);
			// Only listed records whose "confirmed" column is false are visited.
			for (SettingsRecord location : notConfirmed.findAll()) {
				// remove source, then check if location is still valid
				removeSource(location, dataSource);
				// removeSource writes through storeSourceBitmask, which finds the repository's
				// Realm already in a transaction and writes directly. Example: sources {S} for
				// source S become empty, so the record is deleted; sources {S, T} become {T}, so
				// it stays, still unconfirmed.
				if (parseSources(location).isEmpty()) {
					// delete them from realm if they have no sources left
					saved.add(transactionRealm.copyFromRealm(location, 0));
					location.deleteFromRealm();
				}
			}
		};

		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
		return saved;
	}

	public void saveLocations(@Nullable Collection<SettingsRecord> unprepared) {
		// A null collection is ignored; an empty one opens a transaction that writes nothing.
		if (unprepared == null) return;
		final Realm.Transaction transaction = transactionRealm -> {
			// prepare the locations, then write them to the realm
			prepareLocations(unprepared);
			// insertOrUpdate replaces any stored record that has the same primary key.
			transactionRealm.insertOrUpdate(unprepared);
		};

		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
	}


	// sets the confirmed state of the locations in the query that belong to the data source, if one is set
	public void updateLocationsInQuery(boolean confirmed, @NonNull RealmQuery<SettingsRecord> locations) {
		final Realm.Transaction transaction = transactionRealm -> {
			for (SettingsRecord location : locations.findAll()) {
				// if a DataSource is set, check it
				if (dataSource != null && !parseSources(location).contains(dataSource))
					continue;
				// set confirmed state
				location.setConfirmed(confirmed);
			}
		};

		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
	}

	/**
	 * Same cleanup as handleUnconfirmedIds, run over the caller's query narrowed to unconfirmed
	 * records.
	 */
	public List<SettingsRecord> getUnconfirmedLocations(@NonNull RealmQuery<SettingsRecord> query) {
		if (dataSource == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<SettingsRecord> saved = new ArrayList<>();
		final Realm.Transaction transaction = transactionRealm -> {
			// get all not-confirmed locations
			final RealmQuery<SettingsRecord> notConfirmed = query.equalTo("confirmed", Boolean.FALSE);
			for (SettingsRecord location : notConfirmed.findAll()) {
				// remove source, then check if location is still valid
				removeSource(location, dataSource);
				if (parseSources(location).isEmpty()) {
					// delete them from realm if they have no sources left
					saved.add(transactionRealm.copyFromRealm(location, 0));
					location.deleteFromRealm();
				}
			}
		};

		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
		return saved;
	}

	public void assignHashId(@NonNull SettingsRecord location) {
		// The id is a hash of description, type name and attributes joined as strings, so records
		// with equal values get equal ids; a null part joins as the text "null".
		location.setIdentifier(ConversationIdHasher.hash(location.getDescription() + location.getTypeName() + location.getAttributes()));
	}

	public void storeSourceBitmask(@NonNull SettingsRecord location, @NonNull EnumSet<EntityFlag> sources) {
		// The set is encoded into a bitmask and kept in the order field, which parseSources
		// decodes again.
		final Realm.Transaction transaction = transactionRealm -> location.setOrder(EntityFlag.getBitmask(sources));

		if (realm.isInTransaction()) transaction.execute(realm);
		else realm.executeTransaction(transaction);
	}

	@NonNull
	public EnumSet<EntityFlag> parseSources(@NonNull SettingsRecord location) {
		return EntityFlag.parseBitmask(location.getOrder());
	}

	@Override
	public void close() {
		if (ownsRealm) {
			realm.close();
		}
	}
}
