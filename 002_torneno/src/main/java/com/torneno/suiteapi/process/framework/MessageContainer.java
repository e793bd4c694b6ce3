package com.torneno.suiteapi.process.framework;

/* 
 * Represents something that can hold error messages
 */
public interface MessageContainer {
  /**
   * Adds one error, given by a bundle and property key plus arguments.
   */
  public abstract void addError(String bundle_, String property_, Object... arguments_);
  public abstract boolean isEmpty();
  public abstract String getErrorMessage();
}
