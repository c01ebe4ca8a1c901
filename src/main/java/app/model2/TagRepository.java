/*
 * Persists Subscription rows in a Realm and records, in each row's bitmask, which EntityFlag
 * sources supplied it. Saving stamps each row with the repository's source and marks it confirmed.
 * The unconfirmed-handling methods strip that source from rows that are still unconfirmed, and
 * delete rows left with no source. Every write runs directly when the Realm already has an open
 * transaction and otherwise opens its own, so calls can nest inside a caller's transaction.
 */
package app.model2;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class TagRepository implements Repository<Subscription> {
	/**
	 * True only when build opened the Realm itself; close acts only in that case.
	 */
	private boolean ownsRealm;
	private Realm realm;
	/**
	 * May be null for saving rows that already carry a flag; the unconfirmed-handling methods
	 * reject null.
	 */
	private EntityFlag source;

	private TagRepository() {
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * With a null source, a row that already has a flag is only marked confirmed, and a row with
	 * an empty bitmask throws. Rows before the throwing one have already been modified.
	 */
	private void addDefaultFlag(Collection<Subscription> collection) {
		EntityFlag source = this.source;
		for (var channel : collection) {
			if (source == null && this.getFlags(channel).isEmpty()) {
				throw new DataSourceException("there is no data source specified for the given Tag: " + channel.getId());
			}
			this.addFlag(channel, source);
			channel.setConfirmed(true);
		}
	}

	private void addFlag(Subscription item, EntityFlag source) {
		if (item == null || source == null) return;
		EnumSet<EntityFlag> flags = this.getFlags(item);
		flags.add(source);
		this.saveFlags(item, flags);
	}

	/**
	 * Upserts the rows without returning managed copies; a null collection does nothing. Stamping
	 * runs inside the transaction, so a throw aborts a transaction this method opened.
	 */
	public void addAll(Collection<Subscription> collection) {
		if (collection == null) return;
		Realm.Transaction transaction = (r) -> {
			this.addDefaultFlag(collection);
			r.insertOrUpdate(collection);
		};
		// Run inside an already open transaction instead of nesting a new one
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	@Override
	public void save(Subscription item) {
		this.addAll(Collections.singleton(item));
	}

	/**
	 * Just save the class
	 *
	 * @param e object to be saved
	 * @return just saved object
	 */
	@Contract("null -> null")
	public Subscription saveOne(Subscription e) {
		if (e == null) return null;
		var r = this.save(Collections.singleton(e));
		return (r != null && !r.isEmpty()) ? r.get(0) : null;
	}

	@Contract("null -> null")
	public List<Subscription> save(Collection<Subscription> collection) {
		if (collection == null) return null;
		var realm = this.realm;
		// stage is true only when this call began the transaction. Only then does this call commit
		// or cancel; otherwise the caller's transaction decides.
		boolean stage = !realm.isInTransaction();
		if (stage) realm.beginTransaction();
		try {
			this.addDefaultFlag(collection);
			var realm2 = realm.copyToRealmOrUpdate(collection);
			if (stage) realm.commitTransaction();
			return realm2;
		} catch (Throwable e) {
			// Cancels only a transaction this call began that is still open, then rethrows the
			// original error.
			if (stage && realm.isInTransaction()) realm.cancelTransaction();
			throw e;
		}
	}

	/**
	 * Changes to the returned set reach the row only through saveFlags.
	 */
	public EnumSet<EntityFlag> getFlags(Subscription item) {
		return EntityFlag.parseBitmask(item.getBitmask());
	}

	public void saveFlags(Subscription item, EnumSet<EntityFlag> flags) {
		// Called from inside another method's transaction, this takes the direct branch rather
		// than nesting.
		Realm.Transaction transaction = (r) -> {
			item.setBitmask(EntityFlag.getBitmask(flags));
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	@Override
	public List<Subscription> handleUnconfirmedIds(Collection<String> whitelistKeys) {
		if (this.source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		List<Subscription> confirmed = new ArrayList<>();
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			r.where(Subscription.class).in("realmId", whitelistKeys.toArray(new String[0])).equalTo("confirmed", false).findAll().forEach(
				(channel) -> {
					// Example: a row with sources A and B, processed with source A, keeps B and
					// survives. A row with only A ends empty and is deleted.
					this.removeFlag(channel, this.source);
					if (this.getFlags(channel).isEmpty()) {
						// The depth-0 detached copy is taken before deleteFromRealm, so the
						// returned list holds readable copies of the deleted rows.
						Subscription first = r.copyFromRealm(channel, 0);
						confirmed.add(first);
						channel.deleteFromRealm();
					}
				}
			);
			//@formatter:on
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return confirmed;
		}
		this.realm.executeTransaction(transaction);
		return confirmed;
	}

	public List<Subscription> handleUnconfirmed(RealmQuery<Subscription> query) {
		if (this.source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		List<Subscription> confirmed = new ArrayList<>();
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			query.equalTo("confirmed", false).findAll().forEach(
				(channel) -> {
					this.removeFlag(channel, this.source);
					if (this.getFlags(channel).isEmpty()) {
						Subscription first = r.copyFromRealm(channel, 0);
						confirmed.add(first);
						channel.deleteFromRealm();
					}
				}
			);
			//@formatter:on
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return confirmed;
		}
		this.realm.executeTransaction(transaction);
		return confirmed;
	}

	private void removeFlag(Subscription item, EntityFlag source) {
		if (item == null || source == null) return;
		EnumSet<EntityFlag> flags = this.getFlags(item);
		flags.remove(source);
		this.saveFlags(item, flags);
	}

	public void setConfirmedByQuery(boolean enabled, RealmQuery<Subscription> query) {
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			query.findAll().forEach(
				(channel) -> {
					// With no source, every matched row changes; otherwise only rows carrying this
					// source change.
					if (this.source == null || this.getFlags(channel).contains(this.source)) {
						channel.setConfirmed(enabled);
					}
				}
			);
			//@formatter:on
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	@Override
	public void setEnabledByIds(boolean enabled, Collection<String> whitelistKeys) {
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			r.where(Subscription.class).in("realmId", whitelistKeys.toArray(new String[0])).findAll().forEach(
				(channel) -> {
					if (this.source == null || this.getFlags(channel).contains(this.source)) {
						channel.setConfirmed(enabled);
					}
				}
			);
			//@formatter:on
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	/**
	 * Sets confirmed on each object with no flag check.
	 */
	public void setConfirmedForItems(boolean confirmed, Collection<Subscription> collection) {
		//@formatter:off
		Realm.Transaction transaction = (r) -> {
			collection.forEach(
				(el) -> el.setConfirmed(confirmed)
			);
		};
		//@formatter:on
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	@Override
	public void setEnabledForAll(boolean enabled) {
		this.setConfirmedByQuery(enabled, this.realm.where(Subscription.class));
	}

	@Override
	public void close() {
		// A Realm passed through withRealm belongs to the caller and stays open.
		if (this.ownsRealm) {
			this.realm.close();
		}
	}

	@Override
	public List<Subscription> getUnconfirmed() {
		return this.handleUnconfirmed(this.realm.where(Subscription.class));
	}

	/**
	 * Each builder wraps one repository, and build returns that same instance on every call.
	 */
	public static final class Builder implements RepositoryBuilder<Builder, TagRepository, Realm> {
		private TagRepository repository;

		private Builder() {
			this.repository = new TagRepository();
		}

		@Override
		public TagRepository build() {
			if (this.repository.realm == null) {
				this.repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
				this.repository.ownsRealm = true;
			}
			return repository;
		}

		@Override
		public Builder withFlag(EntityFlag source) {
			this.repository.source = source;
			return this;
		}

		@Override
		public Builder withRealm(Realm realm) {
			this.repository.realm = realm;
			return this;
		}
	}
}
