/*
 * Stores RealmEntityModel promotions in one Realm and keeps their ScheduleEntry records in a
 * second config Realm; the nested Builder either opens both or takes them from the caller. A
 * repository may carry one EntityFlag data source. Saving adds that source to each promotion's
 * bitmask and marks the promotion confirmed, while the unconfirmed handlers strip the source again
 * and delete entries whose bitmask ends up empty. Each write joins the caller's open transaction
 * when there is one and otherwise opens its own, so calls can nest. close releases only the Realms
 * the Builder opened itself.
 */
package app.model;

import android.util.Log;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.res.R2.AppHolder;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class PromotionRepository implements Repository<RealmEntityModel>, Store<RealmEntityModel, ScheduleEntry> {
   /**
    * Holds ScheduleEntry records; findById reads entries here and creates them when missing.
    */
   private Realm configRealm;
   private Realm realm;
   /**
    * The EntityFlag this repository adds and removes. When null, each saved promotion must already
    * carry a source, and both unconfirmed handlers throw DataSourceException.
    */
   private EntityFlag dataSource;
   /**
    * Set by Builder.build only when it opened realm itself. close checks this flag, so a Realm
    * passed in through withRealm stays open for its owner.
    */
   private boolean ownsRealm;
   private boolean ownsConfigRealm;

   private PromotionRepository() {
   }

   /**
    * Runs before every save. A promotion fails only when both its own mask and dataSource are
    * empty, and the exception carries its id. Otherwise dataSource is added (a no-op when null)
    * and the promotion is marked confirmed, so the unconfirmed handlers leave it alone.
    */
   private void attachDataSources(Collection<RealmEntityModel> promotions) {
      Iterator iterator = promotions.iterator();

      while(iterator.hasNext()) {
         RealmEntityModel promotion = (RealmEntityModel)iterator.next();
         if (this.dataSource == null && this.getDataSources(promotion).isEmpty()) {
            StringBuilder message = new StringBuilder();
            message.append("there is no data source specified for the given Promotion: ");
            message.append(promotion.getId());
            throw new DataSourceException(message.toString());
         }

         this.addDataSource(promotion, this.dataSource);
         promotion.setConfirmed(true);
      }

   }

   /**
    * A null promotion or source is ignored. Otherwise the bit is cleared and the mask is written
    * back through setDataSources; for example, {A, B} minus A stores {B}.
    */
   private void removeDataSource(RealmEntityModel promotion, EntityFlag source) {
      if (promotion != null && source != null) {
         EnumSet<EntityFlag> sources = this.getDataSources(promotion);
         sources.remove(source);
         this.setDataSources(promotion, sources);
      }

   }

   /**
    * Uses the same null guard. Adding a flag the mask already has leaves it unchanged, since the
    * sources form a set.
    */
   private void addDataSource(RealmEntityModel promotion, EntityFlag source) {
      if (promotion != null && source != null) {
         EnumSet<EntityFlag> sources = this.getDataSources(promotion);
         sources.add(source);
         this.setDataSources(promotion, sources);
      }

   }

   public static Builder newBuilder() {
      return new Builder();
   }

   @Override
   public List<RealmEntityModel> getUnconfirmed() {
      // Runs collectUnconfirmed over all promotions, so this call deletes as well as returns. The
      // result holds detached copies of the entries whose last source was this repository's.
      return this.collectUnconfirmed(this.realm.where(RealmEntityModel.class));
   }

   // Removes promotions that have no exhibitor.
   public void deleteInvalidEntries() {
      Realm.Transaction transaction = (txRealm) -> {
         RealmQuery query = txRealm.where(RealmEntityModel.class);
         query.isNull("exhibitor");
         RealmResults results = query.findAll();
         // Every match is logged before deleteAllFromRealm, because deleted objects can no longer
         // be read.
         Iterator iterator = results.iterator();

         while(iterator.hasNext()) {
            RealmEntityModel promotion = (RealmEntityModel)iterator.next();
            StringBuilder message = new StringBuilder();
            message.append("deleting invalid entry: ");
            message.append(promotion.getRealmId());
            Log.w("Promotion", message.toString());
         }

         results.deleteAllFromRealm();
      };
      // Joins an open transaction so the call can nest inside a caller's write; otherwise
      // executeTransaction opens and commits one, cancelling it on an exception.
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   @Override
   public void setEnabledForAll(boolean confirmed) {
      // Runs setConfirmedForQuery over every promotion in realm, so the same data-source filter
      // applies.
      this.setConfirmedForQuery(confirmed, this.realm.where(RealmEntityModel.class));
   }

   public EnumSet<EntityFlag> getDataSources(RealmEntityModel promotion) {
      // Decodes the stored bitmask into a set of EntityFlag values. addDataSource and
      // removeDataSource change this set and write it back through setDataSources.
      return EntityFlag.parseBitmask(promotion.getDataSourceMask());
   }

   public Realm getRealm() {
      return this.realm;
   }

   @Override
   public ScheduleEntry insert(RealmEntityModel promotion) {
      // Writes nothing to realm. It returns the ScheduleEntry keyed by the promotion's realmId,
      // which findById creates in the config Realm when missing.
      return this.findById(promotion.getRealmId());
   }

   public Realm getConfigRealm() {
      return this.configRealm;
   }

   // Drops this repository's data source from unconfirmed entries and deletes those left without any;
   // returns detached copies of the deleted entries.
   public List<RealmEntityModel> collectUnconfirmed(RealmQuery<RealmEntityModel> query) {
      if (this.dataSource == null) {
         // Without a data source there is nothing to strip, so the call fails before any query
         // runs.
         throw new DataSourceException("handleUnconfirmedData needs a data source");
      } else {
         List<RealmEntityModel> removed = new ArrayList<>();
         Realm.Transaction transaction = (txRealm) -> {
            // Narrows the caller's query to unconfirmed entries only; confirmed ones are never
            // touched.
            Iterator iterator = query.equalTo("confirmed", Boolean.FALSE).findAll().iterator();

            while(iterator.hasNext()) {
               RealmEntityModel promotion = (RealmEntityModel)iterator.next();
               this.removeDataSource(promotion, this.dataSource);
               // Trace with source A: an entry with mask {A, B} becomes {B} and stays, while one
               // with {A} becomes empty and is removed.
               if (this.getDataSources(promotion).isEmpty()) {
                  // The copy must be made before deleteFromRealm, since a deleted object can no
                  // longer be read. maxDepth 0 copies only the object's own fields and does not
                  // follow links.
                  removed.add(txRealm.copyFromRealm(promotion, 0));
                  promotion.deleteFromRealm();
               }
            }

         };
         if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
         } else {
            this.realm.executeTransaction(transaction);
         }

         // The list is filled inside the transaction lambda, and by this point that lambda has
         // finished on both paths.
         return removed;
      }
   }

   @Override
   public void save(RealmEntityModel promotion) {
      // Delegates to saveAll with a one-element set, so the same data-source rules apply.
      this.saveAll(Collections.singleton(promotion));
   }

   @Override
   public List<RealmEntityModel> handleUnconfirmedIds(Collection<String> ids) {
      if (this.dataSource == null) {
         throw new DataSourceException("handleUnconfirmedData needs a data source");
      } else {
         List<RealmEntityModel> removed = new ArrayList<>();
         Realm.Transaction transaction = (txRealm) -> {
            Iterator iterator = txRealm.where(RealmEntityModel.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", Boolean.FALSE).findAll().iterator();

            while(iterator.hasNext()) {
               RealmEntityModel promotion = (RealmEntityModel)iterator.next();
               this.removeDataSource(promotion, this.dataSource);
               if (this.getDataSources(promotion).isEmpty()) {
                  removed.add(txRealm.copyFromRealm(promotion, 0));
                  promotion.deleteFromRealm();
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

   public void saveAll(Collection<RealmEntityModel> promotions) {
      // A null collection is ignored. attachDataSources runs inside the transaction so its mask
      // writes join the same commit. insertOrUpdate then writes the objects without returning
      // managed copies, unlike saveAllReturning.
      if (promotions != null) {
         Realm.Transaction transaction = (txRealm) -> {
            this.attachDataSources(promotions);
            txRealm.insertOrUpdate(promotions);
         };
         if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
         } else {
            this.realm.executeTransaction(transaction);
         }

      }
   }

   @Contract("null -> null")
   public RealmEntityModel saveOne(RealmEntityModel promotion) {
      // A null input gives null; otherwise the result is the first managed copy returned by
      // saveAllReturning.
      if (promotion == null) {
         return null;
      }
      List<RealmEntityModel> saved = this.saveAllReturning(Collections.singleton(promotion));
      return saved != null && !saved.isEmpty() ? saved.get(0) : null;
   }

   @Contract("null -> null")
   public List<RealmEntityModel> saveAllReturning(Collection<RealmEntityModel> promotions) {
      if (promotions == null) {
         return null;
      } else {
         // Records whether this call opened the transaction. Only then does it commit here, or
         // cancel on failure, before rethrowing; a caller's transaction is left open.
         boolean startedTransaction = false;
         if (!this.realm.isInTransaction()) {
            this.realm.beginTransaction();
            startedTransaction = true;
         }

         try {
            this.attachDataSources(promotions);
            // copyToRealmOrUpdate returns the managed copies, and callers get those back rather
            // than the objects they passed in.
            List<RealmEntityModel> saved = this.realm.copyToRealmOrUpdate(promotions);
            if (startedTransaction) {
               this.realm.commitTransaction();
            }

            return saved;
         } catch (Throwable e) {
            if (startedTransaction && this.realm.isInTransaction()) {
               this.realm.cancelTransaction();
            }

            throw e;
         }
      }
   }

   // Only entries carrying this repository's data source are changed, unless none is set.
   public void setConfirmedForQuery(boolean confirmed, RealmQuery<RealmEntityModel> query) {
      Realm.Transaction transaction = (txRealm) -> {
         // The do-while skips entries that lack the source. With source A, an entry with mask {B}
         // is passed over and one with {A, B} is updated; with no source set, every result is
         // updated. Returning from the lambda ends the loop.
         Iterator iterator = query.findAll().iterator();

         while(true) {
            RealmEntityModel promotion;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               promotion = (RealmEntityModel)iterator.next();
            } while(this.dataSource != null && !this.getDataSources(promotion).contains(this.dataSource));

            promotion.setConfirmed(confirmed);
         }
      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   public void setConfirmedForCollection(boolean confirmed, Collection<RealmEntityModel> promotions) {
      // Unlike setConfirmedForQuery and setEnabledByIds, this sets the flag on every given object
      // regardless of its data sources.
      Realm.Transaction transaction = (txRealm) -> {
         Iterator iterator = promotions.iterator();

         while(iterator.hasNext()) {
            RealmEntityModel promotion = (RealmEntityModel)iterator.next();
            promotion.setConfirmed(confirmed);
         }

      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   public void setDataSources(RealmEntityModel promotion, EnumSet<EntityFlag> sources) {
      Realm.Transaction transaction = (txRealm) -> {
         // Encodes the set back into the bitmask. It opens its own transaction only when none is
         // open, so it works alone or inside saveAll and the unconfirmed handlers.
         promotion.setDataSourceMask(EntityFlag.getBitmask(sources));
      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   @Override
   public void close() {
      // Only Realms opened by Builder.build are closed; those supplied through withRealm or
      // withRealmDefault stay with their owner.
      if (this.ownsRealm) {
         this.realm.close();
      }

      if (this.ownsConfigRealm) {
         this.configRealm.close();
      }

   }

   @Override
   public void setEnabledByIds(boolean confirmed, Collection<String> ids) {
      Realm.Transaction transaction = (txRealm) -> {
         // Applies the same source filter as setConfirmedForQuery, but only to entries whose
         // realmId is in ids.
         Iterator iterator = txRealm.where(RealmEntityModel.class).in("realmId", ids.toArray(new String[0])).findAll().iterator();

         while(true) {
            RealmEntityModel promotion;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               promotion = (RealmEntityModel)iterator.next();
            } while(this.dataSource != null && !this.getDataSources(promotion).contains(this.dataSource));

            promotion.setConfirmed(confirmed);
         }
      };
      if (this.realm.isInTransaction()) {
         transaction.execute(this.realm);
      } else {
         this.realm.executeTransaction(transaction);
      }

   }

   /**
    * The stored copy of promotion in realm, looked up by its realmId; the promotion itself when
    * realm holds none.
    */
   public RealmEntityModel findPromotion(RealmEntityModel promotion) {
      RealmEntityModel stored = this.realm.where(RealmEntityModel.class).equalTo("realmId", promotion.getRealmId()).findFirst();
      return stored != null ? stored : promotion;
   }

   // Entries are keyed as "PROMOTION/<id>" and created on first access.
   @Override
   public ScheduleEntry findById(String id) {
      // A transaction is started only when none is open, because copyToRealm needs one. The
      // commit, and the cancel on failure, happen only for a transaction started here.
      boolean startedTransaction = false;
      if (!this.configRealm.isInTransaction()) {
         this.configRealm.beginTransaction();
         startedTransaction = true;
      }

      try {
         UserContentType type = UserContentType.PROMOTION;
         // For id 42 the key becomes PROMOTION/42, and a newly created entry also gets 42 as its
         // title.
         String realmId = type.name() + "/" + id;
         ScheduleEntry entry = this.configRealm.where(ScheduleEntry.class).equalTo("realmId", realmId).findFirst();
         if (entry == null) {
            ScheduleEntry created = new ScheduleEntry();
            created.assignLocalId(realmId);
            created.assignType(type);
            created.assignTitle(id);
            entry = this.configRealm.copyToRealm(created);
         }

         if (startedTransaction) {
            this.configRealm.commitTransaction();
         }

         return entry;
      } catch (Throwable e) {
         if (startedTransaction && this.configRealm.isInTransaction()) {
            this.configRealm.cancelTransaction();
         }

         throw e;
      }
   }

   /**
    * Each Builder holds one repository that every setter writes into and build returns, so calling
    * build twice returns the same object.
    */
   public static final class Builder implements ExtendedRepositoryBuilder<Builder, PromotionRepository, Realm> {
      private PromotionRepository repository = new PromotionRepository();

      private Builder() {
      }

      // Realms not supplied by the caller are opened here and closed by the repository.
      @Override
      public PromotionRepository build() {
         if (this.repository.realm == null) {
            this.repository.realm = Realm.getInstance(AppHolder.getInstance().getRealmConfiguration());
            this.repository.ownsRealm = true;
         }

         if (this.repository.configRealm == null) {
            this.repository.configRealm = Realm.getInstance(AppHolder.getInstance().getConfigRealmConfiguration());
            this.repository.ownsConfigRealm = true;
         }

         return this.repository;
      }

      @Override
      public Builder withFlag(EntityFlag flag) {
         // A null flag leaves the repository without a data source.
         this.repository.dataSource = flag;
         return this;
      }

      @Override
      public Builder withRealm(Realm realm) {
         this.repository.realm = realm;
         return this;
      }

      @Override
      public Builder withRealmDefault(Realm realm) {
         // Supplies the config Realm used for ScheduleEntry lookups, not the promotion Realm.
         this.repository.configRealm = realm;
         return this;
      }
   }
}
