/*
 * Stores one record in Realm with a string primary key, an int bitmask and a confirmed flag, each
 * with a plain getter and setter. getId returns the same value as getKey.
 */
package app.model2;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.x5_2;

public class Subscription extends RealmObject implements Identifiable, x5_2 {
	@PrimaryKey
	@RealmField("realmId")
	public String key;
	/**
	 * Holds the set of EntityFlag sources for this row, packed as bits. The repositories decode it
	 * with EntityFlag.parseBitmask and write it back through saveFlags.
	 */
	int bitmask;
	boolean confirmed;

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public boolean isConfirmed() {
		return this.confirmed;
	}

	@Override
	public int getBitmask() {
		return this.bitmask;
	}

	@Override
	public void setBitmask(int bitmask) {
		this.bitmask = bitmask;
	}

	@Override
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getId() {
		return this.getKey();
	}

	public Subscription() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
}
