/*
 * Stores Node entities in Realm and records, per node, the set of EntityFlag sources that supplied
 * it, encoded as a bitmask. A run for one source first clears confirmed on that source's nodes,
 * then save adds the source and confirms each node it still delivers. getUnconfirmed or
 * handleUnconfirmedIds then strips the source from nodes left unconfirmed, deleting those with no
 * source left and returning detached copies. Every write is wrapped in a Realm.Transaction that
 * runs directly if a transaction is already open and through executeTransaction otherwise, since
 * Realm does not nest transactions; this lets the methods call each other inside one transaction.
 */
package app.route;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class NodeRepository implements Repository<Node> {

	private Realm realm;
	/**
	 * True only when build opened the Realm itself; close checks it so a Realm passed in by the
	 * caller is left open.
	 */
	private boolean ownsRealm;
	/**
	 * The source flag this repository acts for. Null means no filtering when enabling and no
	 * source added on save, while the unconfirmed sweeps refuse to run without it.
	 */
	private EntityFlag source;

	private NodeRepository() {

	}

	private void confirmAll(final Collection<Node> entities) {
		for (Node entity : entities) {
			// With no source configured, a node is accepted only if it already carries a source.
			// Example: with source null, a node whose bitmask holds one flag is confirmed
			// unchanged, while a node with an empty bitmask throws.
			if (source == null && getSources(entity).isEmpty()) {
				throw new DataSourceException("there is no data source specified for the given Node: " + entity.getId());
			}
			addSource(entity, source);
			entity.setConfirmed(true);
		}
	}

	private void addSource(Node entity, EntityFlag source) {
		// A null source is a no-op, which is how confirmAll keeps existing sources when none is
		// configured.
		if (entity == null || source == null) {
			return;
		}
		EnumSet<EntityFlag> sources = getSources(entity);
		// The whole set is written back as one bitmask, so adding a flag already present leaves
		// the stored value as it was.
		sources.add(source);
		storeSources(entity, sources);
	}

	private void removeSource(Node node, EntityFlag currentSource) {
		if (node == null || currentSource == null) {
			return;
		}
		EnumSet<EntityFlag> sources = getSources(node);
		sources.remove(currentSource);
		storeSources(node, sources);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public List<Node> getUnconfirmed() {
		return collectUnconfirmed(realm.where(Node.class));
	}

	public void confirmInfos(final Collection<Node> infos) {
		if (infos == null) {
			return;
		}
		Realm.Transaction transaction = r -> {
			// confirmAll runs before insertOrUpdate inside the same transaction, so the bitmask
			// and confirmed changes are written together with the entity. Its nested storeSources
			// calls run directly because a transaction is open.
			confirmAll(infos);
			r.insertOrUpdate(infos);
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	@Override
	public void setEnabledForAll(boolean enabled) {
		RealmQuery<Node> query = realm.where(Node.class);
		applyConfirmed(enabled, query);
	}

	/**
	 * Only sets confirmed and adds no source, unlike save. Returns null when no node has that
	 * realmId.
	 */
	public Node confirmById(final String realmId) {

		Node node = realm.where(Node.class).equalTo("realmId", realmId).findFirst();

		if (node != null) {
			setConfirmed(node, true);
		}
		return node;
	}

	private void setConfirmed(final Node node, final boolean enabled) {
		Realm.Transaction transaction = r -> node.setConfirmed(enabled);
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public void applyConfirmed(final boolean enabled, final RealmQuery<Node> query) {
		Realm.Transaction transaction = r -> {
			for (Node entity : query.findAll()) {
				// With a source set, nodes that do not list it are skipped so other sources' nodes
				// keep their state; without one, every match is changed.
				if (source != null) {
					EnumSet<EntityFlag> sources = getSources(entity);
					if (!sources.contains(source)) {
						continue;
					}
				}
				entity.setConfirmed(enabled);
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public void storeSources(Node entity, EnumSet<EntityFlag> flags) {
		Realm.Transaction transaction = r -> entity.setBitmask(EntityFlag.getBitmask(flags));
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	@Override
	public List<Node> handleUnconfirmedIds(final Collection<String> unconfirmedIds) {
		if (source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<Node> deletable = new ArrayList<>();
		Realm.Transaction transaction = r -> {
			RealmQuery<Node> query = r.where(Node.class);
			// Only ids that are both listed and still unconfirmed are touched. A node that keeps
			// another source stays stored without this source but remains unconfirmed.
			query.in("realmId", unconfirmedIds.toArray(new String[0]));
			query.equalTo("confirmed", Boolean.FALSE);
			for (Node unconfirmed : query.findAll()) {
				removeSource(unconfirmed, source);
				EnumSet<EntityFlag> sources = getSources(unconfirmed);
				if (sources.isEmpty()) {
					// r.copyFromRealm is called on the node before deleteFromRealm() is called on it.
					deletable.add(r.copyFromRealm(unconfirmed, 0));
					// A deleted managed object can no longer be read, so the caller only ever sees
					// the depth-0 copy, which holds the node's own fields without linked objects.
					unconfirmed.deleteFromRealm();
				}
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
		return deletable;
	}

	/**
	 * The returned set is only a decoding of the bitmask; changes to it reach the node only by
	 * passing it back to storeSources.
	 */
	public EnumSet<EntityFlag> getSources(Node node) {
		return EntityFlag.parseBitmask(node.getBitmask());
	}

	@Override
	public void close() {
		if (ownsRealm) {
			realm.close();
		}
	}

	public Realm getRealm() {
		return realm;
	}

	/**
	 * Adds confirmed == false to the caller's query, changing that object. Every match loses this
	 * repository's source and is deleted once none remains. getUnconfirmed passes an all-nodes
	 * query, so it returns the deleted copies, not the nodes left unconfirmed.
	 */
	public List<Node> collectUnconfirmed(final RealmQuery<Node> query) {
		if (source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}
		final List<Node> deletable = new ArrayList<>();
		Realm.Transaction transaction = r -> {
			query.equalTo("confirmed", Boolean.FALSE);
			for (Node unconfirmed : query.findAll()) {
				removeSource(unconfirmed, source);
				EnumSet<EntityFlag> sources = getSources(unconfirmed);
				if (sources.isEmpty()) {
					deletable.add(r.copyFromRealm(unconfirmed, 0));
					unconfirmed.deleteFromRealm();
				}
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
		return deletable;
	}

	@Override
	public void save(Node personFunction) {
		// A single node goes through the batch path, so save both adds the source and confirms the
		// node.
		confirmInfos(Collections.singleton(personFunction));
	}

	@Override
	public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
		Realm.Transaction transaction = r -> {
			RealmQuery<Node> query = r.where(Node.class);
			query.in("realmId", ids.toArray(new String[0]));
			for (Node entity : query.findAll()) {
				if (source != null) {
					EnumSet<EntityFlag> sources = getSources(entity);
					if (!sources.contains(source)) {
						continue;
					}
				}
				entity.setConfirmed(enabled);
			}
		};
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public static final class Builder implements RepositoryBuilder<Builder, NodeRepository, Realm> {

		private NodeRepository repository = new NodeRepository();

		private Builder() {}

		@Override
		public NodeRepository build() {
			// Without withRealm the repository opens its own Realm from the app configuration and
			// marks it owned so close releases it. The builder wraps one instance, so calling
			// build again returns the same repository.
			if (repository.realm == null) {
				repository.realm = Realm.getInstance(AppHolder.getInstance().getRealmConfiguration());
				repository.ownsRealm = true;
			}
			return repository;
		}

		@Override
		public Builder withFlag(EntityFlag flag) {
			repository.source = flag;
			return this;
		}

		@Override
		public Builder withRealm(Realm realm) {
			repository.realm = realm;
			return this;
		}
	}
}
