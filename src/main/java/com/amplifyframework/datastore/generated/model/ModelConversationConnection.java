/*
 * Holds a list of Conversation objects plus a nextToken string as final fields. Values reach
 * Builder from builder() or, starting from an existing instance, from copyOfBuilder(), and build()
 * passes them unchanged to the private constructor. Neither value is validated, so either may be
 * null in the result. equals and hashCode cover both fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelConversationConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelConversationConnection {
  private final List<Conversation> items;
  private final String nextToken;
  private ModelConversationConnection(List<Conversation> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<Conversation> getItems() {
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
      ModelConversationConnection modelConversationConnection = (ModelConversationConnection) obj;
      return ObjectsCompat.equals(getItems(), modelConversationConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelConversationConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // For example, items null and nextToken "t1" give the string "nullt1", whose String hash is
    // returned. Equal pairs give equal strings as long as the list elements' toString matches
    // their equals.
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
    // Passes the current list reference itself, not a copy, so the copy builder and this instance
    // share the same list until items is called again.
    return new CopyOfBuilder(items,
      nextToken);
  }
  public interface BuildStep {
    ModelConversationConnection build();
    BuildStep items(List<Conversation> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<Conversation> items;
    private String nextToken;
    @Override
     public ModelConversationConnection build() {
        
        return new ModelConversationConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<Conversation> items) {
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
    private Builder(List<Conversation> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    /**
     * Leaves both fields null; build() on it yields a connection with no items list and no token.
     */
    public Builder() {
      
    }
  }
  
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<Conversation> items, String nextToken) {
      super(items, nextToken);
    }
    
    @Override
    public CopyOfBuilder items(List<Conversation> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
