/*
 * Node is a Realm-stored routing point identified by its key. It carries a type name, level, code,
 * description, accessibility flag and a list of LocalizedText entries. Most Java fields are stored
 * under differently named columns, for example level in "name" and the type name in "typeString".
 * Equality and hashing use only the realm id, which is what Edge.equals relies on when comparing
 * endpoints. copy builds a partial unmanaged duplicate, which Edge.copy uses.
 */
package app.route;

import androidx.annotation.Nullable;

import app.data.Identifiable;
import app.topics.TopicItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.h5_2;

public class Node extends RealmObject implements Identifiable, h5_2, TopicItem
{

    @PrimaryKey
    @RealmField("realmId")
    public String key;

    /**
     * Holds the NodeType constant name when set through setNameFromType; R and getName return it.
     */
    @RealmField("typeString")
    String name;

    @Nullable
    @RealmField("opening")
    public String description;

    @Nullable
    @RealmField("name")
    public String level;

    @Nullable
    @RealmField("info")
    public String code;

    /**
     * Stored in the "closed" column; h7 and isAccessible read it, and f9 writes it.
     */
    @RealmField("closed")
    public boolean accessible;

    public boolean enabled;

    /**
     * Holds LocalizedText entries, is stored in the "pois" column and may be null.
     */
    @Nullable
    @RealmField("pois")
    public RealmList<LocalizedText> edges;

    boolean confirmed;

    /**
     * this bitmask holds all previous flags used to represent dataSources
     */
    @RealmField("dataSources")
    int bitmask;


    public Node()
    {
    }

    @Override
    public String R()
    {
        return name;
    }

    @Override
    public String V6()
    {
        return description;
    }

    public Node copy()
    {
        // The copy gets key, bitmask, confirmed flag, type name, level and code; description,
        // accessibility, enabled and the text list stay at their defaults.
        Node node = new Node();
        node.setRealmId( getRealmId() );

        node.setBitmask( getBitmask() );
        node.setConfirmed( isConfirmed() );
        node.d0( R() );
        node.h( j() );
        node.Q9( m8() );
        return node;
    }

    @Override
    public RealmList B7()
    {
        return edges;
    }

    @Override
    public void u6( RealmList edges )
    {
        this.edges = edges;
    }

    public void setNameFromType( NodeType nodeType )
    {
        // Stores the constant name, so HALL gives "HALL", not the lower-case stringRep.
        d0( nodeType.name() );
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
    public void setBitmask(int bitmask     )
    {
        this.bitmask = bitmask;
    }

    @Override
    public void d0(String name)
    {
        this.name = name;
    }

    @Override
    public void setConfirmed( boolean isNew )
    {
        this.confirmed = isNew;
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        Node node = (Node) o;
        // A null realm id on this node throws NullPointerException; distinct Node objects with the
        // same id are equal.
        return getRealmId().equals( node.getRealmId() );
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 0, consistent with equals, which also keys on the realm id alone.
        return getRealmId() != null ? getRealmId().hashCode() : 0;
    }

    @Override
    public void setRealmId( String id )
    {
        this.key = id;
    }

    @Override
    public void f9( boolean accessible )
    {
        this.accessible = accessible;
    }

    @Override
    public String getId()
    {
        return getRealmId();
    }

    @Override
    public void h( String level )
    {
        this.level = level;
    }

    @Override
    public boolean h7()
    {
        return accessible;
    }

    @Override
    public String j()
    {
        return level;
    }

    @Override
    public String m8()
    {
        return code;
    }

    @Override
    public void Q9( String code )
    {
        this.code = code;
    }

    @Override
    public void rc( String description )
    {
        this.description = description;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return R();
    }

    public String getDescription()
    {
        return V6();
    }

    public String getLevel()
    {
        return j();
    }

    public String getCode()
    {
        return m8();
    }

    public boolean isAccessible()
    {
        return h7();
    }

    public RealmList<LocalizedText> getEdges()
    {
        return edges;
    }

    @Override
    public String toString()
    {
        // Prints the realm id, so an Edge's toString shows keys such as "n1->n2".
        return getRealmId();
    }

    public enum NodeType
    {
        HALL( "hall" ),
        IN( "in" ),
        OUT( "out" ),
        INOUT( "inout" );
        private String stringRep;

        NodeType( String stringRep )
        {
            this.stringRep = stringRep;
        }

        public static NodeType forStringRep( String stringRep )
        {
            for (final NodeType value : NodeType.values()) {
                // Case is ignored, so "InOut" yields INOUT; null or unknown text reaches the
                // exception.
                if (value.stringRep.equalsIgnoreCase(stringRep)) {
                    return value;
                }
            }
            throw new IllegalArgumentException( "no node type for string rep " + stringRep );
        }

        public String stringRep()
        {
            return stringRep;
        }
    }
}
