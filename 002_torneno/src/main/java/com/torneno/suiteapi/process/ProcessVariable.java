/*
 * Describes a process variable on top of TypedVariable, adding flags for parameter, required and
 * hidden, a lazily created list of validation messages, and an expression string. The nullable
 * value is derived from the parameter and required flags. The friendly name is the key, and
 * compareTo orders variables by name. The set of hidden attribute names is static and shared. It
 * starts with four names and takes on the superclass's names once, on the first
 * getHiddenAttributes call. clone gives the copy its own message list.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExpressionableNamedTypedValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessVariable
  extends TypedVariable
  implements FormParameter, Comparable, Validatable, JSONCacheable, DeepCloneable, ExpressionableNamedTypedValue {
  private static final Logger LOG = Logger.getLogger(ProcessVariable.class.getName());

  private List _validationMessages;
  private boolean _parameter;
  private boolean _required;
  private boolean _hidden;
  /**
   * Shared by every instance. The static block below fills it with the four names, and
   * getHiddenAttributes adds the superclass's names once, guarded by _set.
   */
  private static final HashSet _hiddenAttributes = new HashSet();
  private static boolean _set = false;
  private static final String[] _hiddenAttributesString = new String[] {"mutable", "nullable", "friendlyName","validationMessages"};

  static {
    for (int i = 0; i < _hiddenAttributesString.length; i++) {
      _hiddenAttributes.add(_hiddenAttributesString[i]);
    }
  }
  /**
   * Returns the shared static set itself, not a copy, so a caller that changes it changes it for
   * all ProcessVariables. The superclass names merged in are the ones the first caller's
   * super.getHiddenAttributes returns.
   */
  public synchronized HashSet getHiddenAttributes() {
    if (!_set){
      _hiddenAttributes.addAll(super.getHiddenAttributes());
      _set = true;
    }
    return _hiddenAttributes;
  }

  /**
   * Clearing the field and then calling addAllMessages makes the copy build its own ArrayList of
   * the same messages, so a message added later to either object does not show up in the other.
   */
  public Object clone() {
    ProcessVariable processVariable = (ProcessVariable) super.clone();
    if (_validationMessages != null) {
      processVariable._validationMessages = null;
      processVariable.addAllMessages(_validationMessages);
    }
    return processVariable;
  }

  @Override
  protected String getXMLWrapperName() {
    return "pv";
  }

  public static final Integer SORT_BY_KEY = new Integer(0);
  public static final Integer SORT_BY_TYPE = new Integer(1);
  public static final Integer SORT_BY_PARAMETER = new Integer(2);
  public static final Integer SORT_BY_REQUIRED = new Integer(3);
  public static final Integer SORT_BY_HIDDEN = new Integer(4);
  public static final Integer SORT_BY_ID = new Integer(5);
  public static final Integer SORT_BY_VALUE = new Integer(6);
  public static final Integer SORT_BY_MULTIPLE = new Integer(7);

  private static final Long MUTABLE = new Long(1);
  /**
   * Starts as an empty string rather than null.
   */
  private String _expression = "";

  public ProcessVariable() {
    super();
  }

  public ProcessVariable(NamedTypedValue ntv_) {
    super(ntv_);
  }

  public boolean isHidden() {
    return _hidden;
  }

  public void setHidden(boolean hidden_) {
    _hidden = hidden_;
  }

  //mutable is always 1
  public Long getMutable() {
    return MUTABLE;
  }

  public boolean isParameter() {
    return _parameter;
  }

  public void setParameter(boolean parameter_) {
    _parameter = parameter_;
  }

  /**
   * Returns 0 only when the variable is both a parameter and required; for example, parameter true
   * with required false gives 1. A new Long is created on each call.
   */
  public Long getNullable() {
    LOG.debug("checking nullable - param: "+  _parameter+ " req: "+_required);
    //return 1 (== TRUE) unless the variable is a required parameter
    if (_parameter && _required) {
      return new Long(0);
    } else {
      return new Long(1);
    }
  }

  public List getValidationMessages() {
    return _validationMessages;
  }

  /**
   * The list is created on first add, so getValidationMessages returns null until then.
   * clearValidationMessages keeps the emptied list, so after a clear it returns an empty list
   * rather than null.
   */
  public void addValidationMessage(String message_) {
    if (_validationMessages == null) {
      _validationMessages = new ArrayList();
    }
    _validationMessages.add(message_);
  }

  public void clearValidationMessages() {
    if (_validationMessages != null) {
      _validationMessages.clear();
    }
  }

  /**
   * A null newMessages makes addAll throw NullPointerException, but only after an empty list may
   * already have been created.
   */
  public void addAllMessages(List newMessages){
    if (_validationMessages == null) {
      _validationMessages = new ArrayList();
    }
    _validationMessages.addAll(newMessages);
  }

  public boolean isRequired() {
    return _required;
  }

  public void setRequired(boolean required_) {
    _required = required_;
  }

  public String getFriendlyName() {
    return getKey();
  }

  /**
   * Variables are ordered by name, and any object that is not a ProcessVariable gets -1.
   */
  public int compareTo(Object o1_) {
    if (o1_ instanceof ProcessVariable) {
      ProcessVariable pv1 = (ProcessVariable) o1_;
      return getName().compareTo(pv1.getName());
    }
    return -1;
  }

	public String getExpression() {
		return _expression;
	}
	public void setExpression(String expression_) {
		this._expression = expression_;
	}
}
