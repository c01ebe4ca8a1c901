/*
 * Holds an immutable record of a count with its id and two timestamps, built through a four-step
 * chain. builder() requires cnt, createdAt, id and updatedAt in that order, checking each for
 * null, and only then exposes build(), so no field is optional. copyOfBuilder() copies all four
 * values into a CopyOfBuilder whose setters can then be called in any order.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the CurrentLocationCounts type in your schema. */
public final class CurrentLocationCounts {
  /**
   * Boxed Integer; the setters reject null, but no range is enforced, so zero and negative counts
   * are accepted.
   */
  private final Integer cnt;
  private final Temporal.DateTime createdAt;
  private final String id;
  private final Temporal.DateTime updatedAt;
  public Integer getCnt() {
      return cnt;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public String getId() {
      return id;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private CurrentLocationCounts(Integer cnt, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
    this.cnt = cnt;
    this.createdAt = createdAt;
    this.id = id;
    this.updatedAt = updatedAt;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      CurrentLocationCounts currentLocationCounts = (CurrentLocationCounts) obj;
      // Compares all four fields, and two nulls count as equal.
      return ObjectsCompat.equals(getCnt(), currentLocationCounts.getCnt()) &&
              ObjectsCompat.equals(getCreatedAt(), currentLocationCounts.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), currentLocationCounts.getId()) &&
              ObjectsCompat.equals(getUpdatedAt(), currentLocationCounts.getUpdatedAt());
      }
   }
  
  @Override
   public int hashCode() {
    // Hashes the four fields joined as one string with no separators; for example cnt 5 followed
    // by id text "a" becomes "5", then the createdAt text, then "a", so different objects may
    // share a hash.
    return new StringBuilder()
      .append(getCnt())
      .append(getCreatedAt())
      .append(getId())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  public static CntStep builder() {
      return new Builder();
  }
  
  /** 
   * WARNING: Do not modify this implementation as this breaks the immutability of the model class.
   * This is a convenience method to support creating a builder from the model class.
   * If you need to modify a model object, use modelInstance.copyOfBuilder.
   **/
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(this.cnt,
      this.createdAt,
      this.id,
      this.updatedAt);
  }
  public interface CntStep {
    CreatedAtStep cnt(Integer cnt);
  }
  

  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    UpdatedAtStep id(String id);
  }
  

  public interface UpdatedAtStep {
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  /**
   * Holds only build(), since the earlier steps already require every field.
   */
  public interface BuildStep {
    CurrentLocationCounts build();
  }
  

  public static class Builder implements CntStep, CreatedAtStep, IdStep, UpdatedAtStep, BuildStep {
    private Integer cnt;
    private Temporal.DateTime createdAt;
    private String id;
    private Temporal.DateTime updatedAt;
    public Builder() {
      
    }
    
    private Builder(Integer cnt, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
      this.cnt = cnt;
      this.createdAt = createdAt;
      this.id = id;
      this.updatedAt = updatedAt;
    }
    
    @Override
     public CurrentLocationCounts build() {
        
        return new CurrentLocationCounts(
          cnt,
          createdAt,
          id,
          updatedAt);
    }
    
    @Override
     public CreatedAtStep cnt(Integer cnt) {
        // Rejects a null count at once instead of letting it reach the model.
        Objects.requireNonNull(cnt);
        this.cnt = cnt;
        return this;
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public UpdatedAtStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
  }
  

  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(Integer cnt, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
      super(cnt, createdAt, id, updatedAt);
      // The checks follow super() because that call must come first; a source built through new
      // Builder() with missing values throws here.
      Objects.requireNonNull(cnt);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(updatedAt);
    }
    
    @Override
     public CopyOfBuilder cnt(Integer cnt) {
      return (CopyOfBuilder) super.cnt(cnt);
    }
    
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
      return (CopyOfBuilder) super.createdAt(createdAt);
    }
    
    @Override
     public CopyOfBuilder id(String id) {
      return (CopyOfBuilder) super.id(id);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
  }
  
}
