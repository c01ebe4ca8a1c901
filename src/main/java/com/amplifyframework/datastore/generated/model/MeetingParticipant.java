/*
 * Holds an immutable record linking an invitee User and an inviter User to a Meeting, together
 * with their ids, the meeting's id and title, an invitation type, an invite status and three
 * timestamps. builder() starts a fixed chain of eleven required steps: created, createdAt, id,
 * invitee, inviteeId, inviter, inviterId, meeting, meetingId, status, updatedAt. Each of these
 * throws on null, and only after the last one does BuildStep offer build() plus the optional
 * invitationType and meetingTitle. copyOfBuilder() reopens an instance's values in a CopyOfBuilder
 * that accepts its setters in any order. equals and hashCode each cover all thirteen fields,
 * including the nested Meeting and User objects.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/**
 * Keeps the related User and Meeting objects and their id strings side by side; nothing here
 * checks that inviteeId, inviterId or meetingId match those objects, so keeping them matched is up
 * to whoever builds the instance.
 */
public final class MeetingParticipant {
  private final Temporal.DateTime created;
  private final Temporal.DateTime createdAt;
  private final String id;
  private final InvitationType invitationType;
  private final User invitee;
  private final String inviteeId;
  private final User inviter;
  private final String inviterId;
  private final Meeting meeting;
  private final String meetingId;
  private final String meetingTitle;
  private final InviteStatus status;
  private final Temporal.DateTime updatedAt;

  /**
   * Stores the arguments as given; the null checks live in the builder setters, and being private
   * this constructor is reached only through build().
   */
  private MeetingParticipant(Temporal.DateTime created, Temporal.DateTime createdAt, String id, InvitationType invitationType, User invitee, String inviteeId, User inviter, String inviterId, Meeting meeting, String meetingId, String meetingTitle, InviteStatus status, Temporal.DateTime updatedAt) {
    this.created = created;
    this.createdAt = createdAt;
    this.id = id;
    this.invitationType = invitationType;
    this.invitee = invitee;
    this.inviteeId = inviteeId;
    this.inviter = inviter;
    this.inviterId = inviterId;
    this.meeting = meeting;
    this.meetingId = meetingId;
    this.meetingTitle = meetingTitle;
    this.status = status;
    this.updatedAt = updatedAt;
  }
  
  /**
   * Returns the Builder typed as CreatedStep, so created() is the only call available at first.
   */
  public static CreatedStep builder() {
      return new Builder();
  }
  
