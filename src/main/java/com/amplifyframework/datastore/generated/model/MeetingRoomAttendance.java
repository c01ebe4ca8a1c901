/*
 * Holds an immutable attendance record made of a chime meeting id, an id, and creation and update
 * timestamps. builder() asks first for createdAt and then for updatedAt, and both throw on null;
 * only then does BuildStep offer build() and the optional chimeMeetingId and id. The id is
 * optional here: its setter accepts null and the copy builder does not check it. copyOfBuilder()
 * reopens the values in a CopyOfBuilder, and equals and hashCode both cover all four fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

public final class MeetingRoomAttendance {
  private final String chimeMeetingId;
  private final Temporal.DateTime createdAt;
  private final String id;
  private final Temporal.DateTime updatedAt;

  private MeetingRoomAttendance(String chimeMeetingId, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
    this.chimeMeetingId = chimeMeetingId;
    this.createdAt = createdAt;
    this.id = id;
    this.updatedAt = updatedAt;
  }
  
  /**
   * Returns the Builder typed as CreatedAtStep, so createdAt() must be the first call.
   */
  public static CreatedAtStep builder() {
      return new Builder();
  }
  
  /**
   * Throws NullPointerException only when createdAt or updatedAt is null; a null chimeMeetingId or
   * id is copied through unchanged.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(chimeMeetingId,
      createdAt,
      id,
      updatedAt);
  }
  /**
   * Compares the four fields with ObjectsCompat.equals, so two records that both lack an id and a
   * chime meeting id can still be equal.
   */
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      MeetingRoomAttendance meetingRoomAttendance = (MeetingRoomAttendance) obj;
      return ObjectsCompat.equals(getChimeMeetingId(), meetingRoomAttendance.getChimeMeetingId()) &&
              ObjectsCompat.equals(getCreatedAt(), meetingRoomAttendance.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), meetingRoomAttendance.getId()) &&
              ObjectsCompat.equals(getUpdatedAt(), meetingRoomAttendance.getUpdatedAt());
      }
   }
   
  public String getChimeMeetingId() {
      return chimeMeetingId;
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
  
   /**
    * Hashes the joined string forms of the four fields; with chimeMeetingId and id both null, the
    * text holds "null" in the first and third positions around the two timestamps.
    */
   @Override
   public int hashCode() {
      return new StringBuilder()
      .append(getChimeMeetingId())
      .append(getCreatedAt())
      .append(getId())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
   }
  
  /**
   * Implements the three step interfaces, and the order comes from return types: createdAt gives
   * UpdatedAtStep, and updatedAt gives BuildStep.
   */
  public static class Builder implements CreatedAtStep, UpdatedAtStep, BuildStep {
    private String chimeMeetingId;
    private Temporal.DateTime createdAt;
    private String id;
    private Temporal.DateTime updatedAt;
    public Builder() {
      
    }
    
    private Builder(String chimeMeetingId, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
      this.chimeMeetingId = chimeMeetingId;
      this.createdAt = createdAt;
      this.id = id;
      this.updatedAt = updatedAt;
    }
    
    /**
     * Builds from the held values without checks; chimeMeetingId and id are null unless set on the
     * build stage.
     */
    @Override
     public MeetingRoomAttendance build() {
        return new MeetingRoomAttendance(
          chimeMeetingId,
          createdAt,
          id,
          updatedAt);
    }
    
    /**
     * Optional and accepts null; it stays on BuildStep, so it can be set repeatedly and the last
     * value wins.
     */
    @Override
     public BuildStep chimeMeetingId(String chimeMeetingId) {
        this.chimeMeetingId = chimeMeetingId;
        return this;
    }
    
    @Override
     public UpdatedAtStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    /**
     * Optional and not null-checked, so a record can be built without any id.
     */
    @Override
     public BuildStep id(String id) {
        this.id = id;
        return this;
    }
    
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        // Second and last required step; throws on null, then unlocks build() and the optional
        // setters.
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
  }
  
  /**
   * An inner class created through copyOfBuilder(); its overrides return CopyOfBuilder, so after
   * copying, setters can be chained in any order.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String chimeMeetingId, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt) {
      super(chimeMeetingId, createdAt, id, updatedAt);
      // Required fields must already be set on the copied instance
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(updatedAt);
    }
    
    @Override
     public CopyOfBuilder chimeMeetingId(String chimeMeetingId) {
      // The cast holds because Builder's setter returns this, which is this CopyOfBuilder.
      return (CopyOfBuilder) super.chimeMeetingId(chimeMeetingId);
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
  
  /**
   * Build stage: chimeMeetingId and id are the optional setters, and both return BuildStep so they
   * can be set in either order or skipped.
   */
  public interface BuildStep {
    MeetingRoomAttendance build();
    BuildStep chimeMeetingId(String chimeMeetingId);
    BuildStep id(String id);
  }
  

  public interface UpdatedAtStep {
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  /**
   * Entry step returned by builder(); only two required steps come before BuildStep.
   */
  public interface CreatedAtStep {
    UpdatedAtStep createdAt(Temporal.DateTime createdAt);
  }
  
}
