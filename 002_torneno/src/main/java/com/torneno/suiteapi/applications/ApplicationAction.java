/*
 * Represents one application action as a display label, an optional description and two UUID
 * strings, all kept in a single ApplicationActionBean that every getter and setter reads or writes
 * through. The constructors chain, and each longer one adds one field to what the shorter one set.
 * toApplicationActionBean copies the four values into a new bean, and clone uses it to give the
 * copy its own storage. validate checks only the process model UUID and the label.
 */
package com.torneno.suiteapi.applications;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * propOrder fixes the order in which these four properties appear when the action is written as
 * XML.
 */
@XmlType(propOrder={"displayLabel", "description", "processModelUuid", "actionUuid"})
public class ApplicationAction implements Cloneable, Serializable {

  private static final long serialVersionUID = 1L;

  private static final Logger LOG = Logger.getLogger(ApplicationAction.class);

  // Created eagerly so that an action built with the no-argument constructor still has storage,
  // and the getters and setters below never dereference null.
  private ApplicationActionBean applicationActionBean = new ApplicationActionBean();

  public ApplicationAction() {
  }

  // Each longer constructor below first delegates to the next shorter one, then sets one more
  // field.
  public ApplicationAction(String displayLabel, String processModelUuid) {
    applicationActionBean.setProcessModelUuid(processModelUuid);
    applicationActionBean.setDisplayLabel(displayLabel);
  }

  public ApplicationAction(String displayLabel, String processModelUuid, String description) {
    this(displayLabel, processModelUuid);
    applicationActionBean.setDescription(description);
  }

  public ApplicationAction(String displayLabel, String processModelUuid, String description, String actionUuid) {
    this(displayLabel, processModelUuid, description);
    applicationActionBean.setActionUuid(actionUuid);
  }

  // Builds a new bean from the current values instead of handing out the held one, so a caller
  // that changes the returned bean leaves this action unchanged. The strings themselves are
  // shared, and because they are immutable they cannot be changed through either bean.
  public ApplicationActionBean toApplicationActionBean() {
    ApplicationActionBean applicationActionBean = new ApplicationActionBean();
    applicationActionBean.setProcessModelUuid(getProcessModelUuid());
    applicationActionBean.setActionUuid(getActionUuid());
    applicationActionBean.setDisplayLabel(getDisplayLabel());
    applicationActionBean.setDescription(getDescription());
    return applicationActionBean;
  }

  // super.clone is shallow, so the copy is given its own bean filled from this action's values; a
  // setter called on either object changes only that object.
  @Override
  public ApplicationAction clone() {
    try {
      ApplicationAction copy = (ApplicationAction) super.clone();
      copy.applicationActionBean = toApplicationActionBean();
      return copy;
    } catch (CloneNotSupportedException e) {
      LOG.error("Error cloning Application Action [" + "actionId=" + applicationActionBean.getActionUuid() + ","
          + "pmId=" + applicationActionBean.getProcessModelUuid() +","
          + "label=" + applicationActionBean.getDisplayLabel()+"].", e);
      return null;
    }
  }

  // Blank follows commons-lang isBlank, so null, empty and whitespace-only strings all fail. For
  // example, model UUID " " with label null throws INVALID_ACTION_EMPTY_MODEL_UUID, because that
  // check runs first. The description and action UUID are not checked.
  public void validate() throws InvalidActionException {
    if (StringUtils.isBlank(applicationActionBean.getProcessModelUuid())) {
      throw new InvalidActionException(ErrorCode.INVALID_ACTION_EMPTY_MODEL_UUID);
    }
    if (StringUtils.isBlank(applicationActionBean.getDisplayLabel())) {
      throw new InvalidActionException(ErrorCode.INVALID_ACTION_EMPTY_LABEL);
    }
  }

  @ConvertWith(value = UuidParameterConverter.class)
  public String getProcessModelUuid() {
    return applicationActionBean.getProcessModelUuid();
  }

  public void setProcessModelUuid(String processModelUuid) {
    applicationActionBean.setProcessModelUuid(processModelUuid);
  }

  @ConvertWith(value = UuidParameterConverter.class)
  public String getActionUuid() {
    return applicationActionBean.getActionUuid();
  }

  public void setActionUuid(String actionUuid) {
    applicationActionBean.setActionUuid(actionUuid);
  }

  public String getDisplayLabel() {
    return applicationActionBean.getDisplayLabel();
  }

  public void setDisplayLabel(String displayLabel) {
    applicationActionBean.setDisplayLabel(displayLabel);
  }

  public String getDescription() {
    return applicationActionBean.getDescription();
  }

  public void setDescription(String description) {
    applicationActionBean.setDescription(description);
  }
}
