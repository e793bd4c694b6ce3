/*
 * Checked exception for an action form of the wrong class. The two-class constructor builds its
 * message from each Class's string form, such as "Expected: class a.B Supplied: class a.C", and
 * prints null as null.
 */
package com.torneno.common.struts;

public class InvalidFormClassException extends Exception {
  public InvalidFormClassException() {
    super();
  }
  
  public InvalidFormClassException(String msg_) {
    super(msg_);
  }

  public InvalidFormClassException(Class requiredActionForm_, Class runtimeActionForm_) {
    super(formatMessage(requiredActionForm_, runtimeActionForm_));
  }

  private static String formatMessage(Class requiredActionForm_, Class runtimeActionForm_) {
    StringBuilder b = new StringBuilder();
    b.append("Invalid action form class.  Expected: ")
      .append(requiredActionForm_)
      .append(" Supplied: ")
      .append(runtimeActionForm_);
    return b.toString();
  }
}
