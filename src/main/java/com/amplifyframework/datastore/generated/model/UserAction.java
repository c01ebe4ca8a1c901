/*
 * Holds one immutable user action record and the staged builders that create and copy it. The
 * builder's interfaces force ten null-checked values in a fixed order: actionType, createdAt, id,
 * param, sotName, startTime, topic, updatedAt, user, userId. After that, BuildStep allows the
 * optional countryCode, duration, endTime, source and userType, which may be null, and then
 * build(). The record keeps both a whole User object and a separate userId string; nothing here
 * ties one to the other. copyOfBuilder reopens every field for change, and equals and hashCode
 * cover all fifteen fields, including the nested User.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/**
 * Every field is final and the only constructor is private, so values come from Builder.build() or
 * from a copy made through copyOfBuilder.
 */
public final class UserAction {
  public UserActionType getActionType() {
    return actionType;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public Temporal.DateTime getCreatedAt() {
    return createdAt;
  }

  /**
   * Nullable Integer: set only through the optional duration setter, which stores any value,
   * including null or a negative number, unchanged.
   */
  public Integer getDuration() {
    return duration;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getId() {
    return id;
  }

  public String getParam() {
    return param;
  }

  public String getSotName() {
    return sotName;
  }

  public String getSource() {
    return source;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getTopic() {
    return topic;
  }

  public Temporal.DateTime getUpdatedAt() {
    return updatedAt;
  }

  /**
   * Returns the full User object captured at build time. Its own fields are final, so later
   * changes to a user mean building a new UserAction.
   */
  public User getUser() {
    return user;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserType() {
    return userType;
  }

  private final UserActionType actionType;

  private final String countryCode;

  private final Temporal.DateTime createdAt;

  private final Integer duration;

  private final String endTime;

  private final String id;

  private final String param;

  private final String sotName;

  private final String source;

  private final String startTime;

  private final String topic;

  private final Temporal.DateTime updatedAt;

  /**
   * Required by the step chain and stored alongside userId. The builder never compares this
   * object's id with userId.
   */
  private final User user;

  private final String userId;

  private final String userType;

  /**
   * Stores the arguments exactly as given, with no checks. The null rules live in the builder
   * setters and in the CopyOfBuilder constructor.
   */
  private UserAction(UserActionType actionType,
      String countryCode,
      Temporal.DateTime createdAt,
      Integer duration,
      String endTime,
      String id,
      String param,
      String sotName,
      String source,
      String startTime,
      String topic,
      Temporal.DateTime updatedAt,
      User user,
      String userId,
      String userType) {
    this.actionType = actionType;
    this.countryCode = countryCode;
    this.createdAt = createdAt;
    this.duration = duration;
    this.endTime = endTime;
    this.id = id;
    this.param = param;
    this.sotName = sotName;
    this.source = source;
    this.startTime = startTime;
    this.topic = topic;
    this.updatedAt = updatedAt;
    this.user = user;
    this.userId = userId;
    this.userType = userType;
  }

  /**
   * Returns true only for another UserAction of exactly this runtime class whose fifteen fields
   * all match. The user field is compared through User.equals. Two actions with the same userId
   * but embedded users that differ in any field, such as name, are therefore not equal.
   */
  @Override
   public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if(obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      UserAction userAction = (UserAction) obj;
      return ObjectsCompat.equals(getActionType(), userAction.getActionType()) &&
              ObjectsCompat.equals(getCountryCode(), userAction.getCountryCode()) &&
              ObjectsCompat.equals(getCreatedAt(), userAction.getCreatedAt()) &&
              ObjectsCompat.equals(getDuration(), userAction.getDuration()) &&
              ObjectsCompat.equals(getEndTime(), userAction.getEndTime()) &&
              ObjectsCompat.equals(getId(), userAction.getId()) &&
              ObjectsCompat.equals(getParam(), userAction.getParam()) &&
              ObjectsCompat.equals(getSotName(), userAction.getSotName()) &&
              ObjectsCompat.equals(getSource(), userAction.getSource()) &&
              ObjectsCompat.equals(getStartTime(), userAction.getStartTime()) &&
              ObjectsCompat.equals(getTopic(), userAction.getTopic()) &&
              ObjectsCompat.equals(getUpdatedAt(), userAction.getUpdatedAt()) &&
              ObjectsCompat.equals(getUser(), userAction.getUser()) &&
              ObjectsCompat.equals(getUserId(), userAction.getUserId()) &&
              ObjectsCompat.equals(getUserType(), userAction.getUserType());
      }
  }

  /**
   * Builds one string from the fifteen fields in a fixed order and hashes it. Null becomes the
   * text "null", and a duration of 90 becomes "90". User inherits Object.toString, so getUser()
   * contributes the class name, "@" and the hex of User.hashCode(). The embedded user's field
   * values therefore still feed into this hash.
   */
  @Override
   public int hashCode() {
    return new StringBuilder()
      .append(getActionType())
      .append(getCountryCode())
      .append(getCreatedAt())
      .append(getDuration())
      .append(getEndTime())
      .append(getId())
      .append(getParam())
      .append(getSotName())
      .append(getSource())
      .append(getStartTime())
      .append(getTopic())
      .append(getUpdatedAt())
      .append(getUser())
      .append(getUserId())
      .append(getUserType())
      .toString()
      .hashCode();
  }

  /**
   * Starts a fresh Builder typed as its first step, so actionType must be called first.
   */
  public static ActionTypeStep builder() {
      return new Builder();
  }
  
  /**
   * Copies all fifteen current values, including null optional ones, into a CopyOfBuilder. Because
   * that class is an inner class, the builder also keeps a reference to this UserAction.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(actionType,
      countryCode,
      createdAt,
      duration,
      endTime,
      id,
      param,
      sotName,
      source,
      startTime,
      topic,
      updatedAt,
      user,
      userId,
      userType);
  }
  /**
   * First of ten required steps. Each returns the next interface, so skipping or reordering a
   * required value fails at compile time.
   */
  public interface ActionTypeStep {
    CreatedAtStep actionType(UserActionType actionType);
  }
  

  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    ParamStep id(String id);
  }
  

  public interface ParamStep {
    SotNameStep param(String param);
  }
  

  public interface SotNameStep {
    StartTimeStep sotName(String sotName);
  }
  

  public interface StartTimeStep {
    TopicStep startTime(String startTime);
  }
  

  public interface TopicStep {
    UpdatedAtStep topic(String topic);
  }
  

  public interface UpdatedAtStep {
    UserStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  /**
   * Takes the whole User object. The following step then takes a userId string separately.
   */
  public interface UserStep {
    UserIdStep user(User user);
  }
  

  public interface UserIdStep {
    BuildStep userId(String userId);
  }
  

  /**
   * Reached only after userId. Its optional setters return BuildStep again, so they can be called
   * in any order, repeated or skipped before build().
   */
  public interface BuildStep {
    UserAction build();
    BuildStep countryCode(String countryCode);
    BuildStep duration(Integer duration);
    BuildStep endTime(String endTime);
    BuildStep source(String source);
    BuildStep userType(String userType);
  }
  

  /**
   * A single mutable object implements all eleven step interfaces, and each setter returns this.
   * The interfaces only limit which methods a caller can see at each point.
   */
  public static class Builder implements ActionTypeStep, CreatedAtStep, IdStep, ParamStep, SotNameStep, StartTimeStep, TopicStep, UpdatedAtStep, UserStep, UserIdStep, BuildStep {
    private UserActionType actionType;
    private Temporal.DateTime createdAt;
    private String id;
    private String param;
    private String sotName;
    private String startTime;
    private String topic;
    private Temporal.DateTime updatedAt;
    private User user;
    private String userId;
    private String countryCode;
    private Integer duration;
    private String endTime;
    private String source;
    private String userType;
    /**
     * Leaves every field null. Required values are enforced by the step setters, not by this
     * constructor.
     */
    public Builder() {
      
    }
    
    /**
     * Called only by CopyOfBuilder, so it can start from an existing UserAction's values.
     */
    private Builder(UserActionType actionType, String countryCode, Temporal.DateTime createdAt, Integer duration, String endTime, String id, String param, String sotName, String source, String startTime, String topic, Temporal.DateTime updatedAt, User user, String userId, String userType) {
      this.actionType = actionType;
      this.countryCode = countryCode;
      this.createdAt = createdAt;
      this.duration = duration;
      this.endTime = endTime;
      this.id = id;
      this.param = param;
      this.sotName = sotName;
      this.source = source;
      this.startTime = startTime;
      this.topic = topic;
      this.updatedAt = updatedAt;
      this.user = user;
      this.userId = userId;
      this.userType = userType;
    }
    
    /**
     * Hands the current values to the private constructor without checking them. Repeated calls
     * give separate UserAction objects.
     */
    @Override
     public UserAction build() {
        
        return new UserAction(
          actionType,
          countryCode,
          createdAt,
          duration,
          endTime,
          id,
          param,
          sotName,
          source,
          startTime,
          topic,
          updatedAt,
          user,
          userId,
          userType);
    }
    
    @Override
     public CreatedAtStep actionType(UserActionType actionType) {
        // Throws NullPointerException before assigning, so a rejected value never replaces the
        // field.
        Objects.requireNonNull(actionType);
        this.actionType = actionType;
        return this;
    }
    
    /**
     * Optional: null is stored as is.
     */
    @Override
     public BuildStep countryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public BuildStep duration(Integer duration) {
        this.duration = duration;
        return this;
    }
    
    @Override
     public BuildStep endTime(String endTime) {
        this.endTime = endTime;
        return this;
    }
    
    @Override
     public ParamStep id(String id) {
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public SotNameStep param(String param) {
        Objects.requireNonNull(param);
        this.param = param;
        return this;
    }
    
    @Override
     public StartTimeStep sotName(String sotName) {
        Objects.requireNonNull(sotName);
        this.sotName = sotName;
        return this;
    }
    
    @Override
     public BuildStep source(String source) {
        this.source = source;
        return this;
    }
    
    @Override
     public TopicStep startTime(String startTime) {
        Objects.requireNonNull(startTime);
        this.startTime = startTime;
        return this;
    }
    
    @Override
     public UpdatedAtStep topic(String topic) {
        Objects.requireNonNull(topic);
        this.topic = topic;
        return this;
    }
    
    @Override
     public UserStep updatedAt(Temporal.DateTime updatedAt) {
        Objects.requireNonNull(updatedAt);
        this.updatedAt = updatedAt;
        return this;
    }
    
    /**
     * Rejects a null User, but stores a non-null one without looking at its contents.
     */
    @Override
     public UserIdStep user(User user) {
        Objects.requireNonNull(user);
        this.user = user;
        return this;
    }
    
    /**
     * Last required step: returning BuildStep unlocks the optional setters and build().
     */
    @Override
     public BuildStep userId(String userId) {
        Objects.requireNonNull(userId);
        this.userId = userId;
        return this;
    }
    
    @Override
     public BuildStep userType(String userType) {
        this.userType = userType;
        return this;
    }
  }
  

  /**
   * A non-static inner subclass, so instances exist only through an existing UserAction's
   * copyOfBuilder.
   */
  public final class CopyOfBuilder extends Builder {
    /**
     * After super() copies the values, checks the ten required ones. A record with any of them
     * null makes copyOfBuilder throw NullPointerException, while the five optional fields may
     * still be null.
     */
    private CopyOfBuilder(UserActionType actionType, String countryCode, Temporal.DateTime createdAt, Integer duration, String endTime, String id, String param, String sotName, String source, String startTime, String topic, Temporal.DateTime updatedAt, User user, String userId, String userType) {
      super(actionType, countryCode, createdAt, duration, endTime, id, param, sotName, source, startTime, topic, updatedAt, user, userId, userType);
      Objects.requireNonNull(actionType);
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(param);
      Objects.requireNonNull(sotName);
      Objects.requireNonNull(startTime);
      Objects.requireNonNull(topic);
      Objects.requireNonNull(updatedAt);
      Objects.requireNonNull(user);
      Objects.requireNonNull(userId);
    }
    
    /**
     * The cast holds because every Builder setter returns this, which here is the CopyOfBuilder.
     * The narrower return type keeps every setter available in any order.
     */
    @Override
     public CopyOfBuilder actionType(UserActionType actionType) {
      return (CopyOfBuilder) super.actionType(actionType);
    }
    
    @Override
     public CopyOfBuilder countryCode(String countryCode) {
      return (CopyOfBuilder) super.countryCode(countryCode);
    }
    
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
      return (CopyOfBuilder) super.createdAt(createdAt);
    }
    
    @Override
     public CopyOfBuilder duration(Integer duration) {
      return (CopyOfBuilder) super.duration(duration);
    }
    
    @Override
     public CopyOfBuilder endTime(String endTime) {
      return (CopyOfBuilder) super.endTime(endTime);
    }
    
    @Override
     public CopyOfBuilder id(String id) {
      return (CopyOfBuilder) super.id(id);
    }
    
    @Override
     public CopyOfBuilder param(String param) {
      return (CopyOfBuilder) super.param(param);
    }
    
    @Override
     public CopyOfBuilder sotName(String sotName) {
      return (CopyOfBuilder) super.sotName(sotName);
    }
    
    @Override
     public CopyOfBuilder source(String source) {
      return (CopyOfBuilder) super.source(source);
    }
    
    @Override
     public CopyOfBuilder startTime(String startTime) {
      return (CopyOfBuilder) super.startTime(startTime);
    }
    
    @Override
     public CopyOfBuilder topic(String topic) {
      return (CopyOfBuilder) super.topic(topic);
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
     public CopyOfBuilder userType(String userType) {
      return (CopyOfBuilder) super.userType(userType);
    }
  }
  
}
