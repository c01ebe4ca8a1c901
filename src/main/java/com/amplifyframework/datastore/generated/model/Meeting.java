/*
 * Holds an immutable meeting record with start and end times, creation and update timestamps, an
 * id and a participant connection, and builds it through a chain of step interfaces. builder()
 * hands out a Builder typed as CreatedAtStep, so callers must supply createdAt, id, start and
 * updatedAt in that order before BuildStep offers build() and the optional end and participants.
 * copyOfBuilder() seeds a CopyOfBuilder with the current values so chosen fields can be replaced
 * and a new instance built. equals and hashCode both cover all six fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/**
 * Every field is final and set only by the private constructor, so an instance cannot change after
 * build(); new instances come from Builder or CopyOfBuilder.
 */
public final class Meeting {
  private final Temporal.DateTime createdAt;
  private final Temporal.DateTime end;
  private final String id;
  private final ModelMeetingParticipantConnection participants;
  private final Temporal.DateTime start;
  private final Temporal.DateTime updatedAt;

  /**
   * Stores the arguments exactly as given with no null checks; requiredness is enforced earlier,
   * in the builder setters.
   */
  private Meeting(Temporal.DateTime createdAt, Temporal.DateTime end, String id, ModelMeetingParticipantConnection participants, Temporal.DateTime start, Temporal.DateTime updatedAt) {
    this.createdAt = createdAt;
    this.end = end;
    this.id = id;
    this.participants = participants;
    this.start = start;
    this.updatedAt = updatedAt;
  }
  
  /**
   * Returns the concrete Builder typed only as its first step, so the compiler offers nothing but
   * createdAt() until each required step has been passed.
   */
  public static CreatedAtStep builder() {
      return new Builder();
  }
  
  /**
   * Passes every current value, including a null end or participants, to CopyOfBuilder, whose
   * constructor throws NullPointerException if createdAt, id, start or updatedAt is null.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(createdAt,
      end,
      id,
      participants,
      start,
      updatedAt);
  }
  /**
   * Compares all six fields with ObjectsCompat.equals, which counts two nulls as equal; the
   * getClass() test makes any non-Meeting argument unequal.
   */
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      Meeting meeting = (Meeting) obj;
      return ObjectsCompat.equals(getCreatedAt(), meeting.getCreatedAt()) &&
              ObjectsCompat.equals(getEnd(), meeting.getEnd()) &&
              ObjectsCompat.equals(getId(), meeting.getId()) &&
              ObjectsCompat.equals(getParticipants(), meeting.getParticipants()) &&
              ObjectsCompat.equals(getStart(), meeting.getStart()) &&
              ObjectsCompat.equals(getUpdatedAt(), meeting.getUpdatedAt());
      }
   }
   
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getEnd() {
      return end;
  }
  
  public String getId() {
      return id;
  }
  
  public ModelMeetingParticipantConnection getParticipants() {
      return participants;
  }
  
  public Temporal.DateTime getStart() {
      return start;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
   /**
    * Joins the six fields' string forms in declaration order and hashes that text; StringBuilder
    * appends a null as "null", so an instance whose fields are all null hashes the string
    * "nullnullnullnullnullnull".
    */
   @Override
   public int hashCode() {
      return new StringBuilder()
      .append(getCreatedAt())
      .append(getEnd())
      .append(getId())
      .append(getParticipants())
      .append(getStart())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
   }
  
  /**
   * Implements every step interface at once, so each setter can return this under a narrower
   * interface type; the call order comes only from those return types, not from checks at run
   * time.
   */
  public static class Builder implements CreatedAtStep, IdStep, StartStep, UpdatedAtStep, BuildStep {
    private Temporal.DateTime createdAt;
    private Temporal.DateTime end;
    private String id;
    private ModelMeetingParticipantConnection participants;
    private Temporal.DateTime start;
    private Temporal.DateTime updatedAt;
    public Builder() {
      
    }
    
    /**
     * Reached only from CopyOfBuilder, to start from an existing instance's values instead of
     * empty fields.
     */
    private Builder(Temporal.DateTime createdAt, Temporal.DateTime end, String id, ModelMeetingParticipantConnection participants, Temporal.DateTime start, Temporal.DateTime updatedAt) {
      this.createdAt = createdAt;
      this.end = end;
      this.id = id;
      this.participants = participants;
      this.start = start;
      this.updatedAt = updatedAt;
    }
    
    /**
     * Builds from whatever values are held and checks nothing, since the required fields were
     * null-checked in their setters.
     */
    @Override
     public Meeting build() {
        return new Meeting(
          createdAt,
          end,
          id,
          participants,
          start,
          updatedAt);
    }
    
    /**
     * Throws NullPointerException before assigning, so a rejected null leaves the field unchanged.
     */
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    /**
     * Optional and accepts null; returning BuildStep lets it be called repeatedly, in any order
     * with participants, or skipped.
     */
    @Override
     public BuildStep end(Temporal.DateTime end) {
        this.end = end;
        return this;
    }
    
    @Override
     public StartStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public BuildStep participants(ModelMeetingParticipantConnection participants) {
        this.participants = participants;
        return this;
    }
    
    /**
     * Required; returns UpdatedAtStep so updatedAt is the only call that can follow.
     */
    @Override
     public UpdatedAtStep start(Temporal.DateTime start) {
        Objects.requireNonNull(start);
        this.start = start;
        return this;
    }
    
    /**
     * Last required step; its BuildStep return type is what unlocks build() and the optional
     * setters.
     */
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
  }
  
  /**
   * An inner class, so each copy builder belongs to the Meeting that made it; every override
   * narrows the return type to CopyOfBuilder, so setters can be chained in any order and build()
   * stays reachable.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(Temporal.DateTime createdAt, Temporal.DateTime end, String id, ModelMeetingParticipantConnection participants, Temporal.DateTime start, Temporal.DateTime updatedAt) {
      super(createdAt, end, id, participants, start, updatedAt);
      // Required fields must already be set on the copied instance
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(start);
      Objects.requireNonNull(updatedAt);
    }
    
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
      // The cast holds because Builder's setter returns this, which is this CopyOfBuilder.
      return (CopyOfBuilder) super.createdAt(createdAt);
    }
    
    @Override
     public CopyOfBuilder end(Temporal.DateTime end) {
      return (CopyOfBuilder) super.end(end);
    }
    
    @Override
     public CopyOfBuilder id(String id) {
      return (CopyOfBuilder) super.id(id);
    }
    
    @Override
     public CopyOfBuilder participants(ModelMeetingParticipantConnection participants) {
      return (CopyOfBuilder) super.participants(participants);
    }
    
    @Override
     public CopyOfBuilder start(Temporal.DateTime start) {
      return (CopyOfBuilder) super.start(start);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
  }
  
  /**
   * Final stage: both optional setters return BuildStep, so end and participants can be set in
   * either order, more than once, or not at all before build().
   */
  public interface BuildStep {
    Meeting build();
    BuildStep end(Temporal.DateTime end);
    BuildStep participants(ModelMeetingParticipantConnection participants);
  }
  

  public interface UpdatedAtStep {
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface StartStep {
    UpdatedAtStep start(Temporal.DateTime start);
  }
  

  public interface IdStep {
    StartStep id(String id);
  }
  

  /**
   * Entry step returned by builder(); the chain then runs createdAt, id, start, updatedAt.
   */
  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  
}
