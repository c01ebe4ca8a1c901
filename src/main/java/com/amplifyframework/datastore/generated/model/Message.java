/*
 * Holds one message's fourteen values in final fields, and only the nested builders can create it
 * because the constructor is private. builder() returns a Builder typed as AuthorIdStep, so the
 * compiler makes callers set authorId, content, conversationId, createdAt, id and updatedAt in
 * that order. Each of those six is rejected if null, and only after all six does BuildStep offer
 * the optional setters and build(). copyOfBuilder() fills a CopyOfBuilder with this instance's
 * values, so a caller can change some fields and build a new Message while this one stays as it
 * is. equals and hashCode both take every field into account.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.List;
import java.util.Objects;

/** This is an auto generated class representing the Message type in your schema. */
@SuppressWarnings("all")
public final class Message {
  private final String id;
  private final Temporal.DateTime createdAt;
  private final Temporal.DateTime updatedAt;
  private final String conversationId;
  private final String authorId;
  private final User author;
  private final String content;
  private final Conversation conversation;
  private final Boolean isSent;
  /**
   * Kept as the same List reference the builder received, and getMembers returns that reference;
   * the class makes no copy of its own.
   */
  private final List<String> members;
  private final String sotName;
  /**
   * Read through getVersion, getLastChangedAt and getDeleted, whose names drop the leading
   * underscore; the builders set these values through version, lastChangedAt and deleted.
   */
  private final Integer _version;
  private final Temporal.Timestamp _lastChangedAt;
  private final Boolean _deleted;
  /**
   * The parameter order here (authorId, content, conversationId, createdAt, id, updatedAt, then
   * the optional values) differs from the field order. Builder.build passes arguments in exactly
   * this order, and because several are Strings or DateTimes, a swap would still compile but store
   * values in the wrong fields.
   */
  private Message(String authorId, String content, String conversationId, Temporal.DateTime createdAt, String id, Temporal.DateTime updatedAt, User author, Conversation conversation, Boolean isSent, List<String> members, String sotName, Integer _version, Temporal.Timestamp _lastChangedAt, Boolean _deleted) {
    this.id = id;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.conversationId = conversationId;
    this.authorId = authorId;
    this.author = author;
    this.content = content;
    this.conversation = conversation;
    this.isSent = isSent;
    this.members = members;
    this.sotName = sotName;
    this._version = _version;
    this._lastChangedAt = _lastChangedAt;
    this._deleted = _deleted;
  }
  public String getId() {
    return id;
  }
  
  public Temporal.DateTime getCreatedAt() {
    return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
    return updatedAt;
  }
  
  public String getConversationId() {
    return conversationId;
  }
  
  public String getAuthorId() {
    return authorId;
  }
  
  public User getAuthor() {
    return author;
  }
  public String getContent() {
    return content;
  }
  
  public Conversation getConversation() {
    return conversation;
  }
  
  public Boolean getIsSent() {
    return isSent;
  }
  
  public List<String> getMembers() {
    return members;
  }
  
  public String getSotName() {
    return sotName;
  }
  
  public Integer getVersion() {
    return _version;
  }
  
  public Temporal.Timestamp getLastChangedAt() {
    return _lastChangedAt;
  }
  
  public Boolean getDeleted() {
    return _deleted;
  }
  
