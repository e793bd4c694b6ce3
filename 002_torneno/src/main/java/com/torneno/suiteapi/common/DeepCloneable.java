package com.torneno.suiteapi.common;

/**
 * An object whose clone copies everything it holds, not only the references.
 */
public interface DeepCloneable extends Cloneable {
  /**
   * Public and throws no CloneNotSupportedException, unlike Object.clone.
   */
  Object clone();
}
