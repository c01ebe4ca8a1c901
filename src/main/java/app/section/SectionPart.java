/*
 * Realm model for one part of a Section: a button, entity or option with a label, subtitle, url,
 * image and target, ordered by position within its parent. The short-named methods are the p2_2
 * accessors and read or write the fields directly. getKind/setKind and the content type methods
 * convert between enum constants and their stored names. The confirmed flag and the bitmask serve
 * the synchronisation done by SectionPartManager.
 */
package app.section;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import de.elmenex.messeapp.core.legacy.tools.ActionType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.p2_2;

public class SectionPart extends RealmObject implements Identifiable, p2_2 {
   @Nullable
   public String label;
   @Nullable
   public String subtitle;
   /**
    * Holds an ActionType constant name; see getContentTypeEnum.
    */
   @Nullable
   String contentType;
   @Nullable
   public String url;
   @Nullable
   public String imageUrl;
   @Nullable
   public String target;
   /**
    * Generating an id needs this parent, and parts left without one are removed by
    * SectionPartManager.deleteInvalidEntries.
    */
   public Section parentSection;
   public int position;
   /**
    * Holds a SectionPartType name, not the free-form typeName written by setType.
    */
   String type;
   /**
    * Primary key; SectionPartManager derives it from the parent id and the position when it is
    * still null at save time.
    */
   @PrimaryKey
   String realmId;
   /**
    * EntityFlag data sources packed into bits, read through c() and written through d().
    */
   int bitmask;
   /**
    * Set when a part is saved through the manager and cleared before a sync; read through b(),
    * written through e().
    */
   boolean confirmed;

   @Override
   public String Fb() {
      return this.label;
   }

   @Override
   public String N() {
      return this.subtitle;
   }

   @Override
   public String m6() {
      return this.type;
   }

   @Override
   public String O() {
      return this.contentType;
   }

   @Override
   public String j0() {
      return this.url;
   }

   @Override
   public String Gb() {
      return this.imageUrl;
   }

   @Override
   public String G0() {
      return this.target;
   }

   @Override
   public Section R5() {
      return this.parentSection;
   }

   @Override
   public int V() {
      return this.position;
   }

   @Override
   public String a() {
      return this.realmId;
   }

   @Override
   public void uc(String label) {
      this.label = label;
   }

   @Override
   public void U(String subtitle) {
      this.subtitle = subtitle;
   }

   @Override
   public void q6(String type) {
      this.type = type;
   }

   @Override
   public void e0(String contentType) {
      this.contentType = contentType;
   }

   @Override
   public void t0(String url) {
      this.url = url;
   }

   @Override
   public void I6(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   @Override
   public void X0(String target) {
      this.target = target;
   }

   @Override
   public void R7(Section parentSection) {
      this.parentSection = parentSection;
   }

   @Override
   public void f(String realmId) {
      this.realmId = realmId;
   }

   @Override
   public void D0(int position) {
      this.position = position;
   }

   /**
    * Used by Realm; the proxy check binds a managed instance to its object context.
    */
   public SectionPart() {
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

   }

   /**
    * Leaves realmId null, so the manager generates it when the part is saved.
    */
   public SectionPart(Section parent, SectionPart.SectionPartType type) {
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

      this.R7(parent);
      this.setKind(type);
   }

   /**
    * valueOf throws when the stored name is null or matches no constant.
    */
   public SectionPart.SectionPartType getKind() {
      return SectionPart.SectionPartType.valueOf(this.m6());
   }

   public void setKind(SectionPart.SectionPartType kind) {
      this.q6(kind.name());
   }

   /**
    * Returns null when no content type is stored; an unknown stored name still throws.
    */
   @Nullable
   public ActionType getContentTypeEnum() {
      return this.O() == null ? null : ActionType.valueOf(this.O());
   }

   public void setContentTypeEnum(ActionType contentType) {
      this.e0(contentType.name());
   }

   @Override
   public String getId() {
      return this.a();
   }

   @Override
   public boolean b() {
      return this.confirmed;
   }

   @Override
   public void e(boolean confirmed) {
      this.confirmed = confirmed;
   }

   @Override
   public int c() {
      return this.bitmask;
   }

   @Override
   public void d(int bitmask) {
      this.bitmask = bitmask;
   }

   /**
    * The constant names are what is stored, so renaming one makes existing rows unreadable through
    * getKind.
    */
   public enum SectionPartType {
      BUTTON,
      ENTITY,
      OPTION;
   }

   /** The part's "type" attribute as the custom entity file gives it (its kind is stored apart). */
   @Nullable
   public String typeName;

   // The names CustomEntityParser writes: the referenced id is the target, the text the
   // subtitle, the action parameter the url.
   public void setPosition(int position) { D0(position); }
   public void setIdRef(@Nullable String idRef) { X0(idRef); }
   public void setLabel(@Nullable String label) { uc(label); }
   public void setText(@Nullable String text) { U(text); }
   public void setType(@Nullable String typeName) { this.typeName = typeName; }
   public void setActionParam(@Nullable String actionParam) { t0(actionParam); }
}
