/*
 * EdgeStore reads and writes Edge rows in one Realm and records, in each edge's bitmask, which
 * EntityFlag sources supplied it. A Builder sets the Realm and the flag. Saving confirms edges and
 * adds the flag. The unconfirmed handlers strip the flag from edges that are still unconfirmed and
 * delete those left with no source. Every write joins the caller's open transaction or starts its
 * own, so these methods can call each other. close releases the Realm only if build opened it.
 */
package app.route;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.res.AppHolder;

import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app.util.ConversationIdHasher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class EdgeStore implements Repository<Edge>
{

    /**
     * Used by every method; it is either supplied through withRealm or opened by build.
     */
    private Realm realm;
    /**
     * True only when build opened the Realm itself, so close leaves a caller's Realm open.
     */
    private boolean ownsRealm;
    /**
     * Data source this store acts for; null means saving adds no source and the enable filters
     * skip the source check.
     */
    private EntityFlag source;

    private EdgeStore()
    {
    }

    private void confirmAll(final Collection<Edge> edges )
    {
        for ( Edge edge : edges )
        {
            // An edge arriving without a key gets the hashed one first, so the error below can
            // report its id.
            if ( edge.a() == null )
            {
                assignKey( edge );
            }
            // When this store started the transaction, the exception cancels it, so no edge of the
            // batch is saved.
            if ( source == null && getSources( edge ).isEmpty() )
            {
                throw new DataSourceException( "there is no data source specified for the given Edge: " + edge.getId() );
            }
            addSource( edge, source );
            edge.e( true );
        }
    }

    private void addSource( Edge edge, EntityFlag source )
    {
        if ( edge != null && source != null )
        {
            // Read, change and write back: the bitmask is decoded into a set, the flag is added,
            // and updateBitmask re-encodes the set.
            EnumSet<EntityFlag> sources = getSources( edge );
            sources.add( source );
            updateBitmask( edge, sources );
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    private void removeSource( Edge edge, EntityFlag source )
    {
        if ( edge != null && source != null )
        {
            EnumSet<EntityFlag> sources = getSources( edge );
            sources.remove( source );
            updateBitmask( edge, sources );
        }
    }

    /**
     * Runs handleUnconfirmedQuery over all edges, so it needs a store flag and deletes edges left
     * with no source.
     */
    @Override
    public List<Edge> getUnconfirmed()
    {
        return handleUnconfirmedQuery( realm.where( Edge.class ) );
    }

    @Override
    public void save( final Edge entity )
    {
        saveConfirmed( Collections.singleton( entity ) );
    }

    @Override
    public void setEnabledForAll( boolean enabled )
    {
        setConfirmedWhere( enabled, realm.where( Edge.class ) );
    }

    public void saveConfirmed( final Collection<Edge> edges )
    {
        if ( edges == null )
        {
            return;
        }
        // Keys, sources and confirmation are set before insertOrUpdate so the stored rows include
        // them; a row with the same primary key is overwritten.
        Realm.Transaction trans = rm -> {
            confirmAll( edges );
            rm.insertOrUpdate( edges );
        };
        // Realm rejects starting a second transaction on a thread that already holds one, so an
        // open transaction is reused instead.
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
    }

    public void setConfirmedWhere( boolean confirmed, RealmQuery<Edge> query )
    {
        Realm.Transaction trans = rm -> {
            for ( Edge e : query.findAll() )
            {
                // With a flag set, only edges that came from that source change; with none, every
                // edge the query finds changes.
                if ( source != null && !getSources( e ).contains( source ) )
                {
                    continue;
                }
                e.e(confirmed);
            }
        };
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
    }

    public void updateBitmask( final Edge entity, final EnumSet<EntityFlag> sources )
    {
        Realm.Transaction trans = rm -> entity.d( EntityFlag.getBitmask( sources ) );
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
    }

    @Override
    public List<Edge> handleUnconfirmedIds( final Collection<String> ids )
    {
        if ( source == null )
        {
            throw new DataSourceException( "handleUnconfirmedData needs a data source" );
        }

        List<Edge> changed = new ArrayList<>();
        Realm.Transaction trans = rm -> {
            RealmQuery<Edge> query = rm.where( Edge.class );
            // Only listed ids that are still unconfirmed are touched; confirmed ones keep all
            // their sources.
            query.in( "realmId", ids.toArray( new String[0] ) ).equalTo( "confirmed", Boolean.FALSE );
            for ( Edge e : query.findAll() )
            {
                removeSource( e, source );
                // Example: sources {A, B} with store flag A leave {B}, and the edge stays; sources
                // {A} become empty, and the edge is removed.
                if ( getSources( e ).isEmpty() )
                {
                    // Copying before deleting keeps a readable result. Depth 0 copies only the
                    // edge's own fields, so its node links are null in the returned copy.
                    changed.add( rm.copyFromRealm( e, 0 ) );
                    e.deleteFromRealm();
                }
            }

        };
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
        return changed;
    }

    public void removeInvalid()
    {
        Realm.Transaction trans = rm -> {

            RealmQuery<Edge> query = rm.where( Edge.class );

            // Selects edges missing either endpoint; each key is logged before deleteAllFromRealm
            // removes the whole result.
            query.isNull( "source" ).or().isNull( "target" );

            RealmResults<Edge> invalid = query.findAll();
            for ( Edge e : invalid )
            {
                Log.w( "Edge", "deleting invalid entry: " + e.a() );

            }
            invalid.deleteAllFromRealm();
        };
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
    }

    @Override
    public void close()
    {
        if ( ownsRealm )
        {
            realm.close();
        }
    }

    public void assignKey(Edge edge )
    {
        // The key is the hash of source id, target id, distance and type name joined without
        // separators. For example, "n1", "n2", 12.5 and "STAIRS" hash "n1n212.5STAIRS". Both
        // endpoints must be non-null.
        edge.f( ConversationIdHasher.hash( edge.S6().getId() + edge.x1().getId() + edge.W9() + edge.R() ) );
    }

    public EnumSet<EntityFlag> getSources( Edge node )
    {
        return EntityFlag.parseBitmask( node.c() );
    }

    public List<Edge> handleUnconfirmedQuery( RealmQuery<Edge> query )
    {
        if ( source == null )
        {
            throw new DataSourceException( "handleUnconfirmedData needs a data source" );
        }

        List<Edge> changed = new ArrayList<>();
        Realm.Transaction trans = rm -> {
            // equalTo adds its condition to the caller's query object itself, so the passed query
            // is changed by this call.
            for ( Edge e : query.equalTo( "confirmed", Boolean.FALSE ).findAll() )
            {
                removeSource( e, source );
                if ( getSources( e ).isEmpty() )
                {
                    changed.add( rm.copyFromRealm( e, 0 ) );
                    e.deleteFromRealm();
                }
            }
        };
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
        return changed;
    }

    @Override
    public void setEnabledByIds( final boolean enabled, final Collection<String> ids )
    {
        Realm.Transaction trans = r -> {
            RealmQuery<Edge> query = r.where( Edge.class );
            query.in( "realmId", ids.toArray( new String[0] ) );
            for ( Edge e : query.findAll() )
            {
                if ( source != null && !getSources( e ).contains( source ) )
                {
                    continue;
                }
                e.e( enabled );
            }
        };
        if ( realm.isInTransaction() )
        {
            trans.execute( realm );
        }
        else
        {
            realm.executeTransaction( trans );
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, EdgeStore, Realm>
    {

        /**
         * Each builder wraps one store instance, so calling build twice returns the same store.
         */
        private EdgeStore store = new EdgeStore();

        private Builder()
        {
        }

        @Override
        public Builder withRealm( Realm realm )
        {
            this.store.realm = realm;
            return this;
        }

        @Override
        public Builder withFlag( EntityFlag source )
        {
            store.source = source;
            return this;
        }

        @Override
        public EdgeStore build()
        {
            // Without a supplied Realm, one is opened from the app's configuration and marked as
            // owned so close releases it.
            if ( store.realm == null )
            {
                store.realm = Realm.getInstance( AppHolder.getService().getRealmConfiguration() );
                store.ownsRealm = true;
            }
            return store;
        }

    }
}
