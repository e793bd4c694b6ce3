package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.ResultList;

/**
 * Result of saving or publishing a process model. This class contains the process
 * model, the save and publish flags, error and warning messages and invalid users.
 */

public class ProcessModelWithErrors {
  /**
   * All result fields start null or false, so callers must check for null arrays and lists.
   */
  private String[] _errorsAndWarnings = null;
  private String[] _invalidUsers = null;
  private ProcessModel _processModel = null;
  private boolean _saved = false;
  private boolean _published = false;
  private ResultList _unpublishableChildren = null;
  private ResultList _publishedChildren = null;
  private ResultList _parentsOfPublishedChildren = null;

  public ProcessModelWithErrors() {
  }

  public String[] getErrorsAndWarnings() {
    return _errorsAndWarnings;
  }

  public void setErrorsAndWarnings(String[] errorsAndWarnings_) {
    _errorsAndWarnings = errorsAndWarnings_;
  }

  public String[] getInvalidUsers() {
    return _invalidUsers;
  }

  public void setInvalidUsers(String[] invalidUsers_) {
    _invalidUsers = invalidUsers_;
  }

  public ProcessModel getProcessModel() {
    return _processModel;
  }

  public void setProcessModel(ProcessModel processModel_) {
    _processModel = processModel_;
  }

  /**
   * @return true if the process model was published properly, false otherwise.
   */
  public boolean isPublished() {
    return _published;
  }

  /**
   * @param published_ sets prop true if the process model was published properly, false otherwise.
   */
  public void setPublished(boolean published_) {
    _published = published_;
  }

  /**
   * @return true if the process model was saved properly, false otherwise.
   */
  public boolean isSaved() {
    return _saved;
  }

  /*
   * @param saved_ sets prop true if the process model was saved properly, false otherwise.
   */
  public void setSaved(boolean saved_) {
    _saved = saved_;
  }

  public ResultList getPublishedChildren() {
    return _publishedChildren;
  }

  public void setPublishedChildren(ResultList publishedChildren_) {
    _publishedChildren = publishedChildren_;
  }

  public ResultList getParentsOfPublishedChildren() {
    return _parentsOfPublishedChildren;
  }

  public void setParentsOfPublishedChildren(ResultList parentsOfPublishedChildren_) {
    _parentsOfPublishedChildren = parentsOfPublishedChildren_;
  }

  public ResultList getUnpublishableChildren() {
    return _unpublishableChildren;
  }

  public void setUnpublishableChildren(ResultList unpublishableChildren_) {
    _unpublishableChildren = unpublishableChildren_;
  }

  /**
   * Produces for example "[SAVED PUBLISHED INVALID_USERS(a b ) PM_ID(7) ]"; a result with nothing
   * set gives "[ ]".
   */
  @Override
  public String toString() {
    StringBuilder r = new StringBuilder();

    r.append('[');
    if (_saved) {
      r.append("SAVED");
    }

    if (_published) {
      r.append(" PUBLISHED");
    }

    // Sections for users and errors appear only when the array is non-null and non-empty; each
    // entry is followed by a space.
    if (_invalidUsers != null && _invalidUsers.length > 0) {
      r.append(" INVALID_USERS(");
      for (int i = 0; i < _invalidUsers.length; i++) {
        r.append(_invalidUsers[i]).append(' ');
      }
      r.append(")");
    }

    if (_errorsAndWarnings != null && _errorsAndWarnings.length > 0) {
      r.append(" ERRORS_WARNINGS(");
      for (int i = 0; i < _errorsAndWarnings.length; i++) {
        r.append(_errorsAndWarnings[i]).append(' ');
      }
      r.append(")");
    }

    if (_processModel != null) {
      // Uses the model's id as is, so a model without an id prints PM_ID(null).
      r.append(" PM_ID(" + _processModel.getId() + ")");
    }
    r.append(" ]");
    return r.toString();
  }
}
