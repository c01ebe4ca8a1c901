/*
 * Holds an immutable conversation record with its description, member and message connections,
 * latest message details, name, type and owning user id, and builds it through a short step chain.
 * builder() requires createdAt and then id. After that, BuildStep offers build() and ten optional
 * setters that each return BuildStep, so they can be called in any order, repeatedly, or not at
 * all. Only createdAt and id are null-checked, and every other field may be null on a built
 * object. copyOfBuilder() preloads a CopyOfBuilder with all twelve current values so a modified
 * copy can be built without touching the original.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the Conversation type in your schema. */
public final class Conversation {
  private final Temporal.DateTime createdAt;
  private final String description;
  private final String id;
  private final String memberIdsHash;
  private final ModelUserConversationConnection members;
  private final ModelMessageConnection messages;
  private final String mostRecentMessage;
  private final Temporal.DateTime mostRecentMessageCreatedAt;
  private final String name;
  private final ConversationType type;
  private final Temporal.DateTime updatedAt;
  private final String userId;
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public String getDescription() {
      return description;
  }
  
  public String getId() {
      return id;
  }
  
  public String getMemberIdsHash() {
      return memberIdsHash;
  }
  
  public ModelUserConversationConnection getMembers() {
      return members;
  }
  
  public ModelMessageConnection getMessages() {
      return messages;
  }
  
  public String getMostRecentMessage() {
      return mostRecentMessage;
  }
  
  public Temporal.DateTime getMostRecentMessageCreatedAt() {
      return mostRecentMessageCreatedAt;
  }
  
  public String getName() {
      return name;
  }
  
  public ConversationType getType() {
      return type;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  public String getUserId() {
      return userId;
  }
  
  /**
   * Private and reached only through Builder.build(); it stores the values as given, without
   * checks.
   */
  private Conversation(Temporal.DateTime createdAt, String description, String id, String memberIdsHash, ModelUserConversationConnection members, ModelMessageConnection messages, String mostRecentMessage, Temporal.DateTime mostRecentMessageCreatedAt, String name, ConversationType type, Temporal.DateTime updatedAt, String userId) {
    this.createdAt = createdAt;
    this.description = description;
    this.id = id;
    this.memberIdsHash = memberIdsHash;
    this.members = members;
    this.messages = messages;
    this.mostRecentMessage = mostRecentMessage;
    this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
    this.name = name;
    this.type = type;
    this.updatedAt = updatedAt;
    this.userId = userId;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      Conversation conversation = (Conversation) obj;
      // Compares all twelve fields, including the two connection objects, so equality also depends
      // on how those types define equals; nulls on both sides count as equal.
      return ObjectsCompat.equals(getCreatedAt(), conversation.getCreatedAt()) &&
              ObjectsCompat.equals(getDescription(), conversation.getDescription()) &&
              ObjectsCompat.equals(getId(), conversation.getId()) &&
              ObjectsCompat.equals(getMemberIdsHash(), conversation.getMemberIdsHash()) &&
              ObjectsCompat.equals(getMembers(), conversation.getMembers()) &&
              ObjectsCompat.equals(getMessages(), conversation.getMessages()) &&
              ObjectsCompat.equals(getMostRecentMessage(), conversation.getMostRecentMessage()) &&
              ObjectsCompat.equals(getMostRecentMessageCreatedAt(), conversation.getMostRecentMessageCreatedAt()) &&
              ObjectsCompat.equals(getName(), conversation.getName()) &&
              ObjectsCompat.equals(getType(), conversation.getType()) &&
              ObjectsCompat.equals(getUpdatedAt(), conversation.getUpdatedAt()) &&
              ObjectsCompat.equals(getUserId(), conversation.getUserId());
      }
   }
  
  @Override
   public int hashCode() {
    // Builds one string from all twelve fields in declaration order and hashes it, writing null
    // fields as the text null. Adjacent values can merge: description "ab" with id "c" and
    // description "a" with id "bc" give the same text and so the same hash, even though equals
    // differs, which the hashCode contract allows.
    return new StringBuilder()
      .append(getCreatedAt())
      .append(getDescription())
      .append(getId())
      .append(getMemberIdsHash())
      .append(getMembers())
      .append(getMessages())
      .append(getMostRecentMessage())
      .append(getMostRecentMessageCreatedAt())
      .append(getName())
      .append(getType())
      .append(getUpdatedAt())
      .append(getUserId())
      .toString()
      .hashCode();
  }
  
  /**
   * Typed as CreatedAtStep, so createdAt must be supplied first and id second before build() can
   * be reached.
   */
  public static CreatedAtStep builder() {
      return new Builder();
  }
  