  /**
   * Succeeds only when all eleven required fields are non-null, since the CopyOfBuilder
   * constructor throws NullPointerException otherwise; invitationType and meetingTitle may be
   * null.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(
      created,
      createdAt,
      id,
      invitationType,
      invitee,
      inviteeId,
      inviter,
      inviterId,
      meeting,
      meetingId,
      meetingTitle,
      status,
      updatedAt);
  }
  /**
   * Compares fields in declaration order, and && stops at the first mismatch; invitee, inviter and
   * meeting go through those classes' own equals, so a difference inside the nested Meeting makes
   * two participants unequal even when meetingId is the same.
   */
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      MeetingParticipant meetingParticipant = (MeetingParticipant) obj;
      return ObjectsCompat.equals(getCreated(), meetingParticipant.getCreated()) &&
              ObjectsCompat.equals(getCreatedAt(), meetingParticipant.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), meetingParticipant.getId()) &&
              ObjectsCompat.equals(getInvitationType(), meetingParticipant.getInvitationType()) &&
              ObjectsCompat.equals(getInvitee(), meetingParticipant.getInvitee()) &&
              ObjectsCompat.equals(getInviteeId(), meetingParticipant.getInviteeId()) &&
              ObjectsCompat.equals(getInviter(), meetingParticipant.getInviter()) &&
              ObjectsCompat.equals(getInviterId(), meetingParticipant.getInviterId()) &&
              ObjectsCompat.equals(getMeeting(), meetingParticipant.getMeeting()) &&
              ObjectsCompat.equals(getMeetingId(), meetingParticipant.getMeetingId()) &&
              ObjectsCompat.equals(getMeetingTitle(), meetingParticipant.getMeetingTitle()) &&
              ObjectsCompat.equals(getStatus(), meetingParticipant.getStatus()) &&
              ObjectsCompat.equals(getUpdatedAt(), meetingParticipant.getUpdatedAt());
      }
   }
   
  public Temporal.DateTime getCreated() {
      return created;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public String getId() {
      return id;
  }
  
  public InvitationType getInvitationType() {
      return invitationType;
  }
  
  public User getInvitee() {
      return invitee;
  }
  
  public String getInviteeId() {
      return inviteeId;
  }
  
  public User getInviter() {
      return inviter;
  }
  
  public String getInviterId() {
      return inviterId;
  }
  
  public Meeting getMeeting() {
      return meeting;
  }
  
  public String getMeetingId() {
      return meetingId;
  }
  
  public String getMeetingTitle() {
      return meetingTitle;
  }
  
  public InviteStatus getStatus() {
      return status;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
   /**
    * Hashes the joined string forms of all thirteen fields, so the result depends on how the
    * nested User and Meeting objects print; a null optional field, such as meetingTitle, adds the
    * text "null" at its position.
    */
   @Override
   public int hashCode() {
      return new StringBuilder()
      .append(getCreated())
      .append(getCreatedAt())
      .append(getId())
      .append(getInvitationType())
      .append(getInvitee())
      .append(getInviteeId())
      .append(getInviter())
      .append(getInviterId())
      .append(getMeeting())
      .append(getMeetingId())
      .append(getMeetingTitle())
      .append(getStatus())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
   }
  
  /**
   * Implements all twelve step interfaces; each setter's return type fixes the order, with created
   * returning CreatedAtStep, createdAt returning IdStep, and so on until updatedAt returns
   * BuildStep.
   */
  public static class Builder implements CreatedStep, CreatedAtStep, IdStep, InviteeStep, InviteeIdStep, InviterStep, InviterIdStep, MeetingStep, MeetingIdStep, StatusStep, UpdatedAtStep, BuildStep {
    private Temporal.DateTime created;
    private Temporal.DateTime createdAt;
    private String id;
    private InvitationType invitationType;
    private User invitee;
    private String inviteeId;
    private User inviter;
    private String inviterId;
    private Meeting meeting;
    private String meetingId;
    private String meetingTitle;
    private InviteStatus status;
    private Temporal.DateTime updatedAt;
    public Builder() {
      
    }
    
    /**
     * Used only by CopyOfBuilder to preload an existing instance's thirteen values.
     */
    private Builder(Temporal.DateTime created, Temporal.DateTime createdAt, String id, InvitationType invitationType, User invitee, String inviteeId, User inviter, String inviterId, Meeting meeting, String meetingId, String meetingTitle, InviteStatus status, Temporal.DateTime updatedAt) {
      this.created = created;
      this.createdAt = createdAt;
      this.id = id;
      this.invitationType = invitationType;
      this.invitee = invitee;
      this.inviteeId = inviteeId;
      this.inviter = inviter;
      this.inviterId = inviterId;
      this.meeting = meeting;
      this.meetingId = meetingId;
      this.meetingTitle = meetingTitle;
      this.status = status;
      this.updatedAt = updatedAt;
    }
    
    /**
     * Builds from the held values without further checks; on the builder() path every required
     * field has already passed its setter's null check.
     */
    @Override
     public MeetingParticipant build() {
        return new MeetingParticipant(
          created,
          createdAt,
          id,
          invitationType,
          invitee,
          inviteeId,
          inviter,
          inviterId,
          meeting,
          meetingId,
          meetingTitle,
          status,
          updatedAt);
    }
    
    /**
     * First step; throws NullPointerException on null before the field is touched.
     */
    @Override
     public CreatedAtStep created(Temporal.DateTime created) {
        Objects.requireNonNull(created);
        this.created = created;
        return this;
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    /**
     * Returns InviteeStep, so the User objects and their ids are supplied only after the
     * identifier.
     */
    @Override
     public InviteeStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    /**
     * Optional and accepts null; it can be called any number of times before build(), and the last
     * value wins.
     */
    @Override
     public BuildStep invitationType(InvitationType invitationType) {
        this.invitationType = invitationType;
        return this;
    }
    
    /**
     * Stores only the User object; the matching inviteeId is a separate next step and is not taken
     * from it.
     */
    @Override
     public InviteeIdStep invitee(User invitee) {
        Objects.requireNonNull(invitee);
        this.invitee = invitee;
        return this;
    }
    
    @Override
     public InviterStep inviteeId(String inviteeId) {
        Objects.requireNonNull(inviteeId);
        this.inviteeId = inviteeId;
        return this;
    }
    
    @Override
     public InviterIdStep inviter(User inviter) {
        Objects.requireNonNull(inviter);
        this.inviter = inviter;
        return this;
    }
    
    /**
     * Returns MeetingStep, which moves the chain from the two users on to the meeting.
     */
    @Override
     public MeetingStep inviterId(String inviterId) {
        Objects.requireNonNull(inviterId);
        this.inviterId = inviterId;
        return this;
    }
    
    /**
     * Stores the Meeting object itself; meetingId, which comes next, is set independently of it.
     */
    @Override
     public MeetingIdStep meeting(Meeting meeting) {
        Objects.requireNonNull(meeting);
        this.meeting = meeting;
        return this;
    }
    
    @Override
     public StatusStep meetingId(String meetingId) {
        Objects.requireNonNull(meetingId);
        this.meetingId = meetingId;
        return this;
    }
    
    /**
     * Optional and accepts null; the title is not read from the stored Meeting.
     */
    @Override
     public BuildStep meetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
        return this;
    }
    
    /**
     * Required; returning UpdatedAtStep leaves updatedAt as the only step before the build stage.
     */
    @Override
     public UpdatedAtStep status(InviteStatus status) {
        Objects.requireNonNull(status);
        this.status = status;
        return this;
    }
    
    /**
     * Last required step; its BuildStep return type unlocks build() and the two optional setters.
     */
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
  }
  
  /**
   * An inner class created through copyOfBuilder(); its overrides return CopyOfBuilder, so any
   * setter can follow any other, unlike the fixed order that builder() imposes.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(Temporal.DateTime created, Temporal.DateTime createdAt, String id, InvitationType invitationType, User invitee, String inviteeId, User inviter, String inviterId, Meeting meeting, String meetingId, String meetingTitle, InviteStatus status, Temporal.DateTime updatedAt) {
      super(created,
        createdAt,
        id,
        invitationType,
        invitee,
        inviteeId,
        inviter,
        inviterId,
        meeting,
        meetingId,
        meetingTitle,
        status,
        updatedAt);
      // Required fields must already be set on the copied instance
      Objects.requireNonNull(created);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(invitee);
      Objects.requireNonNull(inviteeId);
      Objects.requireNonNull(inviter);
      Objects.requireNonNull(inviterId);
      Objects.requireNonNull(meeting);
      Objects.requireNonNull(meetingId);
      Objects.requireNonNull(status);
      Objects.requireNonNull(updatedAt);
    }
    
    @Override
     public CopyOfBuilder created(Temporal.DateTime created) {
      // The cast holds because Builder's setter returns this, which is this CopyOfBuilder; the
      // same holds for each override below.
      return (CopyOfBuilder) super.created(created);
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
     public CopyOfBuilder invitationType(InvitationType invitationType) {
      return (CopyOfBuilder) super.invitationType(invitationType);
    }
    
    @Override
     public CopyOfBuilder invitee(User invitee) {
      return (CopyOfBuilder) super.invitee(invitee);
    }
    
    @Override
     public CopyOfBuilder inviteeId(String inviteeId) {
      return (CopyOfBuilder) super.inviteeId(inviteeId);
    }
    
    @Override
     public CopyOfBuilder inviter(User inviter) {
      return (CopyOfBuilder) super.inviter(inviter);
    }
    
    @Override
     public CopyOfBuilder inviterId(String inviterId) {
      return (CopyOfBuilder) super.inviterId(inviterId);
    }
    
    @Override
     public CopyOfBuilder meeting(Meeting meeting) {
      return (CopyOfBuilder) super.meeting(meeting);
    }
    
    @Override
     public CopyOfBuilder meetingId(String meetingId) {
      return (CopyOfBuilder) super.meetingId(meetingId);
    }
    
    @Override
     public CopyOfBuilder meetingTitle(String meetingTitle) {
      return (CopyOfBuilder) super.meetingTitle(meetingTitle);
    }
    
    @Override
     public CopyOfBuilder status(InviteStatus status) {
      return (CopyOfBuilder) super.status(status);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
  }
  
  /**
   * Final stage: invitationType and meetingTitle return BuildStep, so they can be set in either
   * order, repeated or skipped before build().
   */
  public interface BuildStep {
    MeetingParticipant build();
    BuildStep invitationType(InvitationType invitationType);
    BuildStep meetingTitle(String meetingTitle);
  }
  

  public interface UpdatedAtStep {
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface StatusStep {
    UpdatedAtStep status(InviteStatus status);
  }
  

  public interface MeetingIdStep {
    StatusStep meetingId(String meetingId);
  }
  

  /**
   * Returns MeetingIdStep, so the meeting's id must follow the Meeting object.
   */
  public interface MeetingStep {
    MeetingIdStep meeting(Meeting meeting);
  }
  

  public interface InviterIdStep {
    MeetingStep inviterId(String inviterId);
  }
  

  public interface InviterStep {
    InviterIdStep inviter(User inviter);
  }
  

  public interface InviteeIdStep {
    InviterStep inviteeId(String inviteeId);
  }
  

  public interface InviteeStep {
    InviteeIdStep invitee(User invitee);
  }
  

  public interface IdStep {
    InviteeStep id(String id);
  }
  

  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  /**
   * Entry step returned by builder(); every later step interface is reached only through the one
   * before it.
   */
  public interface CreatedStep {
    CreatedAtStep created(Temporal.DateTime created);
  }
  
}
