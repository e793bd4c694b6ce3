/*
 * Declares the same getter as HasDocument; neither interface extends the other.
 */
package com.torneno.type.refs;

public interface HasDocumentRef {
  
  public DocumentRef getDocument();
  
}
