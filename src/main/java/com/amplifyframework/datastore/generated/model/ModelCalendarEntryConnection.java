/*
 * Wraps a list of CalendarEntry items and a nextToken string in an immutable object, which Builder
 * creates because the constructor is private. builder() returns a BuildStep at once because
 * neither value is required, and build() accepts nulls for both. copyOfBuilder() fills a
 * CopyOfBuilder with the current pair so that either value can be replaced in a new instance.
 * equals and hashCode both use the two values.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelCalendarEntryConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelCalendarEntryConnection {
  private final List<CalendarEntry> items;
  private final String nextToken;
  /**
   * Stores the list reference as given; getItems returns that same list with no copy made.
   */
  private ModelCalendarEntryConnection(List<CalendarEntry> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<CalendarEntry> getItems() {
    return items;
  }
  
  public String getNextToken() {
    return nextToken;
  }
  
  @Override
   public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if(obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      ModelCalendarEntryConnection modelCalendarEntryConnection = (ModelCalendarEntryConnection) obj;
      return ObjectsCompat.equals(getItems(), modelCalendarEntryConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelCalendarEntryConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // Hashes the list's string form followed by the token, with null written as "null"; an empty
    // list and no token hash the string "[]null".
    return new StringBuilder()
      .append(getItems())
      .append(getNextToken())
      .toString()
      .hashCode();
  }
  
  public static BuildStep builder() {
      return new Builder();
  }
  
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(items,
      nextToken);
  }
  public interface BuildStep {
    ModelCalendarEntryConnection build();
    BuildStep items(List<CalendarEntry> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<CalendarEntry> items;
    private String nextToken;
    @Override
     public ModelCalendarEntryConnection build() {
        
        return new ModelCalendarEntryConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<CalendarEntry> items) {
        this.items = items;
        return this;
    }
    
    @Override
     public BuildStep nextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
    }
    
    /**
     * @param items items
     * @param nextToken nextToken
     */
    private Builder(List<CalendarEntry> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    public Builder() {
      
    }
  }
  
  /**
   * This is an inner class, not a static one, so an instance exists only when tied to a
   * ModelCalendarEntryConnection through copyOfBuilder(). Its overrides only narrow the return
   * type to CopyOfBuilder.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<CalendarEntry> items, String nextToken) {
      super(items, nextToken);
    }
    
    @Override
    public CopyOfBuilder items(List<CalendarEntry> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
