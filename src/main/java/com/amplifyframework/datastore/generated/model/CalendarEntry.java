/*
 * Holds one calendar entry as an immutable set of nineteen values, all produced through a staged
 * builder. builder() returns a Builder typed as its first step interface, so the compiler forces
 * the ten required values in a fixed order before the optional setters and build() become
 * reachable. Each required setter rejects null and returns the same builder typed as the next
 * step. copyOfBuilder() preloads a CopyOfBuilder with every current value so a changed copy can be
 * built in any order. equals compares all fields, and hashCode hashes their concatenated text.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the CalendarEntry type in your schema. */
@SuppressWarnings("all")
public final class CalendarEntry {
  /**
   * Every field is final and assigned once, in the private constructor, which only Builder.build()
   * calls. Instances therefore change only by building a new one.
   */
  private final String id;
  private final String description;
  private final Temporal.DateTime end;
  private final Boolean isVirtual;
  private final String locationActionParam;
  private final String locationActionType;
  private final String locationName;
  private final String organizationId;
  private final String organizationIdStatus;
  /**
   * Optional, so it is null unless BuildStep.participants or a copy supplied a value.
   */
  private final ModelCalendarEntryParticipationConnection participants;
  private final Temporal.DateTime start;
  /**
   * Optional, like participants; null when never set.
   */
  private final CalendarEntryParticipationStatus status;
  private final String title;
  private final String topicName;
  private final Temporal.DateTime updatedAt;
  private final String userId;
  private final String userPoolName;
  private final Temporal.DateTime createdAt;
  /**
   * Required by UserStep, so it is non-null whenever the step chain or a CopyOfBuilder produced
   * this entry.
   */
  private final User user;

  public String getId() {
      return id;
  }
  
  public String getDescription() {
      return description;
  }
  
  public Temporal.DateTime getEnd() {
      return end;
  }
  
  public Boolean getIsVirtual() {
      return isVirtual;
  }
  
  public String getLocationActionParam() {
      return locationActionParam;
  }
  
  public String getLocationActionType() {
      return locationActionType;
  }
  
  public String getLocationName() {
      return locationName;
  }
  
  public String getOrganizationId() {
      return organizationId;
  }
  
  public String getOrganizationIdStatus() {
      return organizationIdStatus;
  }
  
  public ModelCalendarEntryParticipationConnection getParticipants() {
      return participants;
  }
  
  public Temporal.DateTime getStart() {
      return start;
  }
  
  public CalendarEntryParticipationStatus getStatus() {
      return status;
  }
  
  public String getTitle() {
      return title;
  }
  
  public String getTopicName() {
      return topicName;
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
  
  public String getUserPoolName() {
      return userPoolName;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  /**
   * Stores the arguments as given and checks none of them, because the null checks live in the
   * builder's required setters. The parameter order differs from the step order. Builder.build()
   * and copyOfBuilder() pass values by position, so any reordering here must be repeated in both.
   */
  private CalendarEntry(String id, String description, Temporal.DateTime end, Boolean isVirtual, String locationActionParam, String locationActionType, String locationName, String organizationId, String organizationIdStatus, ModelCalendarEntryParticipationConnection participants, Temporal.DateTime start, CalendarEntryParticipationStatus status, String title, String topicName, Temporal.DateTime updatedAt, String userId, String userPoolName, Temporal.DateTime createdAt, User user) {
    this.id = id;
    this.description = description;
    this.end = end;
    this.isVirtual = isVirtual;
    this.locationActionParam = locationActionParam;
    this.locationActionType = locationActionType;
    this.locationName = locationName;
    this.organizationId = organizationId;
    this.organizationIdStatus = organizationIdStatus;
    this.participants = participants;
    this.start = start;
    this.status = status;
    this.title = title;
    this.topicName = topicName;
    this.updatedAt = updatedAt;
    this.userId = userId;
    this.userPoolName = userPoolName;
    this.createdAt = createdAt;
    this.user = user;
  }
  
  /**
   * Two entries are equal only when every one of the nineteen fields matches. ObjectsCompat.equals
   * treats two nulls as equal, so two entries that both lack a description still compare equal.
   * Nested values such as user and participants are compared through their own equals.
   */
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return  false;
      } else {
      CalendarEntry calendarEntry = (CalendarEntry) obj;
      return ObjectsCompat.equals(getId(), calendarEntry.getId()) &&
              ObjectsCompat.equals(getDescription(), calendarEntry.getDescription()) &&
              ObjectsCompat.equals(getEnd(), calendarEntry.getEnd()) &&
              ObjectsCompat.equals(getIsVirtual(), calendarEntry.getIsVirtual()) &&
              ObjectsCompat.equals(getLocationActionParam(), calendarEntry.getLocationActionParam()) &&
              ObjectsCompat.equals(getLocationActionType(), calendarEntry.getLocationActionType()) &&
              ObjectsCompat.equals(getLocationName(), calendarEntry.getLocationName()) &&
              ObjectsCompat.equals(getOrganizationId(), calendarEntry.getOrganizationId()) &&
              ObjectsCompat.equals(getOrganizationIdStatus(), calendarEntry.getOrganizationIdStatus()) &&
              ObjectsCompat.equals(getParticipants(), calendarEntry.getParticipants()) &&
              ObjectsCompat.equals(getStart(), calendarEntry.getStart()) &&
              ObjectsCompat.equals(getStatus(), calendarEntry.getStatus()) &&
              ObjectsCompat.equals(getTitle(), calendarEntry.getTitle()) &&
              ObjectsCompat.equals(getTopicName(), calendarEntry.getTopicName()) &&
              ObjectsCompat.equals(getUpdatedAt(), calendarEntry.getUpdatedAt()) &&
              ObjectsCompat.equals(getUser(), calendarEntry.getUser()) &&
              ObjectsCompat.equals(getUserId(), calendarEntry.getUserId()) &&
              ObjectsCompat.equals(getUserPoolName(), calendarEntry.getUserPoolName()) &&
              ObjectsCompat.equals(getCreatedAt(), calendarEntry.getCreatedAt());
      }
   }
  
