/*
 * Holds one page of UserBusyTime items together with a nextToken string. A builder sets either
 * field in any order and does no null checks. copyOfBuilder seeds a builder with the current two
 * values, so a changed copy can be built while this instance stays as it is. equals and hashCode
 * both read the same two fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the UserBusyTimes type in your schema. */
public final class UserBusyTimes {
  /**
   * Stored as the builder passed it; null is accepted and kept.
   */
  private final List<UserBusyTime> items;
  private final String nextToken;
  private UserBusyTimes(List<UserBusyTime> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<UserBusyTime> getItems() {
      return items;
  }
  
  public String getNextToken() {
      return nextToken;
  }
  
  public static BuildStep builder() {
      return new Builder();
  }
  
  /**
   * Starts a builder from this instance's fields; calling build() on it with no changes gives an
   * object equal to this one under equals.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(items,
      nextToken);
  }
  public interface BuildStep {
    UserBusyTimes build();
    BuildStep items(List<UserBusyTime> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<UserBusyTime> items;
    private String nextToken;
    public Builder() {
      
    }
    
    private Builder(List<UserBusyTime> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    @Override
     public UserBusyTimes build() {
        
        return new UserBusyTimes(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<UserBusyTime> items) {
        this.items = items;
        return this;
    }
    
    @Override
     public BuildStep nextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
    }
  }
  

  /**
   * A non-static inner class with a private constructor, so it is reached only through
   * copyOfBuilder; its overrides narrow the return type so chained calls stay typed as
   * CopyOfBuilder.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<UserBusyTime> items, String nextToken) {
      super(items, nextToken);
    }
    
      @Override
      public CopyOfBuilder items(List<UserBusyTime> items) {
        return (CopyOfBuilder) super.items(items);
      }
      
      @Override
      public CopyOfBuilder nextToken(String nextToken) {
        return (CopyOfBuilder) super.nextToken(nextToken);
      }
    }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
        UserBusyTimes userBusyTimes = (UserBusyTimes) obj;
        return ObjectsCompat.equals(getItems(), userBusyTimes.getItems()) &&
                ObjectsCompat.equals(getNextToken(), userBusyTimes.getNextToken());
      }
  }
  
  @Override
   public int hashCode() {
    // Hashes the concatenated string forms of both fields; a null field appends the text null, so
    // null items with nextToken abc hash the string nullabc.
    return new StringBuilder()
      .append(getItems())
      .append(getNextToken())
      .toString()
      .hashCode();
  }
  
}
