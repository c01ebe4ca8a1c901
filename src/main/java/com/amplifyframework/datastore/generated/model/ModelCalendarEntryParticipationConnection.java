/*
 * Pairs a list of CalendarEntryParticipation items with a nextToken string in an immutable holder
 * that only its builders can construct. Neither value is checked or required: builder() starts
 * directly at BuildStep, and each setter overwrites its field and returns the builder. build()
 * passes both current values into a new instance. copyOfBuilder() hands the current items and
 * token to a CopyOfBuilder for making an altered copy.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelCalendarEntryParticipationConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelCalendarEntryParticipationConnection {
  private final List<CalendarEntryParticipation> items;
  private final String nextToken;
  private ModelCalendarEntryParticipationConnection(List<CalendarEntryParticipation> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<CalendarEntryParticipation> getItems() {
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
      ModelCalendarEntryParticipationConnection modelCalendarEntryParticipationConnection = (ModelCalendarEntryParticipationConnection) obj;
      // Two connections are equal when both the lists and the tokens match by
      // ObjectsCompat.equals, which treats null on both sides as a match and compares lists
      // element by element.
      return ObjectsCompat.equals(getItems(), modelCalendarEntryParticipationConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelCalendarEntryParticipationConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // Writes the items first and then the token into one string and returns that string's hash. A
    // list holding entries uses each entry's toString, so the hash agrees with equals only if
    // those do.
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
    ModelCalendarEntryParticipationConnection build();
    BuildStep items(List<CalendarEntryParticipation> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<CalendarEntryParticipation> items;
    private String nextToken;
    @Override
     public ModelCalendarEntryParticipationConnection build() {
        
        return new ModelCalendarEntryParticipationConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<CalendarEntryParticipation> items) {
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
    private Builder(List<CalendarEntryParticipation> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    public Builder() {
      
    }
  }
  
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<CalendarEntryParticipation> items, String nextToken) {
      super(items, nextToken);
    }
    
    /**
     * The cast back to CopyOfBuilder holds because Builder.items returns this; the narrowed type
     * keeps the chain on the copy builder.
     */
    @Override
    public CopyOfBuilder items(List<CalendarEntryParticipation> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