  /**
   * Appends each field's toString (a null appends the text "null") and hashes the resulting
   * String. The result stays consistent with equals only while equal field values render the same
   * text. There are no separators, so title "ab" with topicName "c" gives the same text and hash
   * as title "a" with topicName "bc". Only equals tells those two apart. Changing the append order
   * changes every hash value.
   */
  @Override
   public int hashCode() {
    return new StringBuilder()
      .append(getCreatedAt())
      .append(getDescription())
      .append(getEnd())
      .append(getId())
      .append(getIsVirtual())
      .append(getLocationActionParam())
      .append(getLocationActionType())
      .append(getLocationName())
      .append(getOrganizationId())
      .append(getOrganizationIdStatus())
      .append(getParticipants())
      .append(getStart())
      .append(getStatus())
      .append(getTitle())
      .append(getTopicName())
      .append(getUpdatedAt())
      .append(getUser())
      .append(getUserId())
      .append(getUserPoolName())
      .toString()
      .hashCode();
   }
  
  /**
   * The return type exposes only createdAt. A caller must continue with end, id, start, title,
   * topicName, updatedAt, user, userId and userPoolName, in that order, before reaching BuildStep.
   * Skipping or reordering a step fails to compile.
   */
  public static CreatedAtStep builder() {
      return new Builder();
  }
  
  /**
   * Creates an inner CopyOfBuilder bound to this instance and seeded with all of its fields. Its
   * setters all return CopyOfBuilder, so any field can be replaced in any order before build(),
   * for example copyOfBuilder().title("x").description(null).build(). This entry itself is left
   * unchanged.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(
      id,
      description,
      end,
      isVirtual,
      locationActionParam,
      locationActionType,
      locationName,
      organizationId,
      organizationIdStatus,
      participants,
      start,
      status,
      title,
      topicName,
      updatedAt,
      userId,
      userPoolName,
      createdAt,
      user);
  }
  
  /**
   * First of ten single-method step interfaces. Each one accepts a required value and returns the
   * next step, which chains the required values into a fixed order.
   */
  public interface CreatedAtStep {
    EndStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface EndStep {
    IdStep end(Temporal.DateTime end);
  }
  

  public interface IdStep {
    StartStep id(String id);
  }
  

  public interface StartStep {
    TitleStep start(Temporal.DateTime start);
  }
  

  public interface TitleStep {
    TopicNameStep title(String title);
  }
  

  public interface TopicNameStep {
    UpdatedAtStep topicName(String topicName);
  }
  

  public interface UpdatedAtStep {
    UserStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface UserStep {
    UserIdStep user(User user);
  }
  

  public interface UserIdStep {
    UserPoolNameStep userId(String userId);
  }
  

  /**
   * Last required step; supplying the value reaches BuildStep.
   */
  public interface UserPoolNameStep {
    BuildStep userPoolName(String userPoolName);
  }
  

  /**
   * Every optional setter returns BuildStep, so optional values can be chained in any order or
   * skipped. Repeating a setter keeps the last value. build() can be called at any point once this
   * step is reached.
   */
  public interface BuildStep {
    CalendarEntry build();
    BuildStep description(String description);
    BuildStep isVirtual(Boolean isVirtual);
    BuildStep locationActionParam(String locationActionParam);
    BuildStep locationActionType(String locationActionType);
    BuildStep locationName(String locationName);
    BuildStep organizationId(String organizationId);
    BuildStep organizationIdStatus(String organizationIdStatus);
    BuildStep participants(ModelCalendarEntryParticipationConnection participants);
    BuildStep status(CalendarEntryParticipationStatus status);
  }
  