  /** 
   * WARNING: Do not modify this implementation as this breaks the immutability of the model class.
   * This is a convenience method to support creating a builder from the model class.
   * If you need to modify a model object, use modelInstance.copyOfBuilder.
   **/
  public CopyOfBuilder copyOfBuilder() {
    // Follows the constructor signature (createdAt, description, id, ...), not the Builder's field
    // order. Several adjacent parameters share a type, so a misordered argument would still
    // compile.
    return new CopyOfBuilder(this.createdAt,
      this.description,
      this.id,
      this.memberIdsHash,
      this.members,
      this.messages,
      this.mostRecentMessage,
      this.mostRecentMessageCreatedAt,
      this.name,
      this.type,
      this.updatedAt,
      this.userId);
  }
  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    BuildStep id(String id);
  }
  

  /**
   * Every optional setter returns BuildStep so calls chain freely; calling one twice keeps the
   * last value, and passing null clears it.
   */
  public interface BuildStep {
    Conversation build();
    BuildStep description(String description);
    BuildStep memberIdsHash(String memberIdsHash);
    BuildStep members(ModelUserConversationConnection members);
    BuildStep messages(ModelMessageConnection messages);
    BuildStep mostRecentMessage(String mostRecentMessage);
    BuildStep mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt);
    BuildStep name(String name);
    BuildStep type(ConversationType type);
    BuildStep updatedAt(Temporal.DateTime updatedAt);
    BuildStep userId(String userId);
  }
  

  /**
   * A single mutable object that implements all three step interfaces and returns itself from each
   * setter. Its fields list the required ones first, while the model and both constructors use the
   * createdAt, description, id order.
   */
  public static class Builder implements CreatedAtStep, IdStep, BuildStep {
    private Temporal.DateTime createdAt;
    private String id;
    private String description;
    private String memberIdsHash;
    private ModelUserConversationConnection members;
    private ModelMessageConnection messages;
    private String mostRecentMessage;
    private Temporal.DateTime mostRecentMessageCreatedAt;
    private String name;
    private ConversationType type;
    private Temporal.DateTime updatedAt;
    private String userId;
    public Builder() {
      
    }
    
    /**
     * Only CopyOfBuilder calls this; it sets the fields directly and bypasses the null checks in
     * createdAt() and id().
     */
    private Builder(Temporal.DateTime createdAt, String description, String id, String memberIdsHash, ModelUserConversationConnection members, ModelMessageConnection messages, String mostRecentMessage, Temporal.DateTime mostRecentMessageCreatedAt, String name, ConversationType type, Temporal.DateTime updatedAt, String userId) {
      this.createdAt = createdAt;
      this.description = description;
      this.id = id;
      this.memberIdsHash = memberIdsHash;
      this.members = members;
      this.messages = messages;
      this.mostRecentMessage = mostRecentMessage;
      this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
      this.name = name;
      this.type = type;
      this.updatedAt = updatedAt;
      this.userId = userId;
    }
    
    @Override
     public Conversation build() {
        
        // No validation happens here, so on a Builder made with new Builder() that skipped the
        // steps, createdAt and id can reach the model as null.
        return new Conversation(
          createdAt,
          description,
          id,
          memberIdsHash,
          members,
          messages,
          mostRecentMessage,
          mostRecentMessageCreatedAt,
          name,
          type,
          updatedAt,
          userId);
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        // Fails fast with NullPointerException; createdAt() and id() are the only setters in this
        // builder that reject null.
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public BuildStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public BuildStep description(String description) {
        // No null check, so a null here leaves description empty on the built object or clears a
        // value copied in by CopyOfBuilder.
        this.description = description;
        return this;
    }
    
    @Override
     public BuildStep memberIdsHash(String memberIdsHash) {
        this.memberIdsHash = memberIdsHash;
        return this;
    }
    
    @Override
     public BuildStep members(ModelUserConversationConnection members) {
        this.members = members;
        return this;
    }
    
    @Override
     public BuildStep messages(ModelMessageConnection messages) {
        this.messages = messages;
        return this;
    }
    
    @Override
     public BuildStep mostRecentMessage(String mostRecentMessage) {
        this.mostRecentMessage = mostRecentMessage;
        return this;
    }
    
    @Override
     public BuildStep mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt) {
        this.mostRecentMessageCreatedAt = mostRecentMessageCreatedAt;
        return this;
    }
    
    @Override
     public BuildStep name(String name) {
        this.name = name;
        return this;
    }
    
    @Override
     public BuildStep type(ConversationType type) {
        this.type = type;
        return this;
    }
    
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }
    
    @Override
     public BuildStep userId(String userId) {
        this.userId = userId;
        return this;
    }
  }
  

  /**
   * Non-static inner class, created through copyOfBuilder() on an existing model.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(Temporal.DateTime createdAt, String description, String id, String memberIdsHash, ModelUserConversationConnection members, ModelMessageConnection messages, String mostRecentMessage, Temporal.DateTime mostRecentMessageCreatedAt, String name, ConversationType type, Temporal.DateTime updatedAt, String userId) {
      super(createdAt, description, id, memberIdsHash, members, messages, mostRecentMessage, mostRecentMessageCreatedAt, name, type, updatedAt, userId);
      // Rechecks the two required values after super() has stored them; the ten optional ones may
      // be null.
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
    }
    
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
      // The cast is always valid because the base setter returns this. The CopyOfBuilder return
      // type lets createdAt and id be changed again after copying, which the plain BuildStep does
      // not offer.
      return (CopyOfBuilder) super.createdAt(createdAt);
    }
    
    @Override
     public CopyOfBuilder id(String id) {
      return (CopyOfBuilder) super.id(id);
    }
    
    @Override
     public CopyOfBuilder description(String description) {
      return (CopyOfBuilder) super.description(description);
    }
    
    @Override
     public CopyOfBuilder memberIdsHash(String memberIdsHash) {
      return (CopyOfBuilder) super.memberIdsHash(memberIdsHash);
    }
    
    @Override
     public CopyOfBuilder members(ModelUserConversationConnection members) {
      return (CopyOfBuilder) super.members(members);
    }
    
    @Override
     public CopyOfBuilder messages(ModelMessageConnection messages) {
      return (CopyOfBuilder) super.messages(messages);
    }
    
    @Override
     public CopyOfBuilder mostRecentMessage(String mostRecentMessage) {
      return (CopyOfBuilder) super.mostRecentMessage(mostRecentMessage);
    }
    
    @Override
     public CopyOfBuilder mostRecentMessageCreatedAt(Temporal.DateTime mostRecentMessageCreatedAt) {
      return (CopyOfBuilder) super.mostRecentMessageCreatedAt(mostRecentMessageCreatedAt);
    }
    
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    @Override
     public CopyOfBuilder type(ConversationType type) {
      return (CopyOfBuilder) super.type(type);
    }
    
    @Override
     public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
  }
  
}
