/*
 * Interface that takes Struts ActionMessage errors, one per addError call.
 */
package com.torneno.suiteapi.process.framework;

import org.apache.struts.action.ActionMessage;

public interface MessageHolder {
  public abstract void addError(ActionMessage message_);
}
