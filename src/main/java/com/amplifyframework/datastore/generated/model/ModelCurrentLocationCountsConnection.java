/*
 * Carries a list of CurrentLocationCounts and a nextToken string, both fixed once built. The
 * single-stage BuildStep interface lets callers set either value in any order, or neither, before
 * build(). Builder implements that interface by storing each value and returning itself.
 * copyOfBuilder() starts a CopyOfBuilder from the current pair, and equals and hashCode compare
 * and hash exactly these two fields.
 */
package com.amplifyframework.datastore.generated.model;

import androidx.core.util.ObjectsCompat;

import java.util.List;

/** This is an auto generated class representing the ModelCurrentLocationCountsConnection type in your schema. */
@SuppressWarnings("all")
public final class ModelCurrentLocationCountsConnection {
  private final List<CurrentLocationCounts> items;
  private final String nextToken;
  /**
   * No checks run here; null for either argument is stored as it is and later returned by the
   * getters.
   */
  private ModelCurrentLocationCountsConnection(List<CurrentLocationCounts> items, String nextToken) {
    this.items = items;
    this.nextToken = nextToken;
  }
  public List<CurrentLocationCounts> getItems() {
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
      ModelCurrentLocationCountsConnection modelCurrentLocationCountsConnection = (ModelCurrentLocationCountsConnection) obj;
      return ObjectsCompat.equals(getItems(), modelCurrentLocationCountsConnection.getItems()) &&
              ObjectsCompat.equals(getNextToken(), modelCurrentLocationCountsConnection.getNextToken());
    }
  }
  
  @Override
   public int hashCode() {
    // Concatenating before hashing loses the boundary between the list text and the token, so
    // different pairs can share a hash, while equals compares the two fields separately.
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
    ModelCurrentLocationCountsConnection build();
    BuildStep items(List<CurrentLocationCounts> items);
    BuildStep nextToken(String nextToken);
  }
  

  public static class Builder implements BuildStep {
    private List<CurrentLocationCounts> items;
    private String nextToken;
    @Override
     public ModelCurrentLocationCountsConnection build() {
        
        return new ModelCurrentLocationCountsConnection(
          items,
          nextToken);
    }
    
    @Override
     public BuildStep items(List<CurrentLocationCounts> items) {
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
    private Builder(List<CurrentLocationCounts> items, String nextToken) {
      this.items = items;
      this.nextToken = nextToken;
    }
    
    public Builder() {
      
    }
  }
  
  /**
   * Created only through copyOfBuilder(), since its constructor is private and the class is an
   * inner class; it passes the pair straight to Builder's private constructor.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(List<CurrentLocationCounts> items, String nextToken) {
      super(items, nextToken);
    }
    
    @Override
    public CopyOfBuilder items(List<CurrentLocationCounts> items) {
      return (CopyOfBuilder) super.items(items);
    }
    
    @Override
    public CopyOfBuilder nextToken(String nextToken) {
      return (CopyOfBuilder) super.nextToken(nextToken);
    }
  }
  
}
