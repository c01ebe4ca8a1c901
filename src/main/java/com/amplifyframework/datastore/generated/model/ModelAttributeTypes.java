package com.amplifyframework.datastore.generated.model;

/**
 * The attribute types an AppSync filter's attributeType compares against.
 */
public enum ModelAttributeTypes {
  binary,
  binarySet,
  bool,
  list,
  map,
  number,
  numberSet,
  string,
  stringSet,
  _null
}
