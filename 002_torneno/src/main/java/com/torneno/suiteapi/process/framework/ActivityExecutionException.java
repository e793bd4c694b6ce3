package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

/**
 * This exception is thrown when an exception is encountered while executing an activity.
 * The constructor allows you to pass in a user message and an admin message. The admin message
 * is also used as the message of this exception.
 *
 */
public class ActivityExecutionException extends Exception
{
  private final String attendedMsg; //The user-friendly message for display on a task form
  private String notifyMsg; //The message used in error handlers, notification emails, etc... being notified can be true/false
  private boolean notified; //True if this exception (including causes) have been written to logs or notifications

  public ActivityExecutionException(ErrorCode ec, Locale locale_, Object... arguments)
  {
    // The formatted message and error code are used as both user and admin message, so both match.
    this(ec.getMessage(new LocaleFormatter(locale_), arguments) + "(" + ec + ")", ec.getMessage(new LocaleFormatter(locale_), arguments) + "(" + ec + ")");
  }

  public ActivityExecutionException(Exception exception_, String userMessage_, String adminMessage_)
  {
    // Copies the notified flag from a wrapped ActivityExecutionException so logging or
    // notification is not repeated for it.
    this(exception_, userMessage_, adminMessage_, false);
    if (exception_ instanceof ActivityExecutionException) {
      notified =((ActivityExecutionException) exception_).getNotified();
    }
  }
  
  public ActivityExecutionException(Exception exception_, String userMessage_, String adminMessage_, boolean notified_)
  {
    // The admin message becomes the exception message and the given exception its cause, which may
    // be null.
    super(adminMessage_, exception_); //set the adminMessage as the message of the exception
    this.attendedMsg = userMessage_;
    this.notifyMsg = adminMessage_;
    this.notified = notified_;
  }
  
  /**
   * @param userMessage_ message to show if an activity is from a user/front-end driven activity (it will be displayed on a form)
   * @param adminMessage_ message to show if an activity is being used in a process by an administrator (e.g. for notifications)
   */
  public ActivityExecutionException(String userMessage_, String adminMessage_) {
    this(null, userMessage_, adminMessage_, false);
  }
  
  public ActivityExecutionException(String userMessage_, String adminMessage_, boolean notified_) {
    this(null, userMessage_, adminMessage_, notified_);
  }

  public String getUserMessage()
  {
    return(this.attendedMsg);
  }

  public Exception getException()
  {
    // Returns null when there is no cause.
    return ((Exception) this.getCause());
  }
  
  /**
   * @return Returns the notifyMsg.
   */
  public String getNotifyMessage() {
    return notifyMsg;
  }
  
  /**
   * @param notifyMessage the notifyMsg to set
   */
  public void setNotifyMessage(String notifyMessage) {
    this.notifyMsg = notifyMessage;
  }
  
  /**
   * Returns class name of the Exception cause, and null if no cause.
   * @return
   */
  public String getExceptionClassName()
  {
    if(this.getCause() == null) {
      return null;
    } else {
      return this.getCause().getClass().getName();
    }
  }

  public boolean getNotified() {
    return notified;
  }

  public void setNotified(boolean notified_) {
    this.notified = notified_;
  }
}