  /**
   * One object implements every step interface and carries all values. Each setter returns this,
   * typed as whichever step should come next.
   */
  public static class Builder implements CreatedAtStep, EndStep, IdStep, StartStep, TitleStep, TopicNameStep, UpdatedAtStep, UserStep, UserIdStep, UserPoolNameStep, BuildStep {
    private String id;
    private Temporal.DateTime createdAt;
    private Temporal.DateTime end;
    private String description;
    private Boolean isVirtual;
    private String locationActionParam;
    private String locationActionType;
    private String locationName;
    private String organizationId;
    private String organizationIdStatus;
    private ModelCalendarEntryParticipationConnection participants;
    private Temporal.DateTime start;
    private CalendarEntryParticipationStatus status;
    private String title;
    private String topicName;
    private Temporal.DateTime updatedAt;
    private User user;
    private String userId;
    private String userPoolName;

    /**
     * Leaves every value null; the step setters fill them in.
     */
    public Builder() {
    }

    /**
     * Used only by CopyOfBuilder to preload an existing entry's values. It checks nothing itself;
     * the subclass constructor checks the required values afterwards.
     */
    private Builder(String id, String description, Temporal.DateTime end, Boolean isVirtual, String locationActionParam, String locationActionType, String locationName, String organizationId, String organizationIdStatus, ModelCalendarEntryParticipationConnection participants, Temporal.DateTime start, CalendarEntryParticipationStatus status, String title, String topicName, Temporal.DateTime updatedAt, String userId, String userPoolName, Temporal.DateTime createdAt, User user) {
      this.id = id;
      this.description = description;
      this.end = end;
      this.isVirtual = isVirtual;
      this.locationActionParam = locationActionParam;
      this.locationActionType = locationActionType;
      this.locationName = locationName;
      this.organizationId = organizationId;
      this.organizationIdStatus = organizationIdStatus;
      this.participants = participants;
      this.start = start;
      this.status = status;
      this.title = title;
      this.topicName = topicName;
      this.updatedAt = updatedAt;
      this.userId = userId;
      this.userPoolName = userPoolName;
      this.createdAt = createdAt;
      this.user = user;
    }

    @Override
     public CalendarEntry build() {
        return new CalendarEntry(
          id,
          description,
          end,
          isVirtual,
          locationActionParam,
          locationActionType,
          locationName,
          organizationId,
          organizationIdStatus,
          participants,
          start,
          status,
          title,
          topicName,
          updatedAt,
          userId,
          userPoolName,
          createdAt,
          user);
    }
    
