/*
 * Details holds one Realm-stored record: a name, six more string fields, two string lists, a
 * confirmed flag and a source bitmask, keyed by the string in the "realmId" column. Every
 * overridden short-named method reads or writes exactly one field. getId and getRealmId both
 * return the key, and toString joins five of the fields for display. The RealmField annotations
 * store several fields under column names unlike their Java names, such as phone under "zip".
 */
package app.route;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.data.Identifiable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.n5_2;

public class Details extends RealmObject implements Identifiable, n5_2
{

	@PrimaryKey
	@RealmField("realmId")
	public String key;
	public String name;
	boolean confirmed;
	@RealmField("street")
	public String address;
	@RealmField("zip")
	public String phone;
	/**
	 * The mobile field is stored in the "entryNavigationId" column and is reached through Ib and
	 * Wa.
	 */
	@RealmField("entryNavigationId")
	public String mobile;
	@RealmField("city")
	public String email;
	/**
	 * The fax field lives in the "exitNavigationId" column; u5 reads it and rb writes it.
	 */
	@RealmField("exitNavigationId")
	public String fax;
	@RealmField("country")
	public String website;
	public RealmList<String> images;
	public RealmList<String> tags;

	/**
	 * this bitmask holds all previous flags used to represent dataSources
	 */
	int bitmask;

	public Details()
	{
	}

	@Override
	public String Hb()
	{
		return phone;
	}

	@Override
	public String Ib()
	{
		return mobile;
	}

	@Override
	public void P9( RealmList tags )
	{
		// Replaces the list reference itself; the list object held before is not modified.
		this.tags = tags;
	}

	@Override
	public RealmList Ta()
	{
		return tags;
	}

	@Override
	public String U1()
	{
		return email;
	}

	@Override
	public void Wa( String mobile )
	{
		this.mobile = mobile;
	}

	@Override
	public String getRealmId()
	{
		return key;
	}

	@Override
	public boolean isConfirmed()
	{
		return confirmed;
	}

	@Override
	public int getBitmask()
	{
		return bitmask;
	}

	@Override
	public void setBitmask( int bitmask )
	{
		this.bitmask = bitmask;
	}

	@Override
	public void setConfirmed( boolean isNew )
	{
		this.confirmed = isNew;
	}

	@Override
	public void setRealmId( String id )
	{
		this.key = id;
	}

	@Override
	public String getId()
	{
		return getRealmId();
	}

	@Override
	public void h( String name )
	{
		this.name = name;
	}

	@Override
	public String i2()
	{
		return address;
	}

	@Override
	public String j()
	{
		return name;
	}

	@Override
	public RealmList kb()
	{
		return images;
	}

	@Override
	public void n2( String email )
	{
		this.email = email;
	}

	@Override
	public String p2()
	{
		return website;
	}

	@Override
	public void q2( String address )
	{
		this.address = address;
	}

	@Override
	public void rb( String fax )
	{
		this.fax = fax;
	}

	/** The navigation page ids for the way there, as the routing data lists them. */
	public RealmList<String> getArrivalNavigationIds()
	{
		return tags;
	}

	/** The navigation page ids for the way back. */
	public RealmList<String> getDepartureNavigationIds()
	{
		return images;
	}

	@Override
	public String toString()
	{
		// Passes name, address, phone, email and website to AppUtils.joinStrings with a ", "
		// separator; mobile, fax and both lists do not appear.
		return AppUtils.joinStrings( ", ", j(), i2(), Hb(), U1(), p2() );
	}

	@Override
	public void u1( String web )
	{
		this.website = web;
	}

	@Override
	public String u5()
	{
		return fax;
	}

	@Override
	public void x3( String phone )
	{
		this.phone = phone;
	}

	@Override
	public void x9( RealmList images )
	{
		this.images = images;
	}
}
