/*
 * Holds one user's membership in a conversation: the Conversation and User objects, their ids,
 * timestamps and two optional flags. A staged builder's step interfaces force the seven required
 * values to be set in a fixed order (conversation, conversationId, createdAt, id, updatedAt, user,
 * userId) before the optional setters and build() become reachable. copyOfBuilder reopens an
 * existing instance as a CopyOfBuilder, where every setter is available in any order. equals and
 * hashCode compare all eleven fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the UserConversation type in your schema. */
public final class UserConversation {
  private final Conversation conversation;
  private final String conversationId;
  private final Temporal.DateTime createdAt;
  private final String id;
  private final Boolean isChatOpen;
  private final Boolean isMuted;
  private final Temporal.DateTime lastReadMessageCreatedAt;
  private final Temporal.DateTime mostRecentMessageCreatedAt;
  private final Temporal.DateTime updatedAt;
  private final User user;
  private final String userId;
  /**
   * Private, so instances come only from Builder.build(); fields are stored as given, with no
   * further checks here.
   */
  private UserConversation(Conversation conversation, String conversationId, Temporal.DateTime createdAt, String id, Boolean isChatOpen, Boolean isMuted, Temporal.DateTime lastReadMessageCreatedAt, Temporal.DateTime mostRecentMessageCreatedAt, Temporal.DateTime updatedAt, User user, String userId) {
    this.conversation = conversation;
    this.conversationId = conversationId;
    this.createdAt = createdAt;
    this.id = id;
    this.isChatOpen = isChatOpen;
    this.isMuted = isMuted;
    this.lastReadMessageCreatedAt = lastReadMessageCreatedAt;
    this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
    this.updatedAt = updatedAt;
    this.user = user;
    this.userId = userId;
  }
  public Conversation getConversation() {
      return conversation;
  }
  
