/*
 * Declares a no-argument task whose run may throw any checked exception.
 */
package com.torneno.common.callbacks;

public interface RunnableWithException {

  public abstract void run() throws Exception;
}
