/*
 * Edge is a Realm-stored, directed link between two Node objects, with a distance and a type
 * string that setEdgeType fills with an EdgeType constant name. EdgeStore sets its key from a hash
 * of the endpoints, distance and type, and its bitmask records which data sources supplied it.
 * copy builds a new unmanaged edge, and insertCopy builds a reversed one. equals ignores both key
 * and distance.
 */
package app.route;

import app.data.Identifiable;
import app.topics.TopicItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.f5_2;

public class Edge extends RealmObject implements Identifiable, f5_2, TopicItem
{
	@PrimaryKey
	@RealmField("realmId")
	String key;

	public Node source, target;

	public double distance;

	String typeName;  // name of the EdgeType

	/**
	 * this bitmask holds all previous flags used to represent dataSources
	 */
	int bitmask;

	boolean confirmed;

	public Edge()
	{
	}

	public Edge( Node source, Node target, double distance, EdgeType edgeType )
	{
		w5( source );
		G6( target );
		y3( distance );
		setEdgeType( edgeType );
	}

	@Override
	public Node S6()
	{
		return source;
	}

	@Override
	public void w5( Node source )
	{
		this.source = source;
	}

	@Override
	public Node x1()
	{
		return target;
	}

	@Override
	public void G6( Node target )
	{
		this.target = target;
	}

	@Override
	public double W9()
	{
		return distance;
	}

	@Override
	public void y3( double distance )
	{
		this.distance = distance;
	}

	@Override
	public String R()
	{
		return typeName;
	}

	@Override
	public void d0( String s )
	{
		this.typeName = s;
	}

	/**
	 * Source and target must be non-null, because both are duplicated with Node.copy; the copy
	 * keeps this edge's key, bitmask and confirmed flag.
	 */
	public Edge copy()
	{
		Edge edge = new Edge();
		edge.f( a() );

		edge.d( c() );
		edge.e( b() );
		edge.d0( R() );

		edge.w5( S6().copy() );
		edge.G6( x1().copy() );
		edge.y3( W9() );
		return edge;
	}

	public EdgeType getEdgeType()
	{
		// Resolves by constant name, not by stringRep: setEdgeType(STAIRS) stores "STAIRS", while
		// a stored "stairs" makes valueOf throw IllegalArgumentException.
		return EdgeType.valueOf( R() );
	}

	public void setEdgeType( EdgeType eType )
	{
		d0( eType.name() );
	}

	@Override
	public String a()
	{
		return key;
	}

	/**
	 * returns a new edge from target to source with a key assigned
	 */
	public Edge insertCopy()
	{
		try ( EdgeStore store = EdgeStore.builder().build() )
		{
			// Swaps the endpoints, so an edge A->B of type DOOR yields B->A with the same distance
			// and type. A store built without a Realm opens its own, and the try block closes it
			// on return.
			Edge copy = new Edge( x1(), S6(), W9(), getEdgeType() );
			store.assignKey( copy );
			return copy;
		}
	}

	@Override
	public boolean b()
	{
		return confirmed;
	}

	@Override
	public void e( boolean isNew )
	{
		this.confirmed = isNew;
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
	public boolean equals( Object o )
	{
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;

		Edge edge = (Edge) o;

		// Endpoints compare with Node.equals, which uses realm ids, so two STAIRS edges A->B with
		// distances 10 and 12 are equal.
		if ( S6() != null ? !S6().equals( edge.S6() ) : edge.S6() != null )
			return false;
		if ( x1() != null ? !x1().equals( edge.x1() ) : edge.x1() != null )
			return false;
		// This edge needs a type name; a null one throws NullPointerException here.
		return R().equals( edge.R() );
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
	public String toString()
	{
		return S6() + "->" + x1();
	}

	public enum EdgeType
	{
		DOOR( "door" ),
		ELEVATOR( "elevator" ),
		ESCALATOR( "escalator" ),
		STAIRS( "stairs" ),
		BRIDGE( "bridge" ),
		SYNTHETIC( "synthetic" );

		private String stringRep;

		EdgeType( String stringRep )
		{
			this.stringRep = stringRep;
		}

		public static EdgeType forStringRep( String stringRep )
		{
			// Matching ignores case, so "Door" gives DOOR; null or unknown text falls through to
			// the exception.
			for (final EdgeType value : EdgeType.values()) {
                if (value.stringRep.equalsIgnoreCase(stringRep)) {
                    return value;
                }
            }
			throw new IllegalArgumentException( "no edge type for string rep " + stringRep );
		}

		public String stringRep()
		{
			return stringRep;
		}
	}
}