  public String getConversationId() {
      return conversationId;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public String getId() {
      return id;
  }
  
  public Boolean getIsChatOpen() {
      return isChatOpen;
  }
  
  public Boolean getIsMuted() {
      return isMuted;
  }
  
  public Temporal.DateTime getLastReadMessageCreatedAt() {
      return lastReadMessageCreatedAt;
  }
  
  public Temporal.DateTime getMostRecentMessageCreatedAt() {
      return mostRecentMessageCreatedAt;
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
  
  /**
   * Returns the builder typed as its first step, so the compiler allows only conversation(...)
   * next.
   */
  public static ConversationStep builder() {
      return new Builder();
  }
  
  /**
   * Passes all eleven current values, including null optional ones, to a CopyOfBuilder; building
   * it unchanged gives an instance equal to this one.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(conversation,
      conversationId,
      createdAt,
      id,
      isChatOpen,
      isMuted,
      lastReadMessageCreatedAt,
      mostRecentMessageCreatedAt,
      updatedAt,
      user,
      userId);
  }
  /**
   * Each step interface exposes one required setter whose return type is the next step, which is
   * how the fixed call order is enforced at compile time.
   */
  public interface ConversationStep {
    ConversationIdStep conversation(Conversation conversation);
  }
  

  public interface ConversationIdStep {
    CreatedAtStep conversationId(String conversationId);
  }
  

  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    UpdatedAtStep id(String id);
  }
  

  public interface UpdatedAtStep {
    UserStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface UserStep {
    UserIdStep user(User user);
  }
  

  public interface UserIdStep {
    BuildStep userId(String userId);
  }
  

  /**
   * Final step, reached only after userId(...); the four optional setters return BuildStep, so
   * they may be chained in any order or skipped, leaving those fields null.
   */
  public interface BuildStep {
    UserConversation build();
    BuildStep isChatOpen(Boolean isChatOpen);
    BuildStep isMuted(Boolean isMuted);
    BuildStep lastReadMessageCreatedAt(Temporal.DateTime lastReadMessageCreatedAt);
    BuildStep mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt);
  }
  

  /**
   * One class implements every step, so each setter returns this same object under a narrower
   * interface type. Because the no-argument constructor is public and the class itself is a
   * BuildStep, code holding a Builder directly can call build() without the required setters, and
   * the missing fields then stay null.
   */
  public static class Builder implements ConversationStep, ConversationIdStep, CreatedAtStep, IdStep, UpdatedAtStep, UserStep, UserIdStep, BuildStep {
    private Conversation conversation;
    private String conversationId;
    private Temporal.DateTime createdAt;
    private String id;
    private Boolean isChatOpen;
    private Boolean isMuted;
    private Temporal.DateTime lastReadMessageCreatedAt;
    private Temporal.DateTime mostRecentMessageCreatedAt;
    private Temporal.DateTime updatedAt;
    private User user;
    private String userId;
    public Builder() {
      
    }
    
    private Builder(Conversation conversation, String conversationId, Temporal.DateTime createdAt, String id, Boolean isChatOpen, Boolean isMuted, Temporal.DateTime lastReadMessageCreatedAt, Temporal.DateTime mostRecentMessageCreatedAt, Temporal.DateTime updatedAt, User user, String userId) {
      this.conversation = conversation;
      this.conversationId = conversationId;
      this.createdAt = createdAt;
      this.id = id;
      this.isChatOpen = isChatOpen;
      this.isMuted = isMuted;
      this.lastReadMessageCreatedAt = lastReadMessageCreatedAt;
      this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
      this.updatedAt = updatedAt;
      this.user = user;
      this.userId = userId;
    }
    
    /**
     * Performs no validation; required values are checked only in their setters or in the
     * CopyOfBuilder constructor.
     */
    @Override
     public UserConversation build() {
        
        return new UserConversation(
          conversation,
          conversationId,
          createdAt,
          id,
          isChatOpen,
          isMuted,
          lastReadMessageCreatedAt,
          mostRecentMessageCreatedAt,
          updatedAt,
          user,
          userId);
    }
    
    /**
     * Required setter: a null argument throws NullPointerException from Objects.requireNonNull
     * before the field is assigned, so the builder keeps its previous value.
     */
    @Override
     public ConversationIdStep conversation(Conversation conversation) {
        Objects.requireNonNull(conversation);
        this.conversation = conversation;
        return this;
    }
    
    @Override
     public CreatedAtStep conversationId(String conversationId) {
        Objects.requireNonNull(conversationId);
        this.conversationId = conversationId;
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
    
    /**
     * Optional setter with no null check; passing null clears a value, for example one carried
     * over from copyOfBuilder.
     */
    @Override
     public BuildStep isChatOpen(Boolean isChatOpen) {
        this.isChatOpen = isChatOpen;
        return this;
    }
    
    @Override
     public BuildStep isMuted(Boolean isMuted) {
        this.isMuted = isMuted;
        return this;
    }
    
    @Override
     public BuildStep lastReadMessageCreatedAt(Temporal.DateTime lastReadMessageCreatedAt) {
        this.lastReadMessageCreatedAt = lastReadMessageCreatedAt;
        return this;
    }
    
    @Override
     public BuildStep mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt) {
        this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
        return this;
    }
    
    /**
     * Though declared after the optional setters, updatedAt comes fifth in the step chain, between
     * id and user.
     */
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
    
    /**
     * Last required step; returning BuildStep is what unlocks build() and the optional setters.
     */
    @Override
     public BuildStep userId(String userId) {
        Objects.requireNonNull(userId);
        this.userId = userId;
        return this;
    }
  }
  

  /**
   * A non-static inner class with a private constructor, so it is created only through
   * copyOfBuilder on an existing UserConversation.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(Conversation conversation, String conversationId, Temporal.DateTime createdAt, String id, Boolean isChatOpen, Boolean isMuted, Temporal.DateTime lastReadMessageCreatedAt, Temporal.DateTime mostRecentMessageCreatedAt, Temporal.DateTime updatedAt, User user, String userId) {
      super(conversation, conversationId, createdAt, id, isChatOpen, isMuted, lastReadMessageCreatedAt, mostRecentMessageCreatedAt, updatedAt, user, userId);
      // Runs after the super call has already copied the values; a null in any of the seven
      // required fields throws NullPointerException, while the four optional fields may be null.
      Objects.requireNonNull(conversation);
      Objects.requireNonNull(conversationId);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(updatedAt);
      Objects.requireNonNull(user);
      Objects.requireNonNull(userId);
    }
    
      /**
       * Each override delegates to Builder, which returns this, so the cast always succeeds; the
       * covariant return type lets any setter follow any other, outside the staged order.
       */
      @Override
      public CopyOfBuilder conversation(Conversation conversation) {
        return (CopyOfBuilder) super.conversation(conversation);
      }
      
      @Override
      public CopyOfBuilder conversationId(String conversationId) {
        return (CopyOfBuilder) super.conversationId(conversationId);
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
      public CopyOfBuilder isChatOpen(Boolean isChatOpen) {
        return (CopyOfBuilder) super.isChatOpen(isChatOpen);
      }
      
      @Override
      public CopyOfBuilder isMuted(Boolean isMuted) {
        return (CopyOfBuilder) super.isMuted(isMuted);
      }
      
      @Override
      public CopyOfBuilder lastReadMessageCreatedAt(Temporal.DateTime lastReadMessageCreatedAt) {
        return (CopyOfBuilder) super.lastReadMessageCreatedAt(lastReadMessageCreatedAt);
      }
      
      @Override
      public CopyOfBuilder mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt) {
        return (CopyOfBuilder) super.mostRecentMessageCreatedAt(mostRecentMessageCreatedAt);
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
    }
  
  /**
   * Compares field by field with ObjectsCompat.equals, which treats two nulls as equal; the nested
   * Conversation and User are compared with their own equals.
   */
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
        UserConversation userConversation = (UserConversation) obj;
        return ObjectsCompat.equals(getConversation(), userConversation.getConversation()) &&
                ObjectsCompat.equals(getConversationId(), userConversation.getConversationId()) &&
                ObjectsCompat.equals(getCreatedAt(), userConversation.getCreatedAt()) &&
                ObjectsCompat.equals(getId(), userConversation.getId()) &&
                ObjectsCompat.equals(getIsChatOpen(), userConversation.getIsChatOpen()) &&
                ObjectsCompat.equals(getIsMuted(), userConversation.getIsMuted()) &&
                ObjectsCompat.equals(getLastReadMessageCreatedAt(), userConversation.getLastReadMessageCreatedAt()) &&
                ObjectsCompat.equals(getMostRecentMessageCreatedAt(), userConversation.getMostRecentMessageCreatedAt()) &&
                ObjectsCompat.equals(getUpdatedAt(), userConversation.getUpdatedAt()) &&
                ObjectsCompat.equals(getUser(), userConversation.getUser()) &&
                ObjectsCompat.equals(getUserId(), userConversation.getUserId());
      }
  }
  
  @Override
   public int hashCode() {
    // Hashes the concatenation of every field's string form in declaration order, with null fields
    // appearing as the text null, so the nested Conversation and User feed into the hash through
    // their toString.
    return new StringBuilder()
      .append(getConversation())
      .append(getConversationId())
      .append(getCreatedAt())
      .append(getId())
      .append(getIsChatOpen())
      .append(getIsMuted())
      .append(getLastReadMessageCreatedAt())
      .append(getMostRecentMessageCreatedAt())
      .append(getUpdatedAt())
      .append(getUser())
      .append(getUserId())
      .toString()
      .hashCode();
  }
  
}
