/*
 * Realm model of a product. Several Java fields are stored under other column names through
 * @RealmField, so field and column names can differ or swap; for example, title is stored as name,
 * and name is stored as orderKey. The two RealmResults fields are backlinks from the products
 * lists of exhibitors and trademarks. The package-private confirmed and priority fields are driven
 * by ProductRepository as the confirmation flag and the data-source bitmask; most other methods
 * are plain accessors.
 */
package app.product.data;

import androidx.annotation.Nullable;

import app.catalog.Category;
import app.catalog.SubCategory;
import app.data.Identifiable;
import links.JobOfferLink;
import app.exhibitor2.ExhibitorRealm;
import app.model2.Subscription;
import app.sync.SyncEntry;
import filemanager.PersonDetailsEntity;
import app.tags.Tagged;
import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;
import io.realm.t4_2;
import io.realm.RealmList;

import java.util.Date;

import trademark.Trademark;
import venue.Stand;

public class RealmProduct extends RealmObject implements Identifiable, Tagged, t4_2 {
  @Nullable public String brand;
  /** The exhibitors and trademarks whose product lists hold this product. */
  @LinkingObjects("products")
  @RealmField("exhibitors")
  public RealmResults<ExhibitorRealm> primaryGroups;
  @LinkingObjects("products")
  @RealmField("trademarks")
  public RealmResults<Trademark> secondaryGroups;
  /**
   * startDate and endDate bound availability together; if either one is null, the product counts
   * as always available.
   * They are the show window that the product list queries (showFrom, showUntil).
   */
  @RealmField("showFrom")
  @Nullable public Date startDate;
  @RealmField("showUntil")
  @Nullable public Date endDate;
  /**
   * The primary key, stored as realmId; ProductRepository finds and upserts products by it and
   * keys ScheduleEntry records on it, and getId returns it too.
   */
  @PrimaryKey
  @RealmField("realmId")
  public String key;
  /** The order key (ProductXmlParser's orderkey, else the title's section key), queried as orderKey. */
  @RealmField("orderKey")
  public String name;
  /**
   * Stored under the column name, while the field called name is stored as orderKey.
   */
  @RealmField("name")
  public String title;
  public RealmList<PersonDetailsEntity> variants;
  public RealmList<String> labels;
  /**
   * Stored as categoryBindings; getItems and getCategoryBindings return this same list.
   */
  @RealmField("categoryBindings")
  public RealmList<SubCategory> items;
  public RealmList<Subscription> bundles;
  public RealmList<JobOfferLink> extras;
  public RealmList<SyncEntry> tags;
  /**
   * Stored as stands.
   */
  @RealmField("stands")
  public RealmList<Stand> attachments;
  @Nullable public String description;
  @Nullable public Category price;

  /**
   * Stored in the column lowerCaseSearchString.
   */
  @RealmField("lowerCaseSearchString")
  @Nullable public String imageUrl;
  public long version;
  @Nullable public String note;
  @Nullable public String barcode;
  @Nullable public String summary;
  /**
   * On save, ProductRepository overwrites this with the stored product's timestamp, so a value set
   * on an incoming copy of an existing product is dropped.
   */
  public long timestamp;

  /**
   * ProductRepository sets this true on every save; only products with it false are candidates for
   * data-source removal and deletion.
   */
  boolean confirmed;

  /**
   * Holds the EntityFlag bitmask of data sources, read with parseBitmask and written with
   * getBitmask.
   */
  int priority;

  public RealmProduct()
  {
    // A Realm proxy gets its object context before the backlink fields are set below.
    if (this instanceof RealmObjectProxy)
      ((RealmObjectProxy) this).realm$injectObjectContext();

    this.setPrimaryGroups(null);
    this.setSecondaryGroups(null);
  }

  @Override
  public RealmList getVariants() {
    return this.variants;
  }

  @Override
  public String getBarcode() {
    return this.barcode;
  }

  @Override
  public RealmList getExtras() {
    return this.extras;
  }

  @Override
  public String getNote() {
    return this.note;
  }

  @Override
  public void setVariants(RealmList list) {
    this.variants = list;
  }

  @Override
  public RealmList getLabels() {
    return this.labels;
  }

