/*
 * Describes one exception type of a process as a serializable bean whose getters carry JAXB
 * annotations naming its XML elements and its local-id attribute. Nine Integer sort keys, numbered
 * 0 to 8, name the columns a list of exception types can be sorted by. The four notification flags
 * start true, so a new instance notifies every recipient until a setter turns one off. hashCode,
 * equals and toString each read the same ten fields, so equal instances hash alike and print
 * alike.
 */
package com.torneno.suiteapi.process;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class ProcessExceptionType implements Serializable {
  /**
   * Sort keys run from 0 for the local id to 8 for the note id, one per field in the order
   * declared below.
   */
  public static final Integer SORT_BY_LOCAL_ID = 0;
  public static final Integer SORT_BY_ATTACHED_TO_TYPE = 1;
  public static final Integer SORT_BY_DESCRIPTION = 2;
  public static final Integer SORT_BY_RECOMMENDED_ACTION = 3;
  public static final Integer SORT_BY_NOTIFY_PROCESS_INITIATOR = 4;
  public static final Integer SORT_BY_NOTIFY_PROCESS_ADMINS = 5;
  public static final Integer SORT_BY_NOTIFY_SYSTEM_ADMINS = 6;
  public static final Integer SORT_BY_NOTIFY_TASK_ACCEPTOR = 7;
  public static final Integer SORT_BY_NOTE_ID = 8;
  
  private String localId;
  /**
   * A primitive int, so it is 0 until set and is never absent, unlike noteId, which stays null
   * until setNoteId is called.
   */
  private int attachedToType;
  private Long noteId;
  /**
   * All four notification flags default to true here, and the no-argument constructor leaves them
   * that way.
   */
  private boolean notifyProcessInitiator = true;
  private boolean notifyProcessAdministrators = true;
  private boolean notifySystemAdministrators = true;
  private boolean notifyTaskAcceptor = true;

  
  private String description;
  private String recommendedAction;
  private String noteContent;
  
  
  /**
   * JAXB unmarshalling needs a no-argument constructor so it can create an instance before calling
   * the setters.
   */
  public ProcessExceptionType() {
    super();
  }

  /**
   * 
   * @return the exception description
   */
  @XmlElement(name="exception-description")
  public String getDescription() {
    return description;
  }
  /**
   * 
   * @param description_ the exception description
   */
  public void setDescription(String description_) {
    description = description_;
  }
  /**
   * 
   * @return the recommended action
   */
  @XmlElement(name="recommended-action", required=true)
  public String getRecommendedAction() {
    return recommendedAction;
  }
  public void setRecommendedAction(String recommendedAction_) {
    recommendedAction = recommendedAction_;
  }
  
  /**
   * @return the type of the component this exception is attached to
   */
  @XmlElement(name="associated-object-type", required=true)
  public int getAttachedToType() {
    return attachedToType;
  }
  /**
   * Stored as given with no range check; the getter maps this value to the required
   * associated-object-type element.
   */
  public void setAttachedToType(int attachedToType_) {
    attachedToType = attachedToType_;
  }
  /**
   * 
   * @return the local id of this exception
   */
  @XmlAttribute(name="local-id", required=true)
  public String getLocalId() {
    return localId;
  }
  /**
   * Any string, null included, is stored unchanged; the getter exposes it as the required local-id
   * XML attribute.
   */
  public void setLocalId(String localId_) {
    localId = localId_;
  }
  
  public Long getNoteId() {
    return noteId;
  }
  /**
   * Null is accepted and kept, and equals and hashCode treat a null note id as different from
   * every actual id.
   */
  public void setNoteId(Long noteId_) {
    noteId = noteId_;
  }
  
  
  /**
   * 
   * @return true if the process administrators should be notified
   */
  @XmlElement(name="notify-process-administrators")
  public boolean isNotifyProcessAdministrators() {
    return notifyProcessAdministrators;
  }
  public void setNotifyProcessAdministrators(boolean notifyProcessAdministrators_) {
    notifyProcessAdministrators = notifyProcessAdministrators_;
  }
  /**
   * 
   * @return true if the process initiator should be notified
   */
  @XmlElement(name="notify-process-initiator")
  public boolean isNotifyProcessInitiator() {
    return notifyProcessInitiator;
  }
  public void setNotifyProcessInitiator(boolean notifyProcessInitiator_) {
    notifyProcessInitiator = notifyProcessInitiator_;
  }
  /**
   * 
   * @return true if the system administrators should be notified
   */
  @XmlElement(name="notify-system-administrators")
  public boolean isNotifySystemAdministrators() {
    return notifySystemAdministrators;
  }
  public void setNotifySystemAdministrators(boolean notifySystemAdministrators_) {
    notifySystemAdministrators = notifySystemAdministrators_;
  }
  /**
   * 
   * @return true if the task acceptor should be notified
   */
  @XmlElement(name="notify-task-acceptor")
  public boolean isNotifyTaskAcceptor() {
    return notifyTaskAcceptor;
  }
  public void setNotifyTaskAcceptor(boolean notifyTaskAcceptor_) {
    notifyTaskAcceptor = notifyTaskAcceptor_;
  }

  /**
   * 
   * @return the content of the note associated with this exception type.
   */
  @XmlElement(name="note-content")
  public String getNoteContent() {
    return noteContent;
  }
  
  public void setNoteContent(String noteContent_) {
    noteContent = noteContent_;
  }
  
  @Override
  public int hashCode() {
    // Folds each field in as result = 31 * result + fieldHash, starting from 1. If attachedToType
    // is 2, the first step gives 31 * 1 + 2 = 33, and a null description then gives 31 * 33 + 0 =
    // 1023. Int arithmetic wraps on overflow, which does no harm in a hash.
    final int prime = 31;
    int result = 1;
    result = prime * result + attachedToType;
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    result = prime * result + ((localId == null) ? 0 : localId.hashCode());
    result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
    result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
    // A boolean adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses, so a
    // flipped flag changes the hash.
    result = prime * result + (notifyProcessAdministrators ? 1231 : 1237);
    result = prime * result + (notifyProcessInitiator ? 1231 : 1237);
    result = prime * result + (notifySystemAdministrators ? 1231 : 1237);
    result = prime * result + (notifyTaskAcceptor ? 1231 : 1237);
    result = prime * result + ((recommendedAction == null) ? 0 : recommendedAction.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // This compares exact runtime classes, so a subclass instance never equals a plain
    // ProcessExceptionType even when every field matches. That keeps equals symmetric.
    if (getClass() != obj.getClass())
      return false;
    ProcessExceptionType other = (ProcessExceptionType) obj;
    if (attachedToType != other.attachedToType)
      return false;
    // Each reference field is compared null-safely: two nulls match, a null against a value fails,
    // and otherwise String or Long equals decides.
    if (description == null) {
      if (other.description != null)
        return false;
    } else if (!description.equals(other.description))
      return false;
    if (localId == null) {
      if (other.localId != null)
        return false;
    } else if (!localId.equals(other.localId))
      return false;
    if (noteContent == null) {
      if (other.noteContent != null)
        return false;
    } else if (!noteContent.equals(other.noteContent))
      return false;
    if (noteId == null) {
      if (other.noteId != null)
        return false;
    } else if (!noteId.equals(other.noteId))
      return false;
    if (notifyProcessAdministrators != other.notifyProcessAdministrators)
      return false;
    if (notifyProcessInitiator != other.notifyProcessInitiator)
      return false;
    if (notifySystemAdministrators != other.notifySystemAdministrators)
      return false;
    if (notifyTaskAcceptor != other.notifyTaskAcceptor)
      return false;
    if (recommendedAction == null) {
      if (other.recommendedAction != null)
        return false;
    } else if (!recommendedAction.equals(other.recommendedAction))
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    // Prints all ten fields, including the full note content, in the same order hashCode folds
    // them.
    return "ProcessExceptionType [attachedToType=" + attachedToType + ", description=" + description + ", localId="
        + localId + ", noteContent=" + noteContent + ", noteId=" + noteId + ", notifyProcessAdministrators="
        + notifyProcessAdministrators + ", notifyProcessInitiator=" + notifyProcessInitiator
        + ", notifySystemAdministrators=" + notifySystemAdministrators + ", notifyTaskAcceptor="
        + notifyTaskAcceptor + ", recommendedAction=" + recommendedAction + "]";
  }

}