  @Override
   public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      Message message = (Message) obj;
      // Compares all fourteen values through ObjectsCompat.equals, which counts two nulls as
      // equal. author and conversation are compared with their own equals, so equality reaches
      // into those objects.
      return ObjectsCompat.equals(getId(), message.getId()) &&
              ObjectsCompat.equals(getCreatedAt(), message.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), message.getUpdatedAt()) &&
              ObjectsCompat.equals(getConversationId(), message.getConversationId()) &&
              ObjectsCompat.equals(getAuthorId(), message.getAuthorId()) &&
              ObjectsCompat.equals(getAuthor(), message.getAuthor()) &&
              ObjectsCompat.equals(getContent(), message.getContent()) &&
              ObjectsCompat.equals(getConversation(), message.getConversation()) &&
              ObjectsCompat.equals(getIsSent(), message.getIsSent()) &&
              ObjectsCompat.equals(getMembers(), message.getMembers()) &&
              ObjectsCompat.equals(getSotName(), message.getSotName()) &&
              ObjectsCompat.equals(getVersion(), message.getVersion()) &&
              ObjectsCompat.equals(getLastChangedAt(), message.getLastChangedAt()) &&
              ObjectsCompat.equals(getDeleted(), message.getDeleted());
    }
  }
  
  @Override
   public int hashCode() {
    // Builds one string from every field's string form in a fixed order, with null written as
    // "null", and hashes that string. Different messages can collide: authorId "a" with content
    // "bc" and authorId "ab" with content "c" produce the same adjacent text, but equals still
    // tells them apart. Equal messages hash alike as long as each field's toString agrees with its
    // equals.
    return new StringBuilder()
      .append(getDeleted())
      .append(getLastChangedAt())
      .append(getVersion())
      .append(getAuthor())
      .append(getAuthorId())
      .append(getContent())
      .append(getConversation())
      .append(getConversationId())
      .append(getCreatedAt())
      .append(getId())
      .append(getIsSent())
      .append(getMembers())
      .append(getSotName())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  /**
   * Returned as AuthorIdStep so that only authorId can be called first. Each required step returns
   * the next interface, and the chain ends in BuildStep after updatedAt.
   */
  public static AuthorIdStep builder() {
      return new Builder();
  }
  
  /**
   * The arguments follow CopyOfBuilder's own parameter order, which starts with id and the three
   * underscore values and differs from the Builder constructor's order. CopyOfBuilder is an inner
   * class, so it is created against this instance.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(id,
      _version,
      _lastChangedAt,
      _deleted,
      author,
      authorId,
      content,
      conversation,
      conversationId,
      createdAt,
      isSent,
      members,
      sotName,
      updatedAt);
  }
  public interface AuthorIdStep {
    ContentStep authorId(String authorId);
  }
  

  public interface ContentStep {
    ConversationIdStep content(String content);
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
    BuildStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  /**
   * Final stage: every optional setter returns BuildStep, so they can be chained in any order or
   * skipped, and a repeated call overwrites the earlier value.
   */
  public interface BuildStep {
    Message build();
    BuildStep author(User author);
    BuildStep conversation(Conversation conversation);
    BuildStep isSent(Boolean isSent);
    BuildStep members(List<String> members);
    BuildStep sotName(String sotName);
    BuildStep version(Integer version);
    BuildStep lastChangedAt(Temporal.Timestamp lastChangedAt);
    BuildStep deleted(Boolean deleted);
  }
  

  /**
   * One mutable object plays every stage; each setter stores its value and returns this under the
   * next stage's type. Its public no-argument constructor exposes all stages at once, so callers
   * who use it skip the enforced order.
   */
  public static class Builder implements AuthorIdStep, ContentStep, ConversationIdStep, CreatedAtStep, IdStep, UpdatedAtStep, BuildStep {
    private String id;
    private Temporal.DateTime createdAt;
    private Temporal.DateTime updatedAt;
    private String conversationId;
    private String authorId;
    private User author;
    private String content;
    private Conversation conversation;
    private Boolean isSent;
    private List<String> members;
    private String sotName;
    private Integer _version;
    private Temporal.Timestamp _lastChangedAt;
    private Boolean _deleted;
    @Override
     public Message build() {
        
        // Performs no checks of its own and reads the current fields on each call, so the same
        // builder can produce several Messages. Required fields are non-null only if their step
        // setters ran, which the staged interfaces ensure when starting from builder().
        return new Message(
          authorId,
          content,
          conversationId,
          createdAt,
          id,
          updatedAt,
          author,
          conversation,
          isSent,
          members,
          sotName,
          _version,
          _lastChangedAt,
          _deleted);
    }
    
    @Override
     public ContentStep authorId(String authorId) {
        // Throws NullPointerException before the assignment, so a rejected value leaves the
        // builder's earlier authorId in place; the other five required setters follow the same
        // pattern.
        Objects.requireNonNull(authorId);
        this.authorId = authorId;
        return this;
    }
    
    @Override
     public ConversationIdStep content(String content) {
        Objects.requireNonNull(content);
        this.content = content;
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
    
    @Override
     public BuildStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
    
    @Override
    public BuildStep author(User author) {
        // Optional setters accept null, which clears any earlier value, for example one filled in
        // by CopyOfBuilder.
        this.author = author;
        return this;
    }
    
    @Override
    public BuildStep conversation(Conversation conversation) {
        this.conversation = conversation;
        return this;
    }
    
    @Override
    public BuildStep isSent(Boolean isSent) {
        this.isSent = isSent;
        return this;
    }
    
    @Override
    public BuildStep members(List<String> members) {
        this.members = members;
        return this;
    }
    
    @Override
    public BuildStep sotName(String sotName) {
        this.sotName = sotName;
        return this;
    }
    
    @Override
    public BuildStep version(Integer version) {
        // Stores into _version; the parameter drops the underscore, as the getter does.
        this._version = version;
        return this;
    }
    
    @Override
    public BuildStep lastChangedAt(Temporal.Timestamp lastChangedAt) {
        this._lastChangedAt = lastChangedAt;
        return this;
    }
    
    @Override
    public BuildStep deleted(Boolean deleted) {
        this._deleted = deleted;
        return this;
    }
    
    /**
     * @param id id
     * @param createdAt createdAt
     * @param updatedAt updatedAt
     * @param conversationId conversationId
     * @param authorId authorId
     * @param author author
     * @param content content
     * @param conversation conversation
     * @param isSent isSent
     * @param members members
     * @param sotName sotName
     */
    private Builder(String id, Temporal.DateTime createdAt, Temporal.DateTime updatedAt, String conversationId, String authorId, User author, String content, Conversation conversation, Boolean isSent, List<String> members, String sotName, Integer _version, Temporal.Timestamp _lastChangedAt, Boolean _deleted) {
      // Assigns every value without checks. Only CopyOfBuilder calls this constructor, and it
      // validates the required values right after this runs.
      this.id = id;
      this.createdAt = createdAt;
      this.updatedAt = updatedAt;
      this.conversationId = conversationId;
      this.authorId = authorId;
      this.author = author;
      this.content = content;
      this.conversation = conversation;
      this.isSent = isSent;
      this.members = members;
      this.sotName = sotName;
      this._version = _version;
      this._lastChangedAt = _lastChangedAt;
      this._deleted = _deleted;
    }
    
    /**
     * Used by Message.builder(); starts with every field null.
     */
    public Builder() {
      
    }
  }
  
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id,
                          Integer version,
                          Temporal.Timestamp lastChangedAt,
                          Boolean deleted,
                          User author,
                          String authorId,
                          String content,
                          Conversation conversation,
                          String conversationId,
                          Temporal.DateTime createdAt,
                          Boolean isSent,
                          List<String> members,
                          String sotName,
                          Temporal.DateTime updatedAt) {
      super(id, createdAt, updatedAt, conversationId, authorId, author, content, conversation, isSent, members, sotName, version, lastChangedAt, deleted);
      // Java requires the super call first, so these checks run after the values are stored.
      // Copying a Message whose authorId is null, which can happen when it was built from a
      // directly constructed Builder, throws NullPointerException here and no CopyOfBuilder is
      // returned.
      Objects.requireNonNull(authorId);
      Objects.requireNonNull(content);
      Objects.requireNonNull(conversationId);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(updatedAt);
    }
    
    /**
     * Each override narrows the return type to CopyOfBuilder so that chained calls keep the copy's
     * type; the cast holds because the parent setter returns this. id(...) has no such override
     * and still returns UpdatedAtStep.
     */
    @Override
    public CopyOfBuilder authorId(String authorId) {
      return (CopyOfBuilder) super.authorId(authorId);
    }
    
    @Override
    public CopyOfBuilder content(String content) {
      return (CopyOfBuilder) super.content(content);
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
    public CopyOfBuilder updatedAt(Temporal.DateTime updatedAt) {
      return (CopyOfBuilder) super.updatedAt(updatedAt);
    }
    
    @Override
    public CopyOfBuilder author(User author) {
      return (CopyOfBuilder) super.author(author);
    }
    
    @Override
    public CopyOfBuilder conversation(Conversation conversation) {
      return (CopyOfBuilder) super.conversation(conversation);
    }
    
    @Override
    public CopyOfBuilder isSent(Boolean isSent) {
      return (CopyOfBuilder) super.isSent(isSent);
    }
    
    @Override
    public CopyOfBuilder members(List<String> members) {
      return (CopyOfBuilder) super.members(members);
    }
    
    @Override
    public CopyOfBuilder sotName(String sotName) {
      return (CopyOfBuilder) super.sotName(sotName);
    }
    
    @Override
    public CopyOfBuilder version(Integer version) {
      return (CopyOfBuilder) super.version(version);
    }
    
    @Override
    public CopyOfBuilder lastChangedAt(Temporal.Timestamp lastChangedAt) {
      return (CopyOfBuilder) super.lastChangedAt(lastChangedAt);
    }
    
    @Override
    public CopyOfBuilder deleted(Boolean deleted) {
      return (CopyOfBuilder) super.deleted(deleted);
    }
  }
  
}
