/*
 * Holds one immutable participation record that links a calendar entry and a user with a start
 * time, a status and timestamps, and builds it through a chain of step interfaces. builder()
 * returns a Builder typed as the first step. Each required setter returns the next step type, so
 * calendarEntryId, createdAt, id, start, status, updatedAt, user, userId and userIdStatus must be
 * supplied in that order before build() can be reached. calendarEntry is the one optional value
 * and can be set only at the final step. copyOfBuilder() seeds a CopyOfBuilder with every current
 * field, so a changed copy can be built while the original stays as it is.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the CalendarEntryParticipation type in your schema. */
public final class CalendarEntryParticipation {
  /**
   * No setter and no CopyOfBuilder check rejects null here, so a built object may lack its
   * calendar entry.
   */
  private final CalendarEntry calendarEntry;
  private final String calendarEntryId;
  private final Temporal.DateTime createdAt;
  private final String id;
  private final Temporal.DateTime start;
  private final CalendarEntryParticipationStatus status;
  private final Temporal.DateTime updatedAt;
  private final User user;
  private final String userId;
  private final String userIdStatus;
  public CalendarEntry getCalendarEntry() {
      return calendarEntry;
  }
  
  public String getCalendarEntryId() {
      return calendarEntryId;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public String getId() {
      return id;
  }
  
  public Temporal.DateTime getStart() {
      return start;
  }
  
  public CalendarEntryParticipationStatus getStatus() {
      return status;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  public User getUser() {
      return user;
  }
  
  public String getUserId() {
      return userId;
  }
  
  public String getUserIdStatus() {
      return userIdStatus;
  }
  
  /**
   * Private, so instances come only from Builder.build(); it stores the arguments as given and
   * leaves all null checks to the builder setters.
   */
  private CalendarEntryParticipation(CalendarEntry calendarEntry, String calendarEntryId, Temporal.DateTime createdAt, String id, Temporal.DateTime start, CalendarEntryParticipationStatus status, Temporal.DateTime updatedAt, User user, String userId, String userIdStatus) {
    this.calendarEntry = calendarEntry;
    this.calendarEntryId = calendarEntryId;
    this.createdAt = createdAt;
    this.id = id;
    this.start = start;
    this.status = status;
    this.updatedAt = updatedAt;
    this.user = user;
    this.userId = userId;
    this.userIdStatus = userIdStatus;
  }
  
  @Override
   public boolean equals(Object obj) {
      // The identity shortcut skips comparing all ten fields when an object is compared with
      // itself.
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      CalendarEntryParticipation calendarEntryParticipation = (CalendarEntryParticipation) obj;
      // ObjectsCompat.equals treats two nulls as equal, so two objects that both lack
      // calendarEntry can still match.
      return ObjectsCompat.equals(getCalendarEntry(), calendarEntryParticipation.getCalendarEntry()) &&
              ObjectsCompat.equals(getCalendarEntryId(), calendarEntryParticipation.getCalendarEntryId()) &&
              ObjectsCompat.equals(getCreatedAt(), calendarEntryParticipation.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), calendarEntryParticipation.getId()) &&
              ObjectsCompat.equals(getStart(), calendarEntryParticipation.getStart()) &&
              ObjectsCompat.equals(getStatus(), calendarEntryParticipation.getStatus()) &&
              ObjectsCompat.equals(getUpdatedAt(), calendarEntryParticipation.getUpdatedAt()) &&
              ObjectsCompat.equals(getUser(), calendarEntryParticipation.getUser()) &&
              ObjectsCompat.equals(getUserId(), calendarEntryParticipation.getUserId()) &&
              ObjectsCompat.equals(getUserIdStatus(), calendarEntryParticipation.getUserIdStatus());
      }
   }
  
  @Override
   public int hashCode() {
    // Hashes one string made from the fields in declaration order, so the result depends on each
    // field's toString, and a null field is written as the text null. Field boundaries are not
    // marked: userId "u1" with userIdStatus "x" and userId "u" with userIdStatus "1x" both yield
    // ...u1x. Unequal objects can therefore share a hash, which the hashCode contract allows.
    return new StringBuilder()
      .append(getCalendarEntry())
      .append(getCalendarEntryId())
      .append(getCreatedAt())
      .append(getId())
      .append(getStart())
      .append(getStatus())
      .append(getUpdatedAt())
      .append(getUser())
      .append(getUserId())
      .append(getUserIdStatus())
      .toString()
      .hashCode();
  }
  
  /**
   * Typed as the first step, so only calendarEntryId can be called next; each required field then
   * unlocks the following one until BuildStep.
   */
  public static CalendarEntryIdStep builder() {
      return new Builder();
  }
  
