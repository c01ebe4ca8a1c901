/*
 * Immutable page of UserConversation values paired with nextToken, the cursor for the next page.
 * New values are assembled through BuildStep: builder() starts empty, copyOfBuilder() starts from
 * this instance, and each setter returns the builder so calls chain until build().
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelUserConversationConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelUserConversationConnection {
  /**
   * Holds a list of UserConversation values and a nextToken. Both are taken as given and may be null.
   */
  private final List<UserConversation> items;
  private final String nextToken;
  private ModelUserConversationConnection(List<UserConversation> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<UserConversation> getItems() {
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
      // The class is final, so the getClass comparison accepts only other
      // ModelUserConversationConnection instances.
      return false;
    } else {
      ModelUserConversationConnection modelUserConversationConnection = (ModelUserConversationConnection) obj;
      // Equal only when both the items lists and the tokens match, nulls included.
      return ObjectsCompat.equals(getItems(), modelUserConversationConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelUserConversationConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // The hash comes from the two string forms joined, so null items with token "x" hash like the
    // string "nullx".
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
    // The copy starts with this object's own list reference, and changing the builder does not
    // alter this instance.
    return new CopyOfBuilder(items,
      nextToken);
  }
  public interface BuildStep {
    ModelUserConversationConnection build();
    BuildStep items(List<UserConversation> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<UserConversation> items;
    private String nextToken;
    @Override
     public ModelUserConversationConnection build() {
        
        // No field is required; a connection built from a fresh builder has null items and null
        // nextToken.
        return new ModelUserConversationConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<UserConversation> items) {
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
    private Builder(List<UserConversation> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    public Builder() {
      
    }
  }
  
  public final class CopyOfBuilder extends Builder {
    /**
     * Seeds the inherited fields through Builder's private constructor, reachable here because
     * both classes sit in the same outer class.
     */
    private CopyOfBuilder(List<UserConversation> items, String nextToken) {
      super(items, nextToken);
    }
    
    @Override
    public CopyOfBuilder items(List<UserConversation> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
