/*
 * Holds one immutable user record along with the staged builders that create and copy it. After
 * each required setter, Builder returns a narrower step interface. A caller must therefore supply
 * createdAt, id, lastConnected, presenceStatus and updatedAt in that order, and each is
 * null-checked. Only then does BuildStep expose build() and the nullable optional setters.
 * copyOfBuilder seeds a CopyOfBuilder with the current values; there every setter can be called in
 * any order, and build() returns a new User while this one keeps its values. equals and hashCode
 * both read every field through the getters.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/**
 * Every field is final and the only constructor is private, so instances come from
 * Builder.build(). Changing a value means building a new object, for example through
 * copyOfBuilder.
 */
public final class User {
  public ModelUserConversationConnection getConversations() {
    return conversations;
  }

  public Temporal.DateTime getCreatedAt() {
    return createdAt;
  }

  public String getId() {
    return id;
  }

  public ModelMeetingParticipantConnection getIncomingMeetings() {
    return incomingMeetings;
  }

  public String getLastConnected() {
    return lastConnected;
  }

  public String getName() {
    return name;
  }

  public ModelMeetingParticipantConnection getOutgoingMeetings() {
    return outgoingMeetings;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public String getPresenceStatus() {
    return presenceStatus;
  }

  public Temporal.DateTime getUpdatedAt() {
    return updatedAt;
  }

  /**
   * Optional: set only through BuildStep.conversations, which stores null as readily as a value.
   */
  private final ModelUserConversationConnection conversations;

  /**
   * Required by the step chain, which rejects null. A Builder made with the public no-arg
   * constructor can still call build() with this unset, and build() does not check it, leaving
   * null here.
   */
  private final Temporal.DateTime createdAt;

  private final String id;

  private final ModelMeetingParticipantConnection incomingMeetings;

  private final String lastConnected;

  private final String name;

  private final ModelMeetingParticipantConnection outgoingMeetings;

  private final String pictureUrl;

  private final String presenceStatus;

  private final Temporal.DateTime updatedAt;

  /**
   * Stores the arguments exactly as given, with no checks. The null rules live in the builder
   * setters and in the CopyOfBuilder constructor.
   */
  private User(ModelUserConversationConnection conversations,
      Temporal.DateTime createdAt,
      String id,
      ModelMeetingParticipantConnection incomingMeetings,
      String lastConnected,
      String name,
      ModelMeetingParticipantConnection outgoingMeetings,
      String pictureUrl,
      String presenceStatus,
      Temporal.DateTime updatedAt) {
    this.conversations = conversations;
    this.createdAt = createdAt;
    this.id = id;
    this.incomingMeetings = incomingMeetings;
    this.lastConnected = lastConnected;
    this.name = name;
    this.outgoingMeetings = outgoingMeetings;
    this.pictureUrl = pictureUrl;
    this.presenceStatus = presenceStatus;
    this.updatedAt = updatedAt;
  }

  /**
   * Returns true only for another object of exactly this runtime class (getClass, not instanceof)
   * whose ten fields all match. ObjectsCompat.equals treats two nulls as equal, so optional fields
   * left unset on both sides do not break equality.
   */
  @Override
   public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if(obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      User user = (User) obj;
      return ObjectsCompat.equals(getConversations(), user.getConversations()) &&
              ObjectsCompat.equals(getCreatedAt(), user.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), user.getId()) &&
              ObjectsCompat.equals(getIncomingMeetings(), user.getIncomingMeetings()) &&
              ObjectsCompat.equals(getLastConnected(), user.getLastConnected()) &&
              ObjectsCompat.equals(getName(), user.getName()) &&
              ObjectsCompat.equals(getOutgoingMeetings(), user.getOutgoingMeetings()) &&
              ObjectsCompat.equals(getPictureUrl(), user.getPictureUrl()) &&
              ObjectsCompat.equals(getPresenceStatus(), user.getPresenceStatus()) &&
              ObjectsCompat.equals(getUpdatedAt(), user.getUpdatedAt());
      }
  }

  /**
   * Appends each field's string form in a fixed order to one StringBuilder, writing null as the
   * text "null", and returns the hash of the joined string. Example: name "Ann" with pictureUrl
   * null adds "Ann" and later "null" to the text. Reordering the appends changes every result.
   */
  @Override
   public int hashCode() {
    return new StringBuilder()
      .append(getConversations())
      .append(getCreatedAt())
      .append(getId())
      .append(getIncomingMeetings())
      .append(getLastConnected())
      .append(getName())
      .append(getOutgoingMeetings())
      .append(getPictureUrl())
      .append(getPresenceStatus())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }

  /**
   * Starts a fresh Builder typed as its first step, so the compiler allows only createdAt to be
   * called first.
   */
  public static CreatedAtStep builder() {
      return new Builder();
  }
  
  /**
   * Copies all ten current values, including null optional ones, into a CopyOfBuilder. Because
   * that class is an inner class, the builder also keeps a reference to this User.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(conversations,
      createdAt,
      id,
      incomingMeetings,
      lastConnected,
      name,
      outgoingMeetings,
      pictureUrl,
      presenceStatus,
      updatedAt);
  }
  /**
   * First required step. Each step interface returns the next, giving the chain createdAt, id,
   * lastConnected, presenceStatus, updatedAt, then BuildStep.
   */
  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    LastConnectedStep id(String id);
  }
  

  public interface LastConnectedStep {
    PresenceStatusStep lastConnected(String lastConnected);
  }
  

  public interface PresenceStatusStep {
    UpdatedAtStep presenceStatus(String presenceStatus);
  }
  

  public interface UpdatedAtStep {
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  /**
   * Reached only after all five required setters. Its setters return BuildStep again, so optional
   * fields can be set in any order, overwritten, or skipped before build().
   */
  public interface BuildStep {
    User build();
    BuildStep conversations(ModelUserConversationConnection conversations);
    BuildStep incomingMeetings(ModelMeetingParticipantConnection incomingMeetings);
    BuildStep name(String name);
    BuildStep outgoingMeetings(ModelMeetingParticipantConnection outgoingMeetings);
    BuildStep pictureUrl(String pictureUrl);
  }
  

  /**
   * A single mutable object implements every step, and each setter returns this. The step
   * interfaces therefore only restrict which methods the caller can see at each point, not which
   * object is used.
   */
  public static class Builder implements CreatedAtStep, IdStep, LastConnectedStep, PresenceStatusStep, UpdatedAtStep, BuildStep {
    private Temporal.DateTime createdAt;
    private String id;
    private String lastConnected;
    private String presenceStatus;
    private Temporal.DateTime updatedAt;
    private ModelUserConversationConnection conversations;
    private ModelMeetingParticipantConnection incomingMeetings;
    private String name;
    private ModelMeetingParticipantConnection outgoingMeetings;
    private String pictureUrl;
    /**
     * Leaves every field null. The step interfaces, not this constructor, make sure required
     * values are supplied.
     */
    public Builder() {
      
    }
    
    /**
     * Called only by CopyOfBuilder, so it can start from an existing User's values.
     */
    private Builder(ModelUserConversationConnection conversations, Temporal.DateTime createdAt, String id, ModelMeetingParticipantConnection incomingMeetings, String lastConnected, String name, ModelMeetingParticipantConnection outgoingMeetings, String pictureUrl, String presenceStatus, Temporal.DateTime updatedAt) {
      this.conversations = conversations;
      this.createdAt = createdAt;
      this.id = id;
      this.incomingMeetings = incomingMeetings;
      this.lastConnected = lastConnected;
      this.name = name;
      this.outgoingMeetings = outgoingMeetings;
      this.pictureUrl = pictureUrl;
      this.presenceStatus = presenceStatus;
      this.updatedAt = updatedAt;
    }
    
    /**
     * Passes the current values straight to the private User constructor without any check.
     * Calling it again after further setters yields a separate User, and earlier results keep
     * their values.
     */
    @Override
     public User build() {
        
        return new User(
          conversations,
          createdAt,
          id,
          incomingMeetings,
          lastConnected,
          name,
          outgoingMeetings,
          pictureUrl,
          presenceStatus,
          updatedAt);
    }
    
    /**
     * Optional: null is accepted and stored as is.
     */
    @Override
     public BuildStep conversations(ModelUserConversationConnection conversations) {
        this.conversations = conversations;
        return this;
    }

    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        // Throws NullPointerException before assigning, so a rejected value leaves the field as it
        // was.
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public LastConnectedStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public BuildStep incomingMeetings(ModelMeetingParticipantConnection incomingMeetings) {
        this.incomingMeetings = incomingMeetings;
        return this;
    }
    
    @Override
     public PresenceStatusStep lastConnected(String lastConnected) {
        Objects.requireNonNull(lastConnected);
        this.lastConnected = lastConnected;
        return this;
    }
    
    @Override
     public BuildStep name(String name) {
        this.name = name;
        return this;
    }
    
    @Override
     public BuildStep outgoingMeetings(ModelMeetingParticipantConnection outgoingMeetings) {
        this.outgoingMeetings = outgoingMeetings;
        return this;
    }
    
    @Override
     public BuildStep pictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        return this;
    }
    
    @Override
     public UpdatedAtStep presenceStatus(String presenceStatus) {
        Objects.requireNonNull(presenceStatus);
        this.presenceStatus = presenceStatus;
        return this;
    }
    
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
  }
  

  /**
   * A non-static inner subclass, so instances exist only through an existing User's copyOfBuilder.
   */
  public final class CopyOfBuilder extends Builder {
    /**
     * super() copies the values first and the checks run after. If a User has a null required
     * field (possible when built from new Builder()), this constructor throws
     * NullPointerException, and so does copyOfBuilder.
     */
    private CopyOfBuilder(ModelUserConversationConnection conversations, Temporal.DateTime createdAt, String id, ModelMeetingParticipantConnection incomingMeetings, String lastConnected, String name, ModelMeetingParticipantConnection outgoingMeetings, String pictureUrl, String presenceStatus, Temporal.DateTime updatedAt) {
      super(conversations, createdAt, id, incomingMeetings, lastConnected, name, outgoingMeetings, pictureUrl, presenceStatus, updatedAt);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(lastConnected);
      Objects.requireNonNull(presenceStatus);
      Objects.requireNonNull(updatedAt);
    }
    
    /**
     * The cast holds because every Builder setter returns this, which here is the CopyOfBuilder
     * itself. The narrower return type keeps all setters reachable in any order, with no step
     * restriction.
     */
    @Override
     public CopyOfBuilder conversations(ModelUserConversationConnection conversations) {
      return (CopyOfBuilder) super.conversations(conversations);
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
     public CopyOfBuilder incomingMeetings(ModelMeetingParticipantConnection incomingMeetings) {
      return (CopyOfBuilder) super.incomingMeetings(incomingMeetings);
    }
    
    @Override
     public CopyOfBuilder lastConnected(String lastConnected) {
      return (CopyOfBuilder) super.lastConnected(lastConnected);
    }
    
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    @Override
     public CopyOfBuilder outgoingMeetings(ModelMeetingParticipantConnection outgoingMeetings) {
      return (CopyOfBuilder) super.outgoingMeetings(outgoingMeetings);
    }
    
    @Override
     public CopyOfBuilder pictureUrl(String pictureUrl) {
      return (CopyOfBuilder) super.pictureUrl(pictureUrl);
    }
    
    @Override
     public CopyOfBuilder presenceStatus(String presenceStatus) {
      return (CopyOfBuilder) super.presenceStatus(presenceStatus);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
  }
  
}