    @Override
     public EndStep createdAt(@androidx.annotation.NonNull Temporal.DateTime createdAt) {
        // requireNonNull throws NullPointerException before the assignment, so a rejected call
        // leaves the earlier value in place. This matters for a CopyOfBuilder that already holds
        // one. The same pattern guards each required setter below.
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public IdStep end(@androidx.annotation.NonNull Temporal.DateTime end) {
        Objects.requireNonNull(end);
        this.end = end;
        return this;
    }
    
    @Override
     public StartStep id(@androidx.annotation.NonNull String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public TitleStep start(@androidx.annotation.NonNull Temporal.DateTime start) {
        Objects.requireNonNull(start);
        this.start = start;
        return this;
    }
    
    @Override
     public TopicNameStep title(@androidx.annotation.NonNull String title) {
        Objects.requireNonNull(title);
        this.title = title;
        return this;
    }
    
    @Override
     public UpdatedAtStep topicName(@androidx.annotation.NonNull String topicName) {
        Objects.requireNonNull(topicName);
        this.topicName = topicName;
        return this;
    }
    
    @Override
     public UserStep updatedAt(@androidx.annotation.NonNull Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
    
    /**
     * The User reference is stored as given, so the built entry shares that object with the
     * caller.
     */
    @Override
     public UserIdStep user(@androidx.annotation.NonNull User user) {
        Objects.requireNonNull(user);
        this.user = user;
        return this;
    }
    
    @Override
     public UserPoolNameStep userId(@androidx.annotation.NonNull String userId) {
        Objects.requireNonNull(userId);
        this.userId = userId;
        return this;
    }
    
    @Override
     public BuildStep userPoolName(@androidx.annotation.NonNull String userPoolName) {
        // Completes the required chain; the returned BuildStep unlocks the optional setters and
        // build().
        Objects.requireNonNull(userPoolName);
        this.userPoolName = userPoolName;
        return this;
    }
    
    @Override
     public BuildStep description(String description) {
        this.description = description;
        return this;
    }
    
    @Override
     public BuildStep isVirtual(Boolean isVirtual) {
        this.isVirtual = isVirtual;
        return this;
    }
    
    @Override
     public BuildStep locationActionParam(String locationActionParam) {
        this.locationActionParam = locationActionParam;
        return this;
    }
    
    @Override
     public BuildStep locationActionType(String locationActionType) {
        this.locationActionType = locationActionType;
        return this;
    }
    
    @Override
     public BuildStep locationName(String locationName) {
        this.locationName = locationName;
        return this;
    }
    
    @Override
     public BuildStep organizationId(String organizationId) {
        this.organizationId = organizationId;
        return this;
    }
    
    @Override
     public BuildStep organizationIdStatus(String organizationIdStatus) {
        this.organizationIdStatus = organizationIdStatus;
        return this;
    }
    
    @Override
     public BuildStep participants(ModelCalendarEntryParticipationConnection participants) {
        this.participants = participants;
        return this;
    }
    
    @Override
     public BuildStep status(CalendarEntryParticipationStatus status) {
        this.status = status;
        return this;
    }
  }
  

  /**
   * An inner class rather than a static one, so it can only be created through an existing entry's
   * copyOfBuilder(). It overrides every setter so chained calls keep the CopyOfBuilder type
   * instead of narrowing to a step interface.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String description, Temporal.DateTime end, Boolean isVirtual, String locationActionParam, String locationActionType, String locationName, String organizationId, String organizationIdStatus, ModelCalendarEntryParticipationConnection participants, Temporal.DateTime start, CalendarEntryParticipationStatus status, String title, String topicName, Temporal.DateTime updatedAt, String userId, String userPoolName, Temporal.DateTime createdAt, User user)     {
      super(id, description, end, isVirtual, locationActionParam, locationActionType, locationName, organizationId, organizationIdStatus, participants, start, status, title, topicName, updatedAt, userId, userPoolName, createdAt, user);
      // These checks run after super() has stored the values. If any of the ten required values is
      // null, construction fails with NullPointerException and no copy builder is returned.
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(end);
      Objects.requireNonNull(id);
      Objects.requireNonNull(start);
      Objects.requireNonNull(title);
      Objects.requireNonNull(topicName);
      Objects.requireNonNull(updatedAt);
      Objects.requireNonNull(user);
      Objects.requireNonNull(userId);
      Objects.requireNonNull(userPoolName);
    }
    
    /**
     * Narrows the return type covariantly. The cast cannot fail, because the parent setter returns
     * this. The parent's null check still applies, so a required value cannot be cleared here.
     */
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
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
     public CopyOfBuilder start(Temporal.DateTime start) {
      return (CopyOfBuilder) super.start(start);
    }
    
    @Override
     public CopyOfBuilder title(String title) {
      return (CopyOfBuilder) super.title(title);
    }
    
    @Override
     public CopyOfBuilder topicName(String topicName) {
      return (CopyOfBuilder) super.topicName(topicName);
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
     public CopyOfBuilder userPoolName(String userPoolName) {
      return (CopyOfBuilder) super.userPoolName(userPoolName);
    }
    
    /**
     * Optional setters pass null through to the parent, which stores it. A copy can therefore drop
     * an optional value that the source entry had.
     */
    @Override
     public CopyOfBuilder description(String description) {
      return (CopyOfBuilder) super.description(description);
    }
    
    @Override
     public CopyOfBuilder isVirtual(Boolean isVirtual) {
      return (CopyOfBuilder) super.isVirtual(isVirtual);
    }
    
    @Override
     public CopyOfBuilder locationActionParam(String locationActionParam) {
      return (CopyOfBuilder) super.locationActionParam(locationActionParam);
    }
    
    @Override
     public CopyOfBuilder locationActionType(String locationActionType) {
      return (CopyOfBuilder) super.locationActionType(locationActionType);
    }
    
    @Override
     public CopyOfBuilder locationName(String locationName) {
      return (CopyOfBuilder) super.locationName(locationName);
    }
    
    @Override
     public CopyOfBuilder organizationId(String organizationId) {
      return (CopyOfBuilder) super.organizationId(organizationId);
    }
    
    @Override
     public CopyOfBuilder organizationIdStatus(String organizationIdStatus) {
      return (CopyOfBuilder) super.organizationIdStatus(organizationIdStatus);
    }
    
    @Override
     public CopyOfBuilder participants(ModelCalendarEntryParticipationConnection participants) {
      return (CopyOfBuilder) super.participants(participants);
    }
    
    /**
     * Covers the last optional field, so every setter on a CopyOfBuilder returns CopyOfBuilder and
     * can be chained in any order.
     */
    @Override
     public CopyOfBuilder status(CalendarEntryParticipationStatus status) {
      return (CopyOfBuilder) super.status(status);
    }
  }

}
