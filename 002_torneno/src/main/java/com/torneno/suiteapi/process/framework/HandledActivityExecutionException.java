/*
 * Extends the activity execution exception with an exception type local id, a task id and a
 * separate message, each set after construction through its setter.
 */
package com.torneno.suiteapi.process.framework;

/**
 * The handled subclass of ActivityExecutionException.
 * It carries an exception type local id, a task id and its own message.
 */
public class HandledActivityExecutionException extends ActivityExecutionException {

  private String _exceptionTypeLocalId;
  private Long _taskId;
  private String _message;
  
  public HandledActivityExecutionException(String userMsg_, String adminMsg_)
  {
    super(userMsg_, adminMsg_);
  }
  
  public HandledActivityExecutionException(Exception e_, String userMsg_, String adminMsg_)
  {
    // Through the parent constructor, a wrapped ActivityExecutionException passes its notified
    // flag on.
    super(e_,userMsg_, adminMsg_);
  }
  
  public String getExceptionTypeLocalId()
  {
    return _exceptionTypeLocalId;
  }

  public void setExceptionTypeLocalId(String exceptionTypeLocalId_)
  {
    _exceptionTypeLocalId = exceptionTypeLocalId_;
  }
  
  /**
   * Returns the message set here, not the admin message given to the constructor, and is null
   * until setMessage is called.
   */
  public String getMessage() {
    return _message;
  }
  
  public void setMessage(String message_) {
    _message = message_;
  }
  
  public Long getTaskId()
  {
    return _taskId;
  }

  public void setTaskId(Long taskId_)
  {
    _taskId = taskId_;
  }
}
