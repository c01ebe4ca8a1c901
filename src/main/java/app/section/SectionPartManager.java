/*
 * Repository that keeps SectionParts in Realm together with the set of data sources, packed in
 * each part's bitmask, that supplied them. A sync runs in order. First, confirmed flags are
 * cleared for a source. Next, each part seen again is saved, which confirms it and adds the
 * manager's source. Finally, queryUnconfirmed or handleUnconfirmedIds removes that source from
 * parts still unconfirmed and deletes parts left with none. Every write runs inside the realm's
 * open transaction if there is one, otherwise in a transaction of its own.
 */
package app.section;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public final class SectionPartManager implements Repository<SectionPart> {
   private Realm realm;
   /**
    * True only when build() opened the realm itself; a realm passed in is left for the caller to
    * close.
    */
   private boolean ownsRealm;
   /**
    * The source this manager adds and removes. When null, saves keep the sources parts already
    * have, enable changes apply to every matched part, and the unconfirmed handlers throw.
    */
   private EntityFlag dataSource;

   private SectionPartManager() {
   }

   public static SectionPartManagerBuilder newBuilder() {
      return new SectionPartManagerBuilder();
   }

   public void confirmAll(final Collection<SectionPart> parts) {
      if (parts == null) {
         return;
      }
      // Flags and bitmask are set on the parts before insertOrUpdate writes them, so the stored
      // rows carry both.
      Realm.Transaction transaction = new Realm.Transaction() {
         public void execute(Realm transactionRealm) {
            confirmParts(parts);
            transactionRealm.insertOrUpdate(parts);
         }
      };

      // Runs directly when a transaction is already open, otherwise in a new one
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   private void confirmParts(Collection<SectionPart> parts) {
      for (SectionPart part : parts) {
         // A generated id needs the part's parent; the same parent and position give the same id,
         // so saving again updates the same row.
         if (part.a() == null) {
            this.generateRealmId(part);
         }

         // With no manager source, a part must already hold one, or the exception leaves the loop;
         // when the transaction was opened here, Realm cancels it.
         if (this.dataSource != null || !this.getDataSources(part).isEmpty()) {
            this.addDataSource(part, this.dataSource);
            part.e(true);
            continue;
         }
         throw new DataSourceException("there is no data source specified for the given SectionPart: " + part.getId());
      }

   }

   @Override
   public void save(SectionPart entity) {
      this.confirmAll(Collections.singleton(entity));
   }

   @Override
   public void setEnabledForAll(boolean enabled) {
      this.setConfirmedWhere(enabled, this.realm.where(SectionPart.class));
   }

   @Override
   public List<SectionPart> getUnconfirmed() {
      return this.queryUnconfirmed(this.realm.where(SectionPart.class));
   }

   @Override
   public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {

      Realm.Transaction transaction = new Realm.Transaction() {
         public void execute(Realm realm) {
            // Parts not holding the manager's source are skipped, and ids without a row are
            // ignored.
            Iterator iterator = realm.where(SectionPart.class).in("realmId", ids.toArray(new String[0])).findAll().iterator();

            while(true) {
               SectionPart item;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  item = (SectionPart)iterator.next();
               } while(dataSource != null && !getDataSources(item).contains(dataSource));

               item.e(enabled);
            }
         }
      };
      if (realm.isInTransaction()) {
         transaction.execute(realm);
      } else {
         realm.executeTransaction(transaction);
      }

   }

   /**
    * Applies the same source filter as setEnabledByIds to whatever the query matches;
    * setEnabledForAll passes a query over all parts.
    */
   public void setConfirmedWhere(final boolean confirmed, final RealmQuery<SectionPart> query) {
      Realm.Transaction transaction = new Realm.Transaction() {
         public void execute(Realm transactionRealm) {
            Iterator iterator = query.findAll().iterator();

            while(true) {
               SectionPart item;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  item = (SectionPart)iterator.next();
               } while(dataSource != null && !getDataSources(item).contains(dataSource));

               item.e(confirmed);
            }
         }
      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   @Override
   public List<SectionPart> handleUnconfirmedIds(final Collection<String> ids) {
      // Example: a part holding NEWS and one other flag, handled by a NEWS manager, loses NEWS and
      // stays; a part holding only NEWS is copied out and deleted.
      if (this.dataSource == null) {
         throw new DataSourceException("handleUnconfirmedData needs a data source");
      } else {
         final List<SectionPart> list = new ArrayList();
         Realm.Transaction transaction = new Realm.Transaction() {
             public void execute(Realm transactionRealm) {
               Iterator iterator = transactionRealm.where(SectionPart.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", false).findAll().iterator();

               while(iterator.hasNext()) {
                  SectionPart item = (SectionPart)iterator.next();
                  removeDataSource(item, dataSource);
                  if (getDataSources(item).isEmpty()) {
                     // A depth-0 copy keeps only the part's own fields, with its references left
                     // null, in an unmanaged object that stays readable after the delete.
                     list.add(transactionRealm.copyFromRealm(item, 0));
                     item.deleteFromRealm();
                  }
               }
            }
         };
         if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
         } else {
            this.realm.executeTransaction(transaction);
         }

         return list;
      }
   }

   public List<SectionPart> queryUnconfirmed(final RealmQuery<SectionPart> query) {
      if (this.dataSource == null) {
         throw new DataSourceException("handleUnconfirmedData needs a data source");
      } else {
         final List<SectionPart> removed = new ArrayList();

         Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm transactionRealm) {
               // The confirmed filter is added to the caller's query object itself before it runs.
               Iterator iterator = query.equalTo("confirmed", false).findAll().iterator();

               while(iterator.hasNext()) {
                  SectionPart item = (SectionPart)iterator.next();
                  removeDataSource(item, dataSource);
                  if (getDataSources(item).isEmpty()) {
                     removed.add(transactionRealm.copyFromRealm(item, 0));
                     item.deleteFromRealm();
                  }
               }
            }
         };
         if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
         } else {
            this.realm.executeTransaction(transaction);
         }

         return removed;
      }
   }

   public void deleteInvalidEntries() {
      // Deletes all parts that have no parent section
      Realm.Transaction transaction = transactionRealm -> {
          RealmQuery query = transactionRealm.where(SectionPart.class);
          query.isNull("parentSection");

         // Each id is logged before the whole result is deleted in one call.
         RealmResults result = query.findAll();
         Iterator iterator = result.iterator();

         while(iterator.hasNext()) {
            SectionPart item = (SectionPart)iterator.next();
            Log.w("SectionPart", "deleting invalid entry: " + item.a());
         }

         result.deleteAllFromRealm();
      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   @Override
   public void close() {
      if (this.ownsRealm) {
         this.realm.close();
      }

   }

   public void generateRealmId(SectionPart part) {
      // Example: parent id "abc" at position 3 gives the hash of "abc3".
      part.f(ConversationIdHasher.hash(part.R5().getId() + part.V()));
   }

   private void addDataSource(SectionPart part, EntityFlag dataSource) {
      if (part != null && dataSource != null) {
         // The set is changed and written back as a bitmask; a null part or source leaves the part
         // untouched.
         EnumSet<EntityFlag> flags = this.getDataSources(part);
         flags.add(dataSource);
         this.saveBitmask(part, flags);
      }

   }

   private void removeDataSource(SectionPart part, EntityFlag dataSource) {
      if (part != null && dataSource != null) {
         EnumSet<EntityFlag> flags = this.getDataSources(part);
         flags.remove(dataSource);
         this.saveBitmask(part, flags);
      }

   }

   /**
    * Inside an open transaction the bitmask is set at once; otherwise it gets a transaction of its
    * own.
    */
   public void saveBitmask(final SectionPart part, final EnumSet<EntityFlag> flags) {
      Realm.Transaction transaction = new Realm.Transaction() {
         public void execute(Realm transactionRealm) {
            part.d(EntityFlag.getBitmask(flags));
         }
      };

      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   public EnumSet<EntityFlag> getDataSources(SectionPart part) {
      return EntityFlag.parseBitmask(part.c());
   }

   public static final class SectionPartManagerBuilder implements RepositoryBuilder<SectionPartManagerBuilder, SectionPartManager, Realm> {
      private SectionPartManager manager;

      private SectionPartManagerBuilder() {
         this.manager = new SectionPartManager();
      }

      @Override
      public SectionPartManagerBuilder withFlag(EntityFlag flag) {
         this.manager.dataSource = flag;
         return this;
      }

      @Override
      public SectionPartManagerBuilder withRealm(Realm realm) {
         this.manager.realm = realm;
         return this;
      }

      /**
       * Without a realm, the realm of the app's configuration is opened and owned. Each builder
       * holds one manager, so building twice returns the same instance.
       */
      @Override
      public SectionPartManager build() {
         if (this.manager.realm == null) {
            this.manager.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
            this.manager.ownsRealm = true;
         }

         return this.manager;
      }
   }
}
