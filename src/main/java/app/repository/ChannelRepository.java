/*
 * Keeps Channel rows in a Realm together with a bitmask of the EntityFlag sources that reported
 * each row, plus a confirmed flag. Writes tag every saved row with this repository's source and
 * confirm it. A later pass removes the source from unconfirmed rows and deletes any row that no
 * source still claims. Each write method joins an open transaction when one exists and otherwise
 * opens one through executeTransaction.
 */
package app.repository;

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

public final class ChannelRepository implements Repository<Channel> {
	private boolean ownsRealm;
	private Realm realm;
	/**
	 * Null is accepted when saving rows that already have flags, but handleUnconfirmed and
	 * handleUnconfirmedIds throw without it.
	 */
	private EntityFlag source;

	private ChannelRepository() {
	}

	public static Builder builder() {
		return new Builder();
	}

	private void addFlag(Channel item, EntityFlag source) {
		if (item == null || source == null) return;
		EnumSet<EntityFlag> flags = this.getFlags(item);
		flags.add(source);
		this.saveFlags(item, flags);
	}

	/**
	 * A null row or source is a no-op; removing a source the row lacks writes back the same
	 * bitmask.
	 */
	private void removeFlag(Channel item, EntityFlag source) {
		if (item == null || source == null) return;
		EnumSet<EntityFlag> flags = this.getFlags(item);
		flags.remove(source);
		this.saveFlags(item, flags);
	}

	/**
	 * Runs before insertOrUpdate inside the same transaction. A row with no flags and no source
	 * throws, and rows earlier in the collection are already tagged.
	 */
	private void confirmAll(Collection<Channel> collection) {
		EntityFlag source = this.source;
		for (var channel : collection) {
			if (source == null && this.getFlags(channel).isEmpty()) {
				throw new DataSourceException("there is no data source specified for the given Channel: " + channel.getId());
			}
			this.addFlag(channel, source);
			channel.setConfirmed(true);
		}
	}

	@Override
	public void save(Channel item) {
		this.addAll(Collections.singleton(item));
	}

	@Override
	public void close() {
		if (this.ownsRealm) {
			this.realm.close();
		}
	}

	/**
	 * A null collection is ignored. Unlike writing rows one at a time, all rows are upserted in a
	 * single transaction.
	 */
	public void addAll(Collection<Channel> collection) {
		if (collection == null) return;
		Realm.Transaction transaction = (r) -> {
			this.confirmAll(collection);
			r.insertOrUpdate(collection);
		};
		// Run inside an already open transaction instead of nesting a new one
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	public EnumSet<EntityFlag> getFlags(Channel item) {
		return EntityFlag.parseBitmask(item.getBitmask());
	}

	/**
	 * Encodes the set back into an int on the row; inside a caller's transaction it writes
	 * immediately.
	 */
	public void saveFlags(Channel item, EnumSet<EntityFlag> flags) {
		Realm.Transaction transaction = (r) -> {
			item.setBitmask(EntityFlag.getBitmask(flags));
		};
		if (this.realm.isInTransaction()) {
			transaction.execute(this.realm);
			return;
		}
		this.realm.executeTransaction(transaction);
	}

	/**
	 * Adds the unconfirmed condition to the caller's query. The returned list contains detached
	 * copies of rows deleted because their last source was removed.
	 */
	public List<Channel> handleUnconfirmed(RealmQuery<Channel> query) {
		if (this.source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		List<Channel> confirmed = new ArrayList<>();
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			query.equalTo("confirmed", false).findAll().forEach(
				(channel) -> {
					this.removeFlag(channel, this.source);
					if (this.getFlags(channel).isEmpty()) {
						// The copy must be made before deleteFromRealm, after which the managed
						// row can no longer be read.
						Channel first = r.copyFromRealm(channel, 0);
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

	@Override
	public List<Channel> handleUnconfirmedIds(Collection<String> whitelistKeys) {
		if (this.source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		List<Channel> confirmed = new ArrayList<>();
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			r.where(Channel.class).in("realmId", whitelistKeys.toArray(new String[0])).equalTo("confirmed", false).findAll().forEach(
				(channel) -> {
					this.removeFlag(channel, this.source);
					if (this.getFlags(channel).isEmpty()) {
						Channel first = r.copyFromRealm(channel, 0);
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

	public void setConfirmedByQuery(boolean enabled, RealmQuery<Channel> query) {
		Realm.Transaction transaction = (r) -> {
			//@formatter:off
			query.findAll().forEach(
				(channel) -> {
					// Rows tagged only by other sources keep their confirmed state, unless no
					// source is set.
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
			r.where(Channel.class).in("realmId", whitelistKeys.toArray(new String[0])).findAll().forEach(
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

	@Override
	public void setEnabledForAll(boolean enabled) {
		this.setConfirmedByQuery(enabled, this.realm.where(Channel.class));
	}

	@Override
	public List<Channel> getUnconfirmed() {
		return this.handleUnconfirmed(this.realm.where(Channel.class));
	}

	public static final class Builder implements RepositoryBuilder<Builder, ChannelRepository, Realm> {
		private ChannelRepository repository;

		private Builder() {
			this.repository = new ChannelRepository();
		}

		@Override
		public ChannelRepository build() {
			// Opening a Realm here marks it owned, so close releases only Realms this builder
			// created.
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
