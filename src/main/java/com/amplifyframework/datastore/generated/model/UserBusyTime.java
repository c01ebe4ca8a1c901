/*
 * Holds an immutable record of a userId with start and end timestamps, plus the staged builders
 * that create and copy it. The builder requires end, then start, then userId, each null-checked,
 * before build() becomes reachable. There are no optional fields. copyOfBuilder carries all three
 * values over and lets any of them be replaced in any order. equals and hashCode compare and hash
 * all three fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;

public final class UserBusyTime {
  public Temporal.DateTime getEnd() {
    return end;
  }

  public Temporal.DateTime getStart() {
    return start;
  }

  public String getUserId() {
    return userId;
  }

  private final Temporal.DateTime end;

  private final Temporal.DateTime start;

  private final String userId;

  private UserBusyTime(Temporal.DateTime end,
      Temporal.DateTime start,
      String userId) {
    this.end = end;
    this.start = start;
    this.userId = userId;
  }

  @Override
   public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if(obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      UserBusyTime userBusyTime = (UserBusyTime) obj;
      // Returns true only for another object of exactly this class whose end, start and userId all
      // match, with ObjectsCompat.equals also treating two nulls as equal.
      return ObjectsCompat.equals(getEnd(), userBusyTime.getEnd()) &&
              ObjectsCompat.equals(getStart(), userBusyTime.getStart()) &&
              ObjectsCompat.equals(getUserId(), userBusyTime.getUserId());
      }
  }

  @Override
   public int hashCode() {
    // Hashes the concatenated text of end, start and userId, in that order. Reordering the appends
    // changes every result.
    return new StringBuilder()
      .append(getEnd())
      .append(getStart())
      .append(getUserId())
      .toString()
      .hashCode();
  }

  public static EndStep builder() {
      return new Builder();
  }
  
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(end,
      start,
      userId);
  }
  /**
   * In the chain, end comes before start. No comparison between the two timestamps is made
   * anywhere in this class.
   */
  public interface EndStep {
    StartStep end(Temporal.DateTime end);
  }
  

  public interface StartStep {
    UserIdStep start(Temporal.DateTime start);
  }
  

  public interface UserIdStep {
    BuildStep userId(String userId);
  }
  

  public interface BuildStep {
    UserBusyTime build();
  }
  

  /**
   * A single mutable object implements every step, and each setter returns this.
   */
  public static class Builder implements EndStep, StartStep, UserIdStep, BuildStep {
    private Temporal.DateTime end;
    private Temporal.DateTime start;
    private String userId;
    public Builder() {
      
    }
    
    private Builder(Temporal.DateTime end, Temporal.DateTime start, String userId) {
      this.end = end;
      this.start = start;
      this.userId = userId;
    }
    
    @Override
     public UserBusyTime build() {
        
        return new UserBusyTime(
          end,
          start,
          userId);
    }
    
    @Override
     public StartStep end(Temporal.DateTime end) {
        Objects.requireNonNull(end);
        this.end = end;
        return this;
    }
    
    @Override
     public UserIdStep start(Temporal.DateTime start) {
        Objects.requireNonNull(start);
        this.start = start;
        return this;
    }
    
    @Override
     public BuildStep userId(String userId) {
        Objects.requireNonNull(userId);
        this.userId = userId;
        return this;
    }
  }
  

  public final class CopyOfBuilder extends Builder {
    /**
     * super() copies the values first, then all three are checked. copyOfBuilder throws
     * NullPointerException for an instance with any null field.
     */
    private CopyOfBuilder(Temporal.DateTime end, Temporal.DateTime start, String userId) {
      super(end, start, userId);
      Objects.requireNonNull(end);
      Objects.requireNonNull(start);
      Objects.requireNonNull(userId);
    }
    
    /**
     * The cast holds because the parent setter returns this, which is the CopyOfBuilder itself.
     */
    @Override
     public CopyOfBuilder end(Temporal.DateTime end) {
      return (CopyOfBuilder) super.end(end);
    }
    
    @Override
     public CopyOfBuilder start(Temporal.DateTime start) {
      return (CopyOfBuilder) super.start(start);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
  }
  
}
