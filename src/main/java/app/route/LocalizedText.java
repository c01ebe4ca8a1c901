/*
 * LocalizedText is a Realm-stored text entry with a name, an optional subtitle and an optional
 * summary, plus a key, a confirmed flag and a source bitmask. The short-named overrides each read
 * or write one field, and getName, getSubtitle and getSummary delegate to them.
 */
package app.route;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.l5_2;

public class LocalizedText extends RealmObject implements Identifiable, l5_2
{
	@PrimaryKey
	@RealmField("realmId")
	public String key;
	boolean confirmed;
	public String name;

	@Nullable
	public String subtitle;

	@Nullable
	public String summary;

	/**
	 * this bitmask holds all previous flags used to represent dataSources
	 */
	int bitmask;

	public LocalizedText()
	{
	}

	@Override
	public String F8()
	{
		return name;
	}

	@Override
	public String V5()
	{
		return summary;
	}

	@Override
	public void W2( String summary )
	{
		this.summary = summary;
	}

	@Override
	public String a()
	{
		return key;
	}

	@Override
	public boolean b()
	{
		return confirmed;
	}

	@Override
	public int c()
	{
		return bitmask;
	}

	@Override
	public void d( int bitmask )
	{
		this.bitmask = bitmask;
	}

	@Override
	public void e( boolean isNew )
	{
		this.confirmed = isNew;
	}

	@Override
	public void f( String id )
	{
		this.key = id;
	}

	@Override
	public String getId()
	{
		return a();
	}

	@Override
	public void k5( String name )
	{
		this.name = name;
	}

	@Override
	public String z5()
	{
		return subtitle;
	}

	@Override
	public void pc( String subtitle )
	{
		this.subtitle = subtitle;
	}

	public String getName()
	{
		return F8();
	}

	public String getSubtitle()
	{
		return z5();
	}

	public String getSummary()
	{
		return V5();
	}

	@Override
	public String toString()
	{
		// Nullable parts print as "null", so a text named Hall with no subtitle or summary shows
		// "Hall : null / null".
		return F8() + " : " + z5() + " / " + V5();
	}
}
