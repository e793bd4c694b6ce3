/*
 * Callback that TypeServiceJavaImpl notifies when datatypes change, with or without impact
 * details.
 */
package com.torneno.type;

public interface TypeServiceObserver {
  void datatypeModified(TypeModificationImpacts typeModificationImpacts);

  void datatypeModified();
}
