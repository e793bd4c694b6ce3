/*
 * MessageHolder that passes each error to MessagingUtil together with the request and bundle name
 * fixed at construction.
 */
package com.torneno.suiteapi.process.framework;

import com.torneno.common.struts.MessagingUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;

public class StrutsMessageHolder implements MessageHolder {
  private String _bundle = null;
  private HttpServletRequest _q = null;
  /**
   * Both values are stored as given, with no null check.
   */
  public StrutsMessageHolder(String bundle_, HttpServletRequest q_) {
    _bundle = bundle_;
    _q = q_;
  }
  public void addError(ActionMessage error_) {
    MessagingUtil.addError(_q, error_, _bundle);
  }
}
