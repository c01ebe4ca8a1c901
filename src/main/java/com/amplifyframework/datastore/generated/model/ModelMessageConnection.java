/*
 * Immutable page of Message values, with nextToken naming where the next page starts. builder()
 * gives an empty Builder and copyOfBuilder() a CopyOfBuilder seeded with this object's two values;
 * setters change only the builder, and build() makes a new connection from whatever it holds at
 * that moment.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelMessageConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelMessageConnection {
  /**
   * Holds a list of Message values and a nextToken. Both are taken as given and may be null.
   */
  private final List<Message> items;
  private final String nextToken;
  private ModelMessageConnection(List<Message> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<Message> getItems() {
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
      ModelMessageConnection modelMessageConnection = (ModelMessageConnection) obj;
      // Both fields compare by ObjectsCompat.equals, so a null matches only a null.
      return ObjectsCompat.equals(getItems(), modelMessageConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelMessageConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // Hashes the concatenated string forms; for example an empty ArrayList as items and a null
    // nextToken give "[]null".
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
    // Passes the current references, so the copy shares this object's items list until a setter
    // replaces it.
    return new CopyOfBuilder(items,
      nextToken);
  }
  public interface BuildStep {
    ModelMessageConnection build();
    BuildStep items(List<Message> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<Message> items;
    private String nextToken;
    @Override
     public ModelMessageConnection build() {
        
        // Unset fields are passed on as null; the builder stays usable after build.
        return new ModelMessageConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<Message> items) {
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
    private Builder(List<Message> items, String nextToken) {
      // Only CopyOfBuilder reaches this constructor, to start from an existing connection's
      // values.
      this.items = items;
      this.nextToken = nextToken;
    }
    
    public Builder() {
      
    }
  }
  
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<Message> items, String nextToken) {
      super(items, nextToken);
    }
    
    @Override
    public CopyOfBuilder items(List<Message> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      // super.nextToken returns this, so the cast to CopyOfBuilder cannot fail.
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
