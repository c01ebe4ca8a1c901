/*
 * PathStore works like EdgeStore for Itinerary rows: it saves them into one Realm, tracks which
 * EntityFlag sources supplied each, and removes unconfirmed ones whose last source is withdrawn.
 * On Itinerary, the confirmed state is written with setLocked, and the source bitmask is kept
 * through getOrder and setOrder. Writes join an open transaction or start their own. A Builder
 * supplies the Realm and the flag, and close releases the Realm only when build opened it.
 */
package app.route;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.res.AppHolder;

import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class PathStore implements Repository<Itinerary>
{

    /**
     * Used by every method and returned by getRealm; supplied through withRealm or opened by
     * build.
     */
    private Realm realm;
    private boolean ownsRealm;
    /**
     * Data source this store acts for; null disables both the source filter and the adding of a
     * source on save.
     */
    private EntityFlag source;

    private PathStore()
    {
    }

    private void writeConfirmed( final Collection<Itinerary> paths )
    {
        for ( Itinerary p : paths )
        {
            // Without a store flag, each path must already record a source, or a
            // DataSourceException stops the save.
            if ( source == null && getSources( p ).isEmpty() )
            {
                throw new DataSourceException( "there is no data source specified for the given Path: " + p.getId() );
            }
            addSource( p, source );
            p.setLocked( true );
        }
    }

    private void addSource( Itinerary path, EntityFlag source )
    {
        if ( path != null && source != null )
        {
            // The order value is decoded as a source bitmask, the flag is added, and updateBitmask
            // writes the re-encoded set back into it.
            EnumSet<EntityFlag> sources = getSources( path );
            sources.add( source );
            updateBitmask( path, sources );
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    private void removeSource( Itinerary path, EntityFlag source )
    {
        if ( path != null && source != null )
        {
            EnumSet<EntityFlag> sources = getSources( path );
            sources.remove( source );
            updateBitmask( path, sources );
        }
    }

    private void setConfirmed( Itinerary path, boolean confirmed )
    {
        // Wrapped in a transaction because Realm rejects changes to a managed object made outside
        // one.
        Realm.Transaction trans = rm -> path.setLocked( confirmed );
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
    public List<Itinerary> getUnconfirmed()
    {
        // Applies handleUnconfirmedQuery to every itinerary, so it throws without a flag and
        // deletes those left with no source.
        return handleUnconfirmedQuery( realm.where( Itinerary.class ) );
    }

    /**
     * confirm all paths and save
     */
    public void saveConfirmed( final Collection<Itinerary> paths )
    {
        if ( paths == null )
        {
            return;
        }
        // Sources and the locked state are written before insertOrUpdate, so the stored rows
        // include them.
        Realm.Transaction trans = rm -> {
            writeConfirmed( paths );
            rm.insertOrUpdate( paths );
        };
        // Realm does not allow starting a transaction inside an open one on the same thread, so an
        // open one is joined.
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
    public void setEnabledForAll( boolean enabled )
    {
        setConfirmedWhere( enabled, realm.where( Itinerary.class ) );
    }

    public Itinerary findById( String id )
    {
        // Returns the managed itinerary or null; a found one is also set locked as part of the
        // lookup.
        Itinerary path = realm.where( Itinerary.class ).equalTo( "realmId", id ).findFirst();
        if ( path != null )
        {
            setConfirmed( path, true );
        }
        return path;
    }

    public void setConfirmedWhere( boolean confirmed, RealmQuery<Itinerary> query )
    {
        Realm.Transaction trans = rm -> {
            for ( Itinerary p : query.findAll() )
            {
                // With a flag set, only itineraries carrying that source change; for example, flag
                // A skips an itinerary whose sources are {B}.
                if ( source != null && !getSources( p ).contains( source ) )
                {
                    continue;
                }
                p.setLocked( confirmed );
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

    public void updateBitmask( final Itinerary entity, final EnumSet<EntityFlag> sources )
    {
        Realm.Transaction trans = rm -> entity.setOrder( EntityFlag.getBitmask( sources ) );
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
    public List<Itinerary> handleUnconfirmedIds( final Collection<String> ids )
    {
        if ( source == null )
        {
            throw new DataSourceException( "handleUnconfirmedData needs a data source" );
        }

        List<Itinerary> changed = new ArrayList<>();
        Realm.Transaction trans = rm -> {
            RealmQuery<Itinerary> query = rm.where( Itinerary.class );
            query.in( "realmId", ids.toArray( new String[0] ) )
                 .equalTo( "confirmed", Boolean.FALSE );
            for ( Itinerary p : query.findAll() )
            {
                removeSource( p, source );
                // Example: sources {A, B} minus store flag A leave {B}, so the itinerary stays;
                // {A} becomes empty, and it is removed.
                if ( getSources( p ).isEmpty() )
                {
                    // The detached copy at depth 0 stays readable after deletion, but its links to
                    // other objects are null.
                    changed.add( rm.copyFromRealm( p, 0 ) );
                    p.deleteFromRealm();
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

    public EnumSet<EntityFlag> getSources( Itinerary path )
    {
        return EntityFlag.parseBitmask( path.getOrder() );
    }

    @Override
    public void close()
    {
        if ( ownsRealm )
        {
            realm.close();
        }
    }

    public Realm getRealm()
    {
        // Returns the store's Realm, which close also closes when build opened it.
        return realm;
    }

    public List<Itinerary> handleUnconfirmedQuery( RealmQuery<Itinerary> query )
    {
        if ( source == null )
        {
            throw new DataSourceException( "handleUnconfirmedData needs a data source" );
        }

        List<Itinerary> changed = new ArrayList<>();
        Realm.Transaction trans = rm -> {
            // equalTo adds the unconfirmed filter to the caller's query object, so the change
            // stays on that query.
            for ( Itinerary path : query.equalTo( "confirmed", Boolean.FALSE ).findAll() )
            {
                removeSource( path, source );
                if ( getSources( path ).isEmpty() )
                {
                    changed.add( rm.copyFromRealm( path, 0 ) );
                    path.deleteFromRealm();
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
    public void save( final Itinerary entity )
    {
        saveConfirmed( Collections.singleton( entity ) );
    }

    @Override
    public void setEnabledByIds( final boolean enabled, final Collection<String> ids )
    {
        Realm.Transaction trans = r -> {
            RealmQuery<Itinerary> query = r.where( Itinerary.class );
            // Uses the same source filter as setConfirmedWhere, limited to the listed ids; unknown
            // ids are simply not found.
            query.in( "realmId", ids.toArray( new String[0] ) );
            for ( Itinerary p : query.findAll() )
            {
                if ( source != null && !getSources( p ).contains( source ) )
                {
                    continue;
                }
                p.setLocked( enabled );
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

    public static final class Builder implements RepositoryBuilder<Builder, PathStore, Realm>
    {

        /**
         * One store per builder; withRealm and withFlag write straight into it, so build returns
         * that same instance each time.
         */
        private PathStore store = new PathStore();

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
        public PathStore build()
        {
            // With no Realm supplied, one is opened from the app configuration and marked as owned
            // so close releases it.
            if ( store.realm == null )
            {
                store.realm = Realm.getInstance( AppHolder.getService().getRealmConfiguration() );
                store.ownsRealm = true;
            }
            return store;
        }

    }
}
