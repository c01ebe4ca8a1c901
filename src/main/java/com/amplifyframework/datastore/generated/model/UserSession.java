/*
 * Holds one user session record in seventeen final fields, set once by a private constructor and
 * created only through a step builder. builder() hands out a Builder typed as CreatedAtStep, so
 * callers must give the ten required values in a fixed order: createdAt, id, location,
 * locationLevel1, queryHelper, sotName, topic, updatedAt, user, userId. Each of these is
 * null-checked when set, and only then does BuildStep expose the seven optional setters and
 * build(). copyOfBuilder() seeds a CopyOfBuilder with every current value, so single fields can be
 * changed in any order and a new instance built. equals and hashCode both read all seventeen
 * fields through the getters.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

/** This is an auto generated class representing the UserSession type in your schema. */
public final class UserSession {
  /**
   * Never reassigned after construction. Through the builder steps, the ten required fields are
   * non-null. countryCode, locationLevel2, locationLevel3, source, time, ttl and userType may stay
   * null.
   */
  private final String id;
  private final String sotName;
  private final String topic;
  private final String countryCode;
  private final Temporal.DateTime createdAt;
  private final String location;
  private final String locationLevel1;
  private final String locationLevel2;
  private final String locationLevel3;
  private final String queryHelper;
  private final String source;
  private final String time;
  /**
   * Boxed Integer, so an unset ttl is null rather than 0.
   */
  private final Integer ttl;
  private final Temporal.DateTime updatedAt;
  private final String userId;
  private final User user;
  private final String userType;
  
  /**
   * Parameters run in alphabetical order, not field order. Builder.build and copyOfBuilder pass
   * them positionally, so swapping two String arguments would still compile while storing values
   * in the wrong fields.
   */
  private UserSession(String countryCode, Temporal.DateTime createdAt, String id, String location, String locationLevel1, String locationLevel2, String locationLevel3, String queryHelper, String sotName, String source, String time, String topic, Integer ttl, Temporal.DateTime updatedAt, User user, String userId, String userType) {
    this.countryCode = countryCode;
    this.createdAt = createdAt;
    this.id = id;
    this.location = location;
    this.locationLevel1 = locationLevel1;
    this.locationLevel2 = locationLevel2;
    this.locationLevel3 = locationLevel3;
    this.queryHelper = queryHelper;
    this.sotName = sotName;
    this.source = source;
    this.time = time;
    this.topic = topic;
    this.ttl = ttl;
    this.updatedAt = updatedAt;
    this.user = user;
    this.userId = userId;
    this.userType = userType;
  }
  
  /**
   * Create a Builder instance.
   */
  public static CreatedAtStep builder() {
      // The result is typed as CreatedAtStep, so createdAt is the only call the compiler allows
      // first. Each step's return type then opens exactly the next one.
      return new Builder();
  }
  
  /**
   * Arguments must follow CopyOfBuilder's alphabetical parameter order. Its constructor re-checks
   * the ten required values, so copying an instance that holds a null in one of them throws
   * NullPointerException here.
   */
  public CopyOfBuilder copyOfBuilder() {
      return new CopyOfBuilder(countryCode,
        createdAt,
        id,
        location,
        locationLevel1,
        locationLevel2,
        locationLevel3,
        queryHelper,
        sotName,
        source,
        time,
        topic,
        ttl,
        updatedAt,
        user,
        userId,
        userType);
  }
  
