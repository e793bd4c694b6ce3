/*
 * Implemented by objects that expose a single document reference.
 */
package com.torneno.type.refs;

public interface HasDocument {
  
  public DocumentRef getDocument();
  
}