  @Override
  public long getTimestamp() {
    return this.timestamp;
  }

  @Override
  public long getVersion() {
    return this.version;
  }

  @Override
  public void setSummary(String s) {
    this.summary = s;
  }

  @Override
  public String getSummary() {
    return this.summary;
  }

  @Override
  public void setTimestamp(long l) {
    this.timestamp = l;
  }

  /** The ids of the product's demo products, which ProductXmlParser stores in labels. */
  public RealmList<String> getDemoProductIds() {
    return this.labels;
  }

  @Override
  public void setLabels(RealmList list) {
    this.labels = list;
  }

  @Override
  public Category getPrice() {
    return this.price;
  }

  @Override
  public void setDescription(String s) {
    this.description = s;
  }

  @Override
  public RealmList getAttachments() {
    return this.attachments;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  /**
   * Both dates must be set for the window to apply, and both bounds are exclusive. With start
   * yesterday and end tomorrow it returns true; with end equal to now it returns false. The boxed
   * result is never null.
   */
  public Boolean isAvailable() {
    Date now = new Date();
    return (this.getStartDate() == null || this.getEndDate() == null) || (this.getStartDate().before(now) && this.getEndDate().after(now));
  }

  /**
   * Same list as getItems.
   */
  public RealmList<SubCategory> getCategoryBindings() {
    return this.items;
  }

  public RealmResults<Trademark> getTrademarks() {
    return this.secondaryGroups;
  }

  /**
   * Same field as getPrimaryGroups.
   */
  public RealmResults<ExhibitorRealm> getExhibitors() {
    return this.primaryGroups;
  }

  public RealmResults<ExhibitorRealm> getPrimaryGroups() {
    return this.primaryGroups;
  }

  @Override
  public String getKey() {
    return this.key;
  }

  public RealmResults<Trademark> getSecondaryGroups() {
    return this.secondaryGroups;
  }

  @Override
  public boolean isConfirmed() {
    return this.confirmed;
  }

  public void setPrimaryGroups(RealmResults primaryGroups) {
    this.primaryGroups = primaryGroups;
  }

  @Override
  public int getPriority() {
    return this.priority;
  }

  public void setSecondaryGroups(RealmResults secondaryGroups) {
    this.secondaryGroups = secondaryGroups;
  }

  @Override
  public void setPriority(int priority) {
    this.priority = priority;
  }

  @Override
  public void setStartDate(Date date) {
    this.startDate = date;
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
  public RealmList getTags() {
    return tags;
  }

  /**
   * The Identifiable id is the primary key, so it matches realmId.
   */
  @Override
  public String getId() {
    return this.getKey();
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public void setAttachments(RealmList list) {
    this.attachments = list;
  }

  /**
   * Returns the order key rather than the title, the same value as getOrderKey.
   */
  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public Date getEndDate() {
    return this.endDate;
  }

  @Override
  public String getTitle() {
    return this.title;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getImageUrl() {
    return this.imageUrl;
  }

  @Override
  public void setPrice(Category price) {
    this.price = price;
  }

  @Override
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  @Override
  public void setEndDate(Date date) {
    this.endDate = date;
  }

  @Override
  public void setVersion(long version) {
    this.version = version;
  }

  @Override
  public void setItems(RealmList list) {
    this.items = list;
  }

  @Override
  public RealmList<SubCategory> getItems() {
    return items;
  }

  @Override
  public void setBrand(String brand) {
    this.brand = brand;
  }

  @Override
  public Date getStartDate() {
    return this.startDate;
  }

  @Override
  public void setNote(String s) {
    this.note = s;
  }

  @Override
  public String getBrand() {
    return this.brand;
  }

  @Override
  public void setBundles(RealmList list) {
    this.bundles = list;
  }

  @Override
  public void setTags(RealmList list) {
    this.tags = list;
  }

  @Override
  public void setExtras(RealmList list) {
    this.extras = list;
  }

  @Override
  public RealmList<Subscription> getBundles() {
    return this.bundles;
  }

  @Override
  public void setBarcode(String s) {
    this.barcode = s;
  }

  public String getOrderKey() {
    return name;
  }
}