  @Override
   public boolean equals(Object obj) {
      // Identity shortcut: an instance equals itself without comparing fields.
      if (this == obj) {
        return true;
      }
      // Exact class match rather than instanceof. Null and any other type give false.
      if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      UserSession userSession = (UserSession) obj;
      // ObjectsCompat.equals is null-safe: two null fields count as equal, one null and one
      // non-null as different. The first mismatch stops the chain.
      return ObjectsCompat.equals(getCountryCode(), userSession.getCountryCode()) &&
              ObjectsCompat.equals(getCreatedAt(), userSession.getCreatedAt()) &&
              ObjectsCompat.equals(getId(), userSession.getId()) &&
              ObjectsCompat.equals(getLocation(), userSession.getLocation()) &&
              ObjectsCompat.equals(getLocationLevel1(), userSession.getLocationLevel1()) &&
              ObjectsCompat.equals(getLocationLevel2(), userSession.getLocationLevel2()) &&
              ObjectsCompat.equals(getLocationLevel3(), userSession.getLocationLevel3()) &&
              ObjectsCompat.equals(getQueryHelper(), userSession.getQueryHelper()) &&
              ObjectsCompat.equals(getSotName(), userSession.getSotName()) &&
              ObjectsCompat.equals(getSource(), userSession.getSource()) &&
              ObjectsCompat.equals(getTime(), userSession.getTime()) &&
              ObjectsCompat.equals(getTopic(), userSession.getTopic()) &&
              ObjectsCompat.equals(getTtl(), userSession.getTtl()) &&
              ObjectsCompat.equals(getUpdatedAt(), userSession.getUpdatedAt()) &&
              ObjectsCompat.equals(getUser(), userSession.getUser()) &&
              ObjectsCompat.equals(getUserId(), userSession.getUserId()) &&
              ObjectsCompat.equals(getUserType(), userSession.getUserType());
      }
   }
   
   @Override
   public int hashCode() {
      // Hashes the concatenation of all seventeen values. A null appends the text "null".
      // Different splits can concatenate alike, for example location "ab" with locationLevel1 "c"
      // versus "a" with "bc"; these hashes collide while equals still tells the objects apart. The
      // string is rebuilt on every call.
      return new StringBuilder()
        .append(getCountryCode())
        .append(getCreatedAt())
        .append(getId())
        .append(getLocation())
        .append(getLocationLevel1())
        .append(getLocationLevel2())
        .append(getLocationLevel3())
        .append(getQueryHelper())
        .append(getSotName())
        .append(getSource())
        .append(getTime())
        .append(getTopic())
        .append(getTtl())
        .append(getUpdatedAt())
        .append(getUser())
        .append(getUserId())
        .append(getUserType())
      .toString()
      .hashCode();
   }
   
   /**
    * Getters return the stored references directly. equals and hashCode call them rather than
    * reading fields.
    */
   public String getCountryCode() {
      return countryCode;
   }
   
   public Temporal.DateTime getCreatedAt() {
      return createdAt;
   }
   
   public String getId() {
      return id;
   }
   
   public String getLocation() {
      return location;
   }
   
   public String getLocationLevel1() {
      return locationLevel1;
   }
   
   public String getLocationLevel2() {
      return locationLevel2;
   }
   
   public String getLocationLevel3() {
      return locationLevel3;
   }
   
   public String getQueryHelper() {
      return queryHelper;
   }
   
   public String getSotName() {
      return sotName;
   }
   
   public String getSource() {
      return source;
   }
   
   public String getTime() {
      return time;
   }
   
   public String getTopic() {
      return topic;
   }
   
   /**
    * May return null, so unboxing into an int without a check throws NullPointerException.
    */
   public Integer getTtl() {
      return ttl;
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
   
   public String getUserType() {
      return userType;
   }
   
  /**
   * Each step interface declares one required setter whose return type is the next step. Skipping
   * or reordering a required value therefore fails at compile time.
   */
  public interface CreatedAtStep {
    IdStep createdAt(Temporal.DateTime createdAt);
  }
  

  public interface IdStep {
    LocationStep id(String id);
  }
  

  public interface LocationStep {
    LocationLevel1Step location(String location);
  }
  

  public interface LocationLevel1Step {
    QueryHelperStep locationLevel1(String locationLevel1);
  }
  

  public interface QueryHelperStep {
    SotNameStep queryHelper(String queryHelper);
  }
  

  public interface SotNameStep {
    TopicStep sotName(String sotName);
  }
  

  public interface TopicStep {
    UpdatedAtStep topic(String topic);
  }
  

  public interface UpdatedAtStep {
    UserStep updatedAt(Temporal.DateTime updatedAt);
  }
  

  public interface UserStep {
    UserIdStep user(User user);
  }
  

  /**
   * Last required step. Its setter returns BuildStep, the first point where build() becomes
   * callable.
   */
  public interface UserIdStep {
    BuildStep userId(String userId);
  }
  

  /**
   * Optional setters all return BuildStep, so they can be called in any order, any number of
   * times, or not at all. A repeated call overwrites the earlier value.
   */
  public interface BuildStep {
    UserSession build();
    BuildStep countryCode(String countryCode);
    BuildStep locationLevel2(String locationLevel2);
    BuildStep locationLevel3(String locationLevel3);
    BuildStep source(String source);
    BuildStep time(String time);
    BuildStep ttl(Integer ttl);
    BuildStep userType(String userType);
  }
  

  /**
   * A single mutable object implements every step and returns this from each setter, so the whole
   * chain writes into one instance. Calling build twice yields two UserSession objects. Setters
   * called between the two builds change only the later one.
   */
  public static class Builder implements CreatedAtStep, IdStep, LocationStep, LocationLevel1Step, QueryHelperStep, SotNameStep, TopicStep, UpdatedAtStep, UserStep, UserIdStep, BuildStep {
    private String id;
    private String location;
    private String locationLevel1;
    private String queryHelper;
    private String sotName;
    private String topic;
    private Temporal.DateTime updatedAt;
    private User user;
    private String userId;
    private Temporal.DateTime createdAt;
    private String countryCode;
    private String locationLevel2;
    private String locationLevel3;
    private String source;
    private String time;
    private Integer ttl;
    private String userType;
    /**
     * Leaves every field null. Only the step interfaces force the required values before build.
     */
    public Builder() {
      
    }
    
    /**
     * Does no null checks itself; CopyOfBuilder performs them after this runs.
     */
    private Builder(String countryCode, Temporal.DateTime createdAt, String id, String location, String locationLevel1, String locationLevel2, String locationLevel3, String queryHelper, String sotName, String source, String time, String topic, Integer ttl, Temporal.DateTime updatedAt, User user, String userId, String userType) {
      this.countryCode = countryCode;
      this.createdAt = createdAt;
      this.id = id;
      this.location = location;
      this.locationLevel1 = locationLevel1;
      this.locationLevel2 = locationLevel2;
      this.locationLevel3 = locationLevel3;
      this.queryHelper = queryHelper;
      this.sotName = sotName;
      this.source = source;
      this.time = time;
      this.topic = topic;
      this.ttl = ttl;
      this.updatedAt = updatedAt;
      this.user = user;
      this.userId = userId;
      this.userType = userType;
    }
    
    @Override
     public UserSession build() {
        
        // Adds no checks of its own and relies on the step setters for required values. Argument
        // order must match the UserSession constructor exactly.
        return new UserSession(
          countryCode,
          createdAt,
          id,
          location,
          locationLevel1,
          locationLevel2,
          locationLevel3,
          queryHelper,
          sotName,
          source,
          time,
          topic,
          ttl,
          updatedAt,
          user,
          userId,
          userType);
    }
    
    @Override
     public BuildStep countryCode(String countryCode) {
        // Optional setters accept null, which clears a previously set value.
        this.countryCode = countryCode;
        return this;
    }
    
    @Override
     public IdStep createdAt(Temporal.DateTime createdAt) {
        // Throws NullPointerException at this step rather than later at build, so the failing call
        // points to the missing field.
        Objects.requireNonNull(createdAt);
        this.createdAt = createdAt;
        return this;
    }
    
    @Override
     public LocationStep id(String id) {
        // Same rule for id: a null throws here instead of reaching build.
        Objects.requireNonNull(id);
        this.id = id;
        return this;
    }
    
    @Override
     public LocationLevel1Step location(String location) {
        Objects.requireNonNull(location);
        this.location = location;
        return this;
    }
    
    @Override
     public QueryHelperStep locationLevel1(String locationLevel1) {
        Objects.requireNonNull(locationLevel1);
        this.locationLevel1 = locationLevel1;
        return this;
    }
    
    @Override
     public BuildStep locationLevel2(String locationLevel2) {
        this.locationLevel2 = locationLevel2;
        return this;
    }
    
    @Override
     public BuildStep locationLevel3(String locationLevel3) {
        this.locationLevel3 = locationLevel3;
        return this;
    }
    
    @Override
     public SotNameStep queryHelper(String queryHelper) {
        // Same check as the other required steps. The value is stored only after it passes.
        Objects.requireNonNull(queryHelper);
        this.queryHelper = queryHelper;
        return this;
    }
    
    @Override
     public TopicStep sotName(String sotName) {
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
     public BuildStep time(String time) {
        this.time = time;
        return this;
    }
    
    @Override
     public UpdatedAtStep topic(String topic) {
        Objects.requireNonNull(topic);
        this.topic = topic;
        return this;
    }
    
    @Override
     public BuildStep ttl(Integer ttl) {
        // No range check: zero, negative and null are all stored as given.
        this.ttl = ttl;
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
        // Checks only the reference; the User object is stored as passed, not copied.
        Objects.requireNonNull(user);
        this.user = user;
        return this;
    }
    
    @Override
     public BuildStep userId(String userId) {
        // Completes the required chain, so the returned BuildStep can call build() immediately.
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
   * Non-static inner class, so it needs an enclosing UserSession. It is created only through
   * copyOfBuilder, which copies every value from that instance.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String countryCode, Temporal.DateTime createdAt, String id, String location, String locationLevel1, String locationLevel2, String locationLevel3, String queryHelper, String sotName, String source, String time, String topic, Integer ttl, Temporal.DateTime updatedAt, User user, String userId, String userType) {
      super(countryCode, createdAt, id, location, locationLevel1, locationLevel2, locationLevel3, queryHelper, sotName, source, time, topic, ttl, updatedAt, user, userId, userType);
      // Runs after the values are stored, so a null in any of these ten throws
      // NullPointerException and the copy builder is never returned.
      Objects.requireNonNull(createdAt);
      Objects.requireNonNull(id);
      Objects.requireNonNull(location);
      Objects.requireNonNull(locationLevel1);
      Objects.requireNonNull(queryHelper);
      Objects.requireNonNull(sotName);
      Objects.requireNonNull(topic);
      Objects.requireNonNull(updatedAt);
      Objects.requireNonNull(user);
      Objects.requireNonNull(userId);
    }
    
    @Override
     public CopyOfBuilder countryCode(String countryCode) {
      // Builder's setter returns this, which is this CopyOfBuilder, so the cast always succeeds.
      // Narrowing the return type lets any setter follow any other and build() be called at any
      // point.
      return (CopyOfBuilder) super.countryCode(countryCode);
    }
    
    @Override
     public CopyOfBuilder createdAt(Temporal.DateTime createdAt) {
      // Still passes through Builder's null check, so clearing a required field on a copy throws
      // instead of producing an instance with a null.
      return (CopyOfBuilder) super.createdAt(createdAt);
    }
    
    @Override
     public CopyOfBuilder id(String id) {
      return (CopyOfBuilder) super.id(id);
    }
    
    @Override
     public CopyOfBuilder location(String location) {
      return (CopyOfBuilder) super.location(location);
    }
    
    @Override
     public CopyOfBuilder locationLevel1(String locationLevel1) {
      return (CopyOfBuilder) super.locationLevel1(locationLevel1);
    }
    
    @Override
     public CopyOfBuilder locationLevel2(String locationLevel2) {
      // Optional on the copy as well: passing null clears the copied value.
      return (CopyOfBuilder) super.locationLevel2(locationLevel2);
    }
    
    @Override
     public CopyOfBuilder locationLevel3(String locationLevel3) {
      return (CopyOfBuilder) super.locationLevel3(locationLevel3);
    }
    
    @Override
     public CopyOfBuilder queryHelper(String queryHelper) {
      return (CopyOfBuilder) super.queryHelper(queryHelper);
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
     public CopyOfBuilder time(String time) {
      return (CopyOfBuilder) super.time(time);
    }
    
    @Override
     public CopyOfBuilder topic(String topic) {
      return (CopyOfBuilder) super.topic(topic);
    }
    
    @Override
     public CopyOfBuilder ttl(Integer ttl) {
      return (CopyOfBuilder) super.ttl(ttl);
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
      // Last override. Every setter of Builder now returns CopyOfBuilder, so no call in a copy
      // chain falls back to the step ordering.
      return (CopyOfBuilder) super.userType(userType);
    }
  }
  
}