  /** 
   * WARNING: Do not modify this implementation as this breaks the immutability of the model class.
   * This is a convenience method to support creating a builder from the model class.
   * If you need to modify a model object, use modelInstance.copyOfBuilder.
   **/
  public CopyOfBuilder copyOfBuilder() {
    // Arguments are positional and must follow the constructor order. Swapping same-typed values
    // such as start and updatedAt would still compile and silently mix them.
    return new CopyOfBuilder(this.calendarEntry,
      this.calendarEntryId,
      this.createdAt,
      this.id,
      this.start,
      this.status,
      this.updatedAt,
      this.user,
      this.userId,
      this.userIdStatus);
  }
  public interface CalendarEntryIdStep {
    CreatedAtStep calendarEntryId(String calendarEntryId);
  }
  

  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    StartStep id(String id);
  }
  

  public interface StartStep {
    StatusStep start(Temporal.DateTime start);
  }
  

  public interface StatusStep {
    UpdatedAtStep status(CalendarEntryParticipationStatus status);
  }
  

  public interface UpdatedAtStep {
    UserStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface UserStep {
    UserIdStep user(User user);
  }
  

  public interface UserIdStep {
    UserIdStatusStep userId(String userId);
  }
  

  public interface UserIdStatusStep {
    BuildStep userIdStatus(String userIdStatus);
  }
  

  /**
   * Final step. The optional calendarEntry setter returns BuildStep again, so it may be called
   * zero or more times, and the last value wins.
   */
  public interface BuildStep {
    CalendarEntryParticipation build();
    BuildStep calendarEntry(CalendarEntry calendarEntry);
  }
  

  /**
   * Implements every step interface so that one mutable object serves the whole chain, with each
   * setter returning this typed as the next step. A Builder made with new Builder() is not held to
   * the step order, so build() then passes any unset field as null.
   */
  public static class Builder implements CalendarEntryIdStep, CreatedAtStep, IdStep, StartStep, StatusStep, UpdatedAtStep, UserStep, UserIdStep, UserIdStatusStep, BuildStep {
    private CalendarEntry calendarEntry;
    private String calendarEntryId;
    private Temporal.DateTime createdAt;
    private String id;
    private Temporal.DateTime start;
    private CalendarEntryParticipationStatus status;
    private Temporal.DateTime updatedAt;
    private User user;
    private String userId;
    private String userIdStatus;
    public Builder() {
      
    }
    
    /**
     * Used only by CopyOfBuilder to preload every field; it bypasses the setters, so no null
     * checks run here.
     */
    private Builder(CalendarEntry calendarEntry, String calendarEntryId, Temporal.DateTime createdAt, String id, Temporal.DateTime start, CalendarEntryParticipationStatus status, Temporal.DateTime updatedAt, User user, String userId, String userIdStatus) {
      this.calendarEntry = calendarEntry;
      this.calendarEntryId = calendarEntryId;
      this.createdAt = createdAt;
      this.id = id;
      this.start = start;
      this.status = status;
      this.updatedAt = updatedAt;
      this.user = user;
      this.userId = userId;
      this.userIdStatus = userIdStatus;
    }
    
    @Override
     public CalendarEntryParticipation build() {
        
        // Passes the current values without further checks; the same builder can be changed and
        // built again, and each build yields a separate object.
        return new CalendarEntryParticipation(
          calendarEntry,
          calendarEntryId,
          createdAt,
          id,
          start,
          status,
          updatedAt,
          user,
          userId,
          userIdStatus);
    }
    
    @Override
     public BuildStep calendarEntry(CalendarEntry calendarEntry) {
        this.calendarEntry = calendarEntry;
        return this;
    }
    
    @Override
     public CreatedAtStep calendarEntryId(String calendarEntryId) {
        // Throws NullPointerException at the call site rather than at build(); the same check
        // guards every required setter below.
        Objects.requireNonNull(calendarEntryId);
        this.calendarEntryId = calendarEntryId;
        return this;
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public StartStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public StatusStep start(Temporal.DateTime start) {
        Objects.requireNonNull(start);
        this.start = start;
        return this;
    }
    
    @Override
     public UpdatedAtStep status(CalendarEntryParticipationStatus status) {
        Objects.requireNonNull(status);
        this.status = status;
        return this;
    }
    
    @Override
     public UserStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
    
    @Override
     public UserIdStep user(User user) {
        Objects.requireNonNull(user);
        this.user = user;
        return this;
    }
    
    @Override
     public UserIdStatusStep userId(String userId) {
        Objects.requireNonNull(userId);
        this.userId = userId;
        return this;
    }
    
    @Override
     public BuildStep userIdStatus(String userIdStatus) {
        Objects.requireNonNull(userIdStatus);
        this.userIdStatus = userIdStatus;
        return this;
    }
  }
  

  public final class CopyOfBuilder extends Builder {
    /**
     * Non-static inner class, so it is created through an existing model instance by
     * copyOfBuilder().
     */
    private CopyOfBuilder(CalendarEntry calendarEntry, String calendarEntryId, Temporal.DateTime createdAt, String id, Temporal.DateTime start, CalendarEntryParticipationStatus status, Temporal.DateTime updatedAt, User user, String userId, String userIdStatus) {
      super(calendarEntry, calendarEntryId, createdAt, id, start, status, updatedAt, user, userId, userIdStatus);
      // The checks come after super() because that call must be first. A source object with a null
      // required field makes this throw, while a null calendarEntry is accepted.
      Objects.requireNonNull(calendarEntryId);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(start);
      Objects.requireNonNull(status);
      Objects.requireNonNull(updatedAt);
      Objects.requireNonNull(user);
      Objects.requireNonNull(userId);
      Objects.requireNonNull(userIdStatus);
    }
    
    @Override
     public CopyOfBuilder calendarEntry(CalendarEntry calendarEntry) {
      // The cast always succeeds because the base setter returns this, which is a CopyOfBuilder.
      // The narrowed return type keeps the chain on CopyOfBuilder, so any field can be changed in
      // any order before build().
      return (CopyOfBuilder) super.calendarEntry(calendarEntry);
    }
    
    @Override
     public CopyOfBuilder calendarEntryId(String calendarEntryId) {
      return (CopyOfBuilder) super.calendarEntryId(calendarEntryId);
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
     public CopyOfBuilder start(Temporal.DateTime start) {
      return (CopyOfBuilder) super.start(start);
    }
    
    @Override
     public CopyOfBuilder status(CalendarEntryParticipationStatus status) {
      return (CopyOfBuilder) super.status(status);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
    
    @Override
     public CopyOfBuilder user(User user) {
      return (CopyOfBuilder) super.user(user);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
    
    @Override
     public CopyOfBuilder userIdStatus(String userIdStatus) {
      return (CopyOfBuilder) super.userIdStatus(userIdStatus);
    }
  }
  
}
