/*
 * Static helpers that sit between callers and the process design service. They create, save,
 * version, load, lock and unlock process models, and they turn the service's validation strings
 * into Errors objects. Note text travels apart from the model. Before a create, update or version
 * call, the notes are copied into a map keyed by "processModel" or by node gui id, and their
 * content is cleared on the model. After the call, each note's text is written to its location
 * through the notes content service and then copied back onto the returned model. Loads go the
 * other way: the notes content service assembles text into the loaded notes.
 */
package com.torneno.suiteapi.process;

import com.torneno.exceptions.AppianErrorCode;
import com.torneno.process.design.validation.Error;
import com.torneno.process.design.validation.Errors;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidPriorityException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Has no instance state. Every method is static, and the methods share only the three constants
 * below.
 */
public class ProcessModelFacade {
  /**
   * Map key for model-level notes in the notes map built by getNotesFromProcessModel. Node-level
   * notes are keyed by their Long gui id, so this String key cannot collide with a node entry.
   */
  private static final String PROCESS_MODEL = "processModel";
  private static final Logger LOG = Logger.getLogger(ProcessModelFacade.class);
  /**
   * Matched as a substring, not as a prefix, both in validateProcessModelExpressions and in
   * handleProcessModelErrors. Any validation string containing it produces error 9, with the whole
   * string as its only token.
   */
  private static final String INVALID_PV_NAME = "Process variable name is invalid";


  /**
   * Casts the services context to the connect ServiceContext type and delegates. The object passed
   * must implement both types, or the cast throws ClassCastException. Every public wrapper below
   * that takes a services ServiceContext works the same way.
   */
  public static ProcessModel createProcessModel(ProcessModel pm, ServiceContext sc)
      throws InvalidUserException, PrivilegeException, InvalidFolderException,
      InvalidPriorityException, DuplicateUuidException {
    return createProcessModel(pm, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * The order of steps matters. Notes are captured and their content cleared before the design
   * service call, because afterwards only the map still holds the text. The model returned by the
   * service supplies the note locations to write to, and the text is then copied back onto that
   * model. Exceptions thrown by the service propagate as they are; nothing here wraps them.
   */
  @Deprecated
  public static ProcessModel createProcessModel(ProcessModel pm_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws InvalidUserException, PrivilegeException, InvalidFolderException,
      InvalidPriorityException,DuplicateUuidException {

    ProcessDesignService pds = null;

    pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);


    // The map holds copies, so each note's text survives even though getNotesFromProcessModel
    // nulls the content on pm_'s own notes.
    Map notesMap = getNotesFromProcessModel(pm_);

    // Null process variable values are replaced with type defaults, so the service receives a
    // value for every variable.
    ProcessModelFacade.validateAndSetPvDefaults(pm_);
    ProcessModel pm = null;
    // The service returns a separate model object. Notes are saved against it, not against pm_,
    // because its notes carry the locations passed to saveNoteContent.
    pm = pds.createProcessModel(pm_);
    saveProcessModelAndNodeNotes(notesMap, pm, sc_);
    updateProcessModelWithMapNotesContent(notesMap, pm);

    return pm;

  }

  public static ProcessModel saveProcessModel(ProcessModel pm, ServiceContext sc)
      throws AppianException, ServiceException {
    return saveProcessModel(pm, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }

  /**
   * Framework exceptions from com.torneno.exceptions are rethrown unchanged. Any other exception,
   * including a runtime exception such as a NullPointerException from a null id, is wrapped in a
   * ServiceException.
   */
  @Deprecated
  public static ProcessModel saveProcessModel(ProcessModel pm_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
    throws com.torneno.exceptions.AppianException, ServiceException {
    ProcessDesignService pds = null;

    try {

      // A negative id marks a model that has not been stored yet, so the call is routed to
      // createProcessModel. For example, id -1 creates a model, while id 0 or 12 goes on to the
      // update path below.
      if(pm_.getId().intValue()<0)return createProcessModel(pm_,sc_);

      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      Map notesMap = getNotesFromProcessModel(pm_);

      ProcessModelFacade.validateAndSetPvDefaults(pm_);
      // updateProcessModel returns the stored model. Its notes are paired by position with the
      // captured copies, first when saving and then when putting the content back.
      ProcessModel newModel = pds.updateProcessModel(pm_);
      saveProcessModelAndNodeNotes(notesMap, newModel, sc_);
      updateProcessModelWithMapNotesContent(notesMap, newModel);
      return newModel;

    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch(Exception ex){
      throw new ServiceException(ex);
    }

  }

  public static ProcessModel loadProcessModel(Long pmId, ServiceContext sc)
      throws ServiceException, AppianException {
    return loadProcessModel(pmId, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * Loads the stored model, then has the notes content service fill in note text using sc_, so the
   * returned notes carry their content. If content assembly fails, the notes are left as they were
   * and no error reaches the caller. Framework exceptions are rethrown; anything else is logged
   * and wrapped in a ServiceException.
   */
  @Deprecated
  public static ProcessModel loadProcessModel(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws ServiceException, com.torneno.exceptions.AppianException {

    ProcessDesignService pds = null;

    try {

      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ProcessModel pm = pds.getProcessModel(pmId_);

      updateProcessModelWithNotesContent(pm, sc_);

      return pm;
    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch(Exception ex){
      LOG.error(ex,ex);
      throw new ServiceException(ex);
    }

  }


  public static ProcessModel loadLatestPublishVersionOfProcessModel(Long pmId_, ServiceContext sc_)
      throws ServiceException, AppianException {
    return loadLatestPublishVersionOfProcessModel(pmId_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Same flow as loadProcessModel, but it asks for the latest published version. It also logs the
   * framework exception before rethrowing it.
   */
  @Deprecated
  public static ProcessModel loadLatestPublishVersionOfProcessModel(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws ServiceException, com.torneno.exceptions.AppianException {

    ProcessDesignService pds = null;

    try {

      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ProcessModel pm = pds.getProcessModelLatestPublishedVersion(pmId_);

      updateProcessModelWithNotesContent(pm, sc_);

      return pm;
    } catch (com.torneno.exceptions.AppianException ex) {
      LOG.error(ex,ex);
      throw ex;
    } catch(Exception ex){
      LOG.error(ex,ex);
      throw new ServiceException(ex);
    }

  }

  public static ProcessVariable[] getProcessParameters(Long pmId, ServiceContext sc)
      throws ServiceException {
    return getProcessParameters(pmId, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * Returns the service's parameter array unchanged. Every exception, checked or not, is wrapped
   * in a ServiceException, so callers see only that type.
   */
  @Deprecated
  public static ProcessVariable[] getProcessParameters(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) throws ServiceException {

    ProcessDesignService pds = null;

    try {

      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      return pds.getProcessModelParameters(pmId_);

    } catch(Exception ex){
      throw new ServiceException(ex);
    }

  }
  public static ProcessVariable[] getVisibleProcessVariables(Long pmId, ServiceContext sc)
      throws ServiceException {
    return getVisibleProcessVariables(pmId, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * Returns the service's visible variables unchanged, with the same wrapping of every exception
   * into a ServiceException.
   */
  @Deprecated
  public static ProcessVariable[] getVisibleProcessVariables(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) throws ServiceException {

    ProcessDesignService pds = null;

    try {

      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      return pds.getVisibleProcessVariables(pmId_);

    } catch(Exception ex){
      throw new ServiceException(ex);
    }

  }
  public static int getRecursiveRelationship(Long pmId, Long subPmId, ServiceContext sc)
      throws ServiceException {
    return getRecursiveRelationship(pmId, subPmId, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * Returns the service's int for the ordered pair pmId_ and subPmId_ without interpreting it. Any
   * exception becomes a ServiceException.
   */
  @Deprecated
  public static int getRecursiveRelationship(Long pmId_, Long subPmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) throws ServiceException {

    ProcessDesignService pds = null;

    try {
      pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      return pds.getRecursiveRelationship(pmId_, subPmId_);

    } catch (Exception ex) {
      throw new ServiceException(ex);
    }

  }


  // Mutates pm_: sets the display names of its user (type 4) and group (type 5) assignees.
  @Deprecated
  public static void fillInAssigneeDisplayNames(ProcessModel pm_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws InvalidUserException, InvalidGroupException {


	  // Assignees are collected once from all nodes, in node order, and then walked in that same
	  // order in each later pass. So the i-th group id sent to the group service maps to the i-th
	  // name returned, and the same holds for users. For example, assignees [user a, group 9, user
	  // b] give the user list [a, b] and the group list [9]. The first group name goes to group 9,
	  // and the user display names go to a and then b.
	  Assignment.Assignee[] assignees = getAllUserAndGroupAssignees(pm_);
	  if (assignees == null)
		  return;

	  // The method returns early, without calling any service, when the model has no nodes or no
	  // user or group assignees.
	  int numAssignees = assignees.length;
	  if (numAssignees == 0)
		  return;

    List listGroupIds = new ArrayList();
    List listUserNames = new ArrayList();

	  // This first pass only sorts the values by type. No assignee is changed until the services
	  // have answered.
	  for (int i=0; i<numAssignees; i++) {
		  Assignment.Assignee aa = assignees[i];
		  int aaType = aa.getType().intValue();
		  if (aaType == 4) {
        listUserNames.add(aa.getValue());
		  } else if (aaType == 5) {
        listGroupIds.add(aa.getValue());
		  }

	  }

    // The group service is fetched only when at least one group assignee exists.
    if (!listGroupIds.isEmpty()) {
      GroupService gs = ServiceLocator.getGroupService((ServiceContext)sc_);

      // listToLongs casts each value, so the values of type-5 assignees must be Long instances, or
      // a ClassCastException is thrown.
      Long[] longGroupIds = listToLongs(listGroupIds);
      String[] groupNames = gs.getGroupNames(longGroupIds);

      // groupIndex advances only on type-5 entries, which keeps it in step with longGroupIds. This
      // relies on getGroupNames returning one name per id, in input order.
      int groupIndex = 0;
      for (int i=0; i<numAssignees; i++) {
        Assignment.Assignee aa = assignees[i];
        int aaType = aa.getType().intValue();
        if (aaType == 5) {
          aa.setDisplayName(groupNames[groupIndex]);
          groupIndex++;
        }
      }
    }

    // The user lookup follows the same pattern as the group lookup. The values of type-4 assignees
    // are user names and must be Strings.
    if (!listUserNames.isEmpty()) {
      UserService us = ServiceLocator.getUserService((ServiceContext)sc_);

      String[] userNames = listToStrings(listUserNames);
      User[] users = us.getUsers(userNames);
      // getDisplayNames turns each User into "last, first". userIndex then walks the type-4
      // entries in the same order in which the names were sent.
      String[] userDisplayNames = getDisplayNames(users);

      int userIndex = 0;
      for (int i=0; i<numAssignees; i++) {
        Assignment.Assignee aa = assignees[i];
        int aaType = aa.getType().intValue();
        if (aaType == 4) {
          aa.setDisplayName(userDisplayNames[userIndex]);
          userIndex++;
        }
      }
    }
  }

  /**
   * Builds "lastName, firstName" for each user in array order, so output index i matches users[i].
   * For example, last name X and first name Y give "X, Y". A null name part is appended as the
   * text "null", as StringBuilder does. A null array returns null.
   */
  @Deprecated
  private final static String[] getDisplayNames(User[] users) {

    if (users == null)
      return null;

    int numUsers = users.length;
    String[] displayNames = new String[numUsers];

    for (int i=0; i<numUsers; i++) {
      StringBuilder dName = new StringBuilder();
      dName.append(users[i].getLastName());
      dName.append(", ");
      dName.append(users[i].getFirstName());
      displayNames[i] = dName.toString();
    }

    return displayNames;
  }

  /**
   * Copies a list into a Long array of the same size, casting each element, so any non-Long
   * element throws ClassCastException. A null list gives an empty array.
   */
  @Deprecated
  private static final Long[] listToLongs(List longList) {

    Long[] longGroupIds;
    if (longList != null) {
      int numGroups = longList.size();
      longGroupIds = new Long[numGroups];
      for (int i=0; i<numGroups; i++) {
        if (numGroups > 0)
          longGroupIds[i] = (Long)longList.get(i);
      }
    } else {
      longGroupIds = new Long[0];
    }

    return longGroupIds;
  }

  /**
   * Copies a list into a String array of the same size, casting each element. A null list gives an
   * empty array.
   */
  @Deprecated
  private static final String[] listToStrings(List strList) {

    String[] strings;
    if (strList != null) {
      int numStrings = strList.size();
      strings = new String[numStrings];
      for (int i=0; i<numStrings; i++) {
        strings[i] = (String)strList.get(i);
      }
    } else {
      strings = new String[0];
    }

    return strings;
  }

  /**
   * Keeps assignees of type 4 or type 5 in node order, then in assignee order, and skips nodes
   * that have no assignment or no assignees. It returns null when the node array is null or empty,
   * and an empty array when nodes exist but none match; the caller handles both cases. The entries
   * are the model's own objects, so setting display names on them changes pm_.
   */
  private final static Assignment.Assignee[] getAllUserAndGroupAssignees(
      ProcessModel pm_) {

    ProcessNode[] nodes = pm_.getProcessNodes();

    if (nodes == null)
      return null;

    int numNodes = nodes.length;
    if (numNodes == 0)
      return null;

    List assigneeList = new ArrayList();

    for (int i=0; i<numNodes; i++) {
      ProcessNode pn = (ProcessNode)nodes[i];
      Assignment assignment = pn.getAssign();

      if (assignment == null)
        continue;

      Assignment.Assignee[] assignees = assignment.getAssignees();

      if (assignees == null)
        continue;

      int numAssignees = assignees.length;
      for (int j=0; j<numAssignees; j++) {
        Assignment.Assignee assignee = (Assignment.Assignee)assignees[j];
        // getType() must be non-null, because intValue() is called on it.
        int aType = assignee.getType().intValue();
        if (aType == 5 || aType == 4)
          assigneeList.add(assignee);
      }
    }

    int totalAssignees = assigneeList.size();
    Assignment.Assignee[] aa = new Assignment.Assignee[totalAssignees];
    for (int k=0; k<totalAssignees; k++) {
      aa[k] = (Assignment.Assignee)assigneeList.get(k);
    }

    return aa;
  }

  public static void lockProcessModel(Long pmId, boolean overrideLock, ServiceContext sc)
      throws ServiceException, com.torneno.exceptions.AppianException {
    lockProcessModel(pmId, overrideLock, (com.torneno.asl3.servicefw.connect.ServiceContext)sc);
  }
  /**
   * Passes overrideLock_ straight to the design service and does not touch notes. Framework
   * exceptions are rethrown; any other exception is wrapped in a ServiceException.
   */
  @Deprecated
  public static void lockProcessModel(Long pmId_, boolean overrideLock_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_)
            throws ServiceException, com.torneno.exceptions.AppianException {
    try {
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      pds.lockProcessModel(pmId_,overrideLock_);
    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch(Exception ex){
      throw new ServiceException(ex);
    }
  }

  public static ProcessModel loadProcessModelVersion
      (Long pmId_,String version_, ServiceContext sc_)
      throws AppianException, ServiceException {
    return loadProcessModelVersion(pmId_, version_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }

  /**
   * Loads the named version of the model, then assembles note text into it as loadProcessModel
   * does.
   */
  @Deprecated
  public static ProcessModel loadProcessModelVersion(Long pmId_,
      String version_, com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws com.torneno.exceptions.AppianException, ServiceException {

    try {
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ProcessModel pm = null;
      pm = pds.getProcessModelVersion(pmId_,version_);
      updateProcessModelWithNotesContent(pm, sc_);
      return pm;

    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch(Exception ex){
      throw new ServiceException(ex);
    }

  }

  public static ProcessModel versionProcessModel
      (ProcessModel pm_, ServiceContext sc_, Map notesMap_)
      throws ServiceException, AppianException {
    return versionProcessModel(pm_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_, notesMap_);
  }

  /**
   * When the caller supplies a notes map, it is used as is, and pm_'s note content is not cleared
   * here. Otherwise the map is captured now, which also nulls the content on pm_. Unlike create
   * and save, this method does not fill process variable defaults. Saved text is written against
   * the new version's notes and then copied back onto them.
   */
  @Deprecated
  public static ProcessModel versionProcessModel(ProcessModel pm_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_, Map notesMap_)
      throws ServiceException, com.torneno.exceptions.AppianException {
    try {

      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);

      ProcessModel newModel = null;

      if (notesMap_ == null) {
        notesMap_ = getNotesFromProcessModel(pm_);
      }

      newModel = pds.versionProcessModel(pm_);
      saveProcessModelAndNodeNotes(notesMap_, newModel, sc_);
      updateProcessModelWithMapNotesContent(notesMap_, newModel);
      return newModel;

    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new ServiceException(ex);
    }
  }

  public static ProcessModel versionProcessModel
      (ProcessDiagram pd_, ServiceContext sc_, Map notesMap_)
      throws ServiceException, AppianException {
    return versionProcessModel(pd_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_, notesMap_);
  }

  /**
   * Same flow as the ProcessModel overload, but for a diagram. The map is captured before the ids
   * are cleared, so the copies keep the old ids. The service returns a ProcessModel, so the
   * ProcessModel overloads of the note helpers handle the result.
   */
  @Deprecated
  public static ProcessModel versionProcessModel(ProcessDiagram pd_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_, Map notesMap_)
      throws ServiceException, com.torneno.exceptions.AppianException {

    try {

      if (notesMap_ == null) {
        notesMap_ = getNotesFromProcessModel(pd_);
      }

      // reset note ids so the new version gets its own notes
      clearProcessDiagramNoteIds(pd_);


      ProcessDesignService pds =
        ServiceLocator.getProcessDesignService((ServiceContext)sc_);

      ProcessModel newModel = null;
      newModel = pds.versionProcessModel(pd_);

      saveProcessModelAndNodeNotes(notesMap_, newModel, sc_);
      updateProcessModelWithMapNotesContent(notesMap_, newModel);

      return newModel;

    } catch (com.torneno.exceptions.AppianException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new ServiceException(ex);
    }
  }

  /**
   * Sets the ids of all model and node notes of the diagram to null.
   */
  public static void clearProcessDiagramNoteIds(ProcessDiagram pd_) {

    // A null diagram is a no-op. Each model note and each node note must be non-null, since setId
    // is called on every one. The notes are changed in place; copies made earlier by
    // getNotesFromProcessModel keep their ids.
    if (pd_ == null) return;
    /*
     * Process model level notes
     */
    Note[] processNotes = pd_.getNotes();
    if (processNotes != null) {

      for (int i=0; i<processNotes.length; i++) {
        processNotes[i].setId(null);
      }
    }

    /*
     * Process node level notes
     */
    RuntimeProcessNode[] nodes = pd_.getProcessNodes();
    if (nodes != null) {
      for (RuntimeProcessNode node : nodes) {
        Note[] processNodeNotes = node.getNotes();
        if (processNodeNotes != null) {
          for (int j=0; j<processNodeNotes.length; j++) {
              processNodeNotes[j].setId(null);
          }

        }
      }
    }

  }

  public static void unlockProcessModel(Long pmId_, ServiceContext sc_) {
    unlockProcessModel(pmId_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Always calls the service with override set to false. Any exception is logged and swallowed, so
   * a caller cannot tell whether the unlock took effect.
   */
  @Deprecated
  public static void unlockProcessModel(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    try {
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      pds.unlockProcessModel(pmId_, false);
    } catch (Exception ex) {
      LOG.error(ex,ex);

    }

  }

  /**
   * Saves notes to a process model (not a process diagram)
   * @param allNotes_ - hashmap of all notes of the process model
   * @param newModel_ - model containing notes (with ids), which will be used
   *  to save notes contents
   * @param sc_
   */
  public static final void saveProcessModelAndNodeNotes(Map allNotes_, ProcessModel newModel_, ServiceContext sc_) {
    saveProcessModelAndNodeNotes(allNotes_, newModel_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Pairs the new model's notes with the captured copies by position: model note i gets the text
   * of copy i. A node's notes are found through its gui id, so gui ids must stay the same across
   * the service call. Node notes that are null or of type NOTE_TYPE_DELETED are skipped, but j
   * still advances, so the pairing stays positional. This overload only saves the text; the
   * model's notes are filled afterwards by updateProcessModelWithMapNotesContent.
   */
  @Deprecated
  public static final void saveProcessModelAndNodeNotes(Map allNotes_,
      ProcessModel newModel_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    Note[] processNotes = newModel_.getNotes();
    if (processNotes != null) {
      // parsedNotes must have at least as many entries as processNotes, since they are indexed
      // together.
      Note[] parsedNotes = (Note[])allNotes_.get(PROCESS_MODEL);
      // this assumes that the new model notes will return exactly
      // in the same order as the input notes

      for (int i=0; i<processNotes.length; i++) {
        String location = processNotes[i].getLocation();
        saveNoteContent(location, parsedNotes[i].getContent(), sc_);
      }
    }

    ProcessNode[] newNodes = newModel_.getProcessNodes();
    if (newNodes != null) {
      for (ProcessNode newNode : newNodes) {
        Long guiId = newNode.getGuiId();
        Note[] newNodeNotes = newNode.getNotes();
        // A node with no map entry, or with a null entry because it had no notes when captured, is
        // skipped.
        Note[] parsedNodeNotes = (Note[])allNotes_.get(guiId);
        if (newNodeNotes != null && parsedNodeNotes != null) {
          for (int j=0; j<newNodeNotes.length; j++) {
            Note newNote = newNodeNotes[j];
            if (newNote != null &&
            newNote.getType() != NoteMetadata.NOTE_TYPE_DELETED) {
              String location = newNote.getLocation();
              // parsedNodeNotes must have at least as many entries as newNodeNotes. A failed save
              // is logged inside saveNoteContent and does not stop the loop.
              saveNoteContent(location, parsedNodeNotes[j].getContent(), sc_);
            }
          }
        }
      }
    }
  }

  /**
   * Saves notes to a process diagram (not a process model)
   * @param allNotes_ - hashmap of all notes of the process model
   * @param newModel_ - model containing notes (with ids), which will be used
   *  to save notes contents
   * @param sc_
   */
  public static final void saveProcessModelAndNodeNotes(Map allNotes_, ProcessDiagram newModel_, ServiceContext sc_) {
    saveProcessModelAndNodeNotes(allNotes_, newModel_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Same positional pairing as the ProcessModel overload. It also sets each saved text on the
   * diagram's own note, so no separate call is needed to restore content.
   */
  @Deprecated
  public static final void saveProcessModelAndNodeNotes(Map allNotes_,
      ProcessDiagram newModel_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    Note[] processNotes = newModel_.getNotes();
    if (processNotes != null) {
      Note[] parsedNotes = (Note[])allNotes_.get(PROCESS_MODEL);
      // this assumes that the new model notes will return exactly
      // in the same order as the input notes

      for (int i=0; i<processNotes.length; i++) {
        String location = processNotes[i].getLocation();
        saveNoteContent(location, parsedNotes[i].getContent(), sc_);
        // also assign content to the notes object
        processNotes[i].setContent(parsedNotes[i].getContent());
      }
    }

    RuntimeProcessNode[] newNodes = newModel_.getProcessNodes();
    if (newNodes != null) {
      for (RuntimeProcessNode newNode : newNodes) {
        Long guiId = newNode.getGuiId();
        Note[] newNodeNotes = newNode.getNotes();
        Note[] parsedNodeNotes = (Note[])allNotes_.get(guiId);
        if (newNodeNotes != null && parsedNodeNotes != null) {
          for (int j=0; j<newNodeNotes.length; j++) {
            Note newNote = newNodeNotes[j];
            if (newNote != null &&
                newNote.getType() != NoteMetadata.NOTE_TYPE_DELETED) {
          String location = newNote.getLocation();
              saveNoteContent(location, parsedNodeNotes[j].getContent(), sc_);
              newNote.setContent(parsedNodeNotes[j].getContent());
            }
          }
        }
      }
    }
  }


  /**
   * Returns a map of copies that still carry the note text. Then, on the diagram's own notes, it
   * clears the content and fills missing create and update timestamps. A null diagram gives an
   * empty map. The "processModel" entry is added only when there is at least one model note. Every
   * node gets an entry, which is null when the node has no notes. For example, two model notes,
   * node 7 with one note and node 8 with none give {"processModel": two copies, 7: one copy, 8:
   * null}.
   */
  public static Map getNotesFromProcessModel(ProcessDiagram pm_) {

    Map notesMap = new HashMap();

    if (pm_ == null) {
      return notesMap;
    }

    Note[] processNotes = pm_.getNotes();
    // One timestamp is shared by all notes stamped in this call. Copies take their own time inside
    // copyNotes, so copies and originals may differ by a few milliseconds.
    Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());

    if (processNotes != null && processNotes.length > 0) {

      // The copy is taken before the content is nulled below; reversing these steps would lose the
      // text.
      notesMap.put(PROCESS_MODEL, copyNotes(pm_.getNotes()));

      for (Note processNote : processNotes) {
        if (processNote != null) {
          processNote.setContent(null);
          if (processNote.getCreateTimestamp() == null) {
            processNote.setCreateTimestamp(currentTimestamp);
          }
          if (processNote.getUpdateTimestamp() == null) {
            processNote.setUpdateTimestamp(currentTimestamp);
          }
        }
      }
    }

    RuntimeProcessNode[] processNodes = pm_.getProcessNodes();
    if (processNodes != null) {
      for (RuntimeProcessNode processNode : processNodes) {
        Note[] processNodeNotes = processNode.getNotes();
        // If two nodes share a gui id, the later node's entry replaces the earlier one in the map.
        notesMap.put(processNode.getGuiId(), copyNotes(processNodeNotes));

        if (processNodeNotes != null && processNodeNotes.length > 0) {
          for (Note processNodeNote : processNodeNotes) {
            if (processNodeNote != null) {
              processNodeNote.setContent(null);
            if (processNodeNote.getCreateTimestamp() == null) {
              processNodeNote.setCreateTimestamp(currentTimestamp);
            }
            if (processNodeNote.getUpdateTimestamp() == null) {
              processNodeNote.setUpdateTimestamp(currentTimestamp);
            }
            }
          }
        }
      }
    }

    return notesMap;
  }


  /**
   * Same capture-then-clear logic as the ProcessDiagram overload, for a ProcessModel and its
   * ProcessNode array. It produces the map that create, save and version pass on to the save and
   * restore helpers.
   */
  public static Map getNotesFromProcessModel(ProcessModel pm_) {

    Map notesMap = new HashMap();

    if (pm_ == null) {
      return notesMap;
    }

    Note[] processNotes = pm_.getNotes();
    Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());

    if (processNotes != null && processNotes.length > 0) {

      // The copy must be taken before the loop below clears the content.
      notesMap.put(PROCESS_MODEL, copyNotes(pm_.getNotes()));

      for (Note processNote : processNotes) {
        if (processNote != null) {
          processNote.setContent(null);
          if (processNote.getCreateTimestamp() == null) {
            processNote.setCreateTimestamp(currentTimestamp);
          }
          if (processNote.getUpdateTimestamp() == null) {
            processNote.setUpdateTimestamp(currentTimestamp);
          }
        }
      }
    }

    ProcessNode[] processNodes = pm_.getProcessNodes();
    if (processNodes != null) {
      for (ProcessNode processNode : processNodes) {
        Note[] processNodeNotes = processNode.getNotes();
        notesMap.put(processNode.getGuiId(), copyNotes(processNodeNotes));

        if (processNodeNotes != null && processNodeNotes.length > 0) {
          for (Note processNodeNote : processNodeNotes) {
            if (processNodeNote != null) {
              processNodeNote.setContent(null);
            if (processNodeNote.getCreateTimestamp() == null) {
              processNodeNote.setCreateTimestamp(currentTimestamp);
            }
            if (processNodeNote.getUpdateTimestamp() == null) {
              processNodeNote.setUpdateTimestamp(currentTimestamp);
            }
            }
          }
        }
      }
    }

    return notesMap;
  }


  /**
   * Puts notes' content back from Map to the passed process model
   */

  public static void updateProcessModelWithMapNotesContent(Map notesMap_, ProcessModel pm_) {

    // Copies text back by position. Model note x gets map copy x, and node note y gets copy y from
    // the entry under the node's gui id. pm_ needs at least as many model notes as the map holds,
    // and the map entry needs at least as many copies as the node has notes. Nodes without an
    // entry keep their notes unchanged.
    if (notesMap_ == null || pm_ == null) {
      return;
    }

    // Process model level notes
    Note[] processNotes = (Note[])notesMap_.get(PROCESS_MODEL);
    if (processNotes != null) {
      for (int x = 0; x < processNotes.length; x++) {
        pm_.getNotes()[x].setContent(processNotes[x].getContent());
      }
    }
    // Process node level notes
    ProcessNode[] pNodes = pm_.getProcessNodes();
    for (ProcessNode pNode : pNodes) {
      Note[] mapNodeNotes = (Note[])notesMap_.get(pNode.getGuiId());
      Note[] nodeNotes = pNode.getNotes();
      if (mapNodeNotes != null) {
        for (int y = 0; y < nodeNotes.length; y++) {
          nodeNotes[y].setContent(mapNodeNotes[y].getContent());
        }
      }
    }
  }


  /**
   * Loads the notes' content using the administrator's service context.
   * Use the method with a service context instead.
   */
  @Deprecated
  public static void updateProcessModelWithNotesContent(ProcessModel pm_) {
    // Passing null makes the overload below switch to a context for the administrator user.
    updateProcessModelWithNotesContent(pm_, (com.torneno.asl3.servicefw.connect.ServiceContext)null);
  }


  public static void updateProcessModelWithNotesContent(ProcessModel pm_, ServiceContext sc_) {
    updateProcessModelWithNotesContent(pm_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Replaces the model's note array, then each node's note array, with the arrays returned by
   * assembleNotes. A null sc_ is replaced by the administrator user's context, so the text is read
   * with that user's rights. Failures are not logged and leave those notes as they were. Each node
   * is tried separately, so one failure does not stop the rest.
   */
  @Deprecated
  public static void updateProcessModelWithNotesContent(ProcessModel pm_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    if (pm_ == null) {
      return;
    }

    // If the service context was passed as null, get the default service context.
    if (sc_ == null) {
      User adminUser = ServiceLocator.getAdministratorUser();
      sc_ = ServiceContextFactory.getServiceContext(adminUser);
    }

    NotesContentService ncs = ServiceLocator.getNoteContentsService((ServiceContext)sc_);
    // Process model level notes
    Note[] processNotes = pm_.getNotes();


    try {
      pm_.setNotes(ncs.assembleNotes(processNotes));
    } catch (com.torneno.exceptions.AppianException e) {
      // the notes are left as they were
    }

    // Process node level notes
    ProcessNode[] pNodes = pm_.getProcessNodes();
    for (ProcessNode pNode : pNodes) {
      Note[] nodeNotes = pNode.getNotes();
      try {
        pNode.setNotes(ncs.assembleNotes(nodeNotes));
      } catch (com.torneno.exceptions.AppianException e) {
        // the notes are left as they were
      }
    }
  }

  /**
   * Loads the notes' content using the administrator's service context.
   * Use the method with a service context instead.
   */
  @Deprecated
  public static void updateProcessModelWithNotesContent(ProcessDiagram pm_) {
    updateProcessModelWithNotesContent(pm_, (com.torneno.asl3.servicefw.connect.ServiceContext)null);
  }

  public static void updateProcessModelWithNotesContent(ProcessDiagram pm_, ServiceContext sc_) {
    updateProcessModelWithNotesContent(pm_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Same as the ProcessModel overload, but it walks the diagram's RuntimeProcessNode array. A null
   * sc_ falls back to the administrator user's context.
   */
  @Deprecated
  public static void updateProcessModelWithNotesContent(ProcessDiagram pm_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    if (pm_ == null) {
      return;
    }

    // If the service context was passed as null, get the default service context.
    if (sc_ == null) {
      User adminUser = ServiceLocator.getAdministratorUser();
      sc_ = ServiceContextFactory.getServiceContext(adminUser);
    }

    NotesContentService ncs = ServiceLocator.getNoteContentsService((ServiceContext)sc_);

    // Process model level notes
    Note[] processNotes = pm_.getNotes();

    try {
      pm_.setNotes(ncs.assembleNotes(processNotes));
    } catch (com.torneno.exceptions.AppianException e) {
      // the notes are left as they were
    }

    // Process node level notes
    RuntimeProcessNode[] pNodes = pm_.getProcessNodes();
    for (RuntimeProcessNode pNode : pNodes) {
      Note[] nodeNotes = pNode.getNotes();
      try {
        pNode.setNotes(ncs.assembleNotes(nodeNotes));
      } catch (com.torneno.exceptions.AppianException e) {
        // the notes are left as they were
      }
    }
  }

  /**
   * Looks up the notes content service by its registered name on each call. Every failure is
   * logged and swallowed, so one lost note does not abort the surrounding create, save or version.
   */
  private static void saveNoteContent(String location_, String content_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {

    NotesContentService ncs = null;
    ncs = (NotesContentService)ServiceLocator.getService((ServiceContext)sc_, "process-notes-content-service");
    try {
      ncs.createNoteContent(location_, content_);
    } catch (Exception e) {
      LOG.error("Saving note content failed.", e);
    }

  }

  /**
   * Copies each note field by field into a new Note, so nulling content on the source leaves the
   * copy's text intact. A missing timestamp is set to the current time. Null or empty input
   * returns null, which the callers treat as "no notes". Every source element must be non-null.
   */
  private static Note[] copyNotes(Note[] source_) {

    if (source_ == null || source_.length <= 0) {
      return null;
    }

    Note[] returnNotes = new Note[source_.length];
    for (int i=0; i<source_.length; i++) {
      returnNotes[i] = new Note();
      returnNotes[i].setAttachedTo(source_[i].getAttachedTo());
      returnNotes[i].setAuthor(source_[i].getAuthor());
      returnNotes[i].setContent(source_[i].getContent());
      if (source_[i].getCreateTimestamp() == null) {
        returnNotes[i].setCreateTimestamp(new Timestamp(System.currentTimeMillis()));
      } else {
        returnNotes[i].setCreateTimestamp(source_[i].getCreateTimestamp());
      }
      returnNotes[i].setId(source_[i].getId());
      returnNotes[i].setLocation(source_[i].getLocation());
      returnNotes[i].setPermissions(source_[i].getPermissions());
      returnNotes[i].setType(source_[i].getType());
      if (source_[i].getUpdateTimestamp() == null) {
        returnNotes[i].setUpdateTimestamp(new Timestamp(System.currentTimeMillis()));
      } else {
        returnNotes[i].setUpdateTimestamp(source_[i].getUpdateTimestamp());
      }
    }

    return returnNotes;

  }

  public static Errors getErrorsForUnpublishedChildren(Long pmId_, ServiceContext sc_) {
    return getErrorsForUnpublishedChildren(pmId_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Checks in priority order and returns at the first hit. Any result code 0 gives only error 37.
   * Otherwise codes 2 give error 43 with those results; otherwise codes 3 give error 44; otherwise
   * every non-null result goes into error 36. If nothing matches, the Errors is empty. For
   * example, codes [1, 3, 2] with results [a, b, c] give error 43 with the token [c].
   */
  @Deprecated
  public static Errors getErrorsForUnpublishedChildren(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) {
    try{
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ResultList unpubchildren = pds.getUnpublishedChildrenForProcessModel(pmId_);
      int num =  unpubchildren.getResults().length;
      Errors errors = new Errors();
      ArrayList list = new ArrayList();
      // The result codes and results are parallel arrays: code x describes result x.
      for(int x=0;x<unpubchildren.getResultCodes().length;x++) {
        int resCode = (Integer)unpubchildren.getResultCodes()[x];
        if(resCode == 0) {
          int erCode = 37;
          errors.addError(new Error(erCode));
          return errors;
        }
      }
      for(int x=0;x<unpubchildren.getResultCodes().length;x++) {
        int resCode = (Integer)unpubchildren.getResultCodes()[x];
        if(resCode == 2) {
          // Results at codes 2 and 3 are stored into a String array by toArray, so they must be
          // Strings, or an ArrayStoreException is wrapped in a ServiceException.
          list.add(unpubchildren.getResults()[x]);
        }
      }
      if(!list.isEmpty()){
        errors.addError(new Error(43,(String[])list.toArray(new String[0])));
        return errors;
      }
      for(int x=0;x<unpubchildren.getResultCodes().length;x++) {
        int resCode = (Integer)unpubchildren.getResultCodes()[x];
        if(resCode == 3) {
          list.add(unpubchildren.getResults()[x]);
        }
      }
      if(!list.isEmpty()){
        errors.addError(new Error(44,(String[])list.toArray(new String[0])));
        return errors;
      }
      // The list is empty at this point, because each earlier non-empty list already returned.
      for(int x=0;x<num;x++){
        if(unpubchildren.getResults()[x] != null) {
          list.add(unpubchildren.getResults()[x]);
        }
      }
      if(!list.isEmpty()) {
        errors.addError(new Error(36, list.toArray(new Object[list.size()])));
      }
      return errors;
    } catch(Exception ex) {
      throw new ServiceException(ex);
    }
  }

  public static Errors getErrorsForParentsOfUnpublishedChildren(Long pmId_, ServiceContext sc_) {
    return getErrorsForParentsOfUnpublishedChildren(pmId_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Unlike the children check, both errors can be added. Error 38 carries all parent results
   * whenever there is at least one, and error 39 follows if any result code is 0. For example, two
   * results with codes [1, 0] give error 38 with both results, then error 39. someAccess is true
   * exactly when num is above 0.
   */
  @Deprecated
  public static Errors getErrorsForParentsOfUnpublishedChildren(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) {
    try {
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ResultList parentsOfUnpubchildren = pds.getParentsOfUnpublishedChildrenForProcessModel(pmId_);
      int num =  parentsOfUnpubchildren.getResults().length;
      Errors errors = new Errors();
      Object[] tokens = new Object[num];
      boolean someAccess = false;
      for(int x=0;x<num;x++){
        someAccess = true;
        tokens[x] = parentsOfUnpubchildren.getResults()[x];
      }
      if(someAccess){
        errors.addError(new Error(38,tokens));
      }
      for(int x=0;x<parentsOfUnpubchildren.getResultCodes().length;x++) {
        if(((Integer)parentsOfUnpubchildren.getResultCodes()[x]).intValue() == 0) {
          errors.addError(new Error(39));
          return errors;
        }
      }
      return errors;
    }
    catch(Exception ex){
      throw new ServiceException(ex);
    }
  }

  public static Errors getErrorsForParentsOfProcessModel(Long pmId_, ServiceContext sc_) {
    return getErrorsForParentsOfProcessModel(pmId_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Same pattern for direct parents: error 40 carries every descriptor when any exist, and error
   * 41 follows if any code is 0. The results must be a ProcessModel.Descriptor array, or the cast
   * fails and the exception is wrapped in a ServiceException.
   */
  @Deprecated
  public static Errors getErrorsForParentsOfProcessModel(Long pmId_,
      com.torneno.asl3.servicefw.connect.ServiceContext sc_) {
    try{
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      ResultList parentsOfProcessModel = pds.getParentsForProcessModel(pmId_);
      int num =  parentsOfProcessModel.getResults().length;
      Errors errors = new Errors();
      Object[] tokens = new Object[num];
            Integer[] resultCodes = parentsOfProcessModel.getResultCodes();
      ProcessModel.Descriptor[] results = null;
      results = (ProcessModel.Descriptor[]) parentsOfProcessModel.getResults();
      boolean someAccess = false;

      for(int x = 0; x<num;x++){
        someAccess = true;
        tokens[x] = results[x];
      }
      if(someAccess){
        errors.addError(new Error(40,tokens));
      }
      for(Integer resultCode : resultCodes) {
        if(resultCode == 0) {
          errors.addError(new Error(41));
          return errors;
        }
      }
      return errors;
    } catch(Exception ex) {
      throw new ServiceException(ex);
    }
  }

  public static String[] validateProcessModel(AbstractProcessModel apm_, ServiceContext sc_) throws ServiceException {
    return validateProcessModel(apm_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Escapes ampersands and angle brackets in each message, writing the results back into the
   * service's own array. For example, "a<b & c" becomes "a&lt;b &amp; c". Any failure is logged
   * with its message and wrapped in a ServiceException.
   */
  @Deprecated
  public static String[] validateProcessModel(AbstractProcessModel apm_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) throws ServiceException {
    try {
      ProcessDesignService pds = ServiceLocator.getProcessDesignService((ServiceContext)sc_);
      String[] s = pds.validateProcessModel(apm_);
      for(int i=0;i<s.length;i++) {
        String unclean=s[i];
        // The ampersand is escaped first; escaping it after the angle brackets would turn "&lt;"
        // into "&amp;lt;".
        String clean = StringUtils.replace(unclean, "&", "&amp;");
        clean = StringUtils.replace(clean, "<", "&lt;");
        clean = StringUtils.replace(clean, ">", "&gt;");
        s[i]=clean;
      }
      return s;
    } catch(Exception e) {
      LOG.error(e.getMessage(),e);
      throw new ServiceException(e);
    }
  }

  /**
   * Handles two kinds of strings and ignores nulls and all others. A string with the "Invalid
   * expression: " prefix gives error 33 with six tokens in the order messageType, locationId,
   * location, paramName, message, eventLocation; tokens that are never set stay null. A string
   * containing INVALID_PV_NAME gives error 9. Errors are added to err_, which is also returned.
   */
  public static Errors validateProcessModelExpressions(String[] errors_, Errors err_) {
    for(String element : errors_) {
      if(element != null){
        if(element.startsWith("Invalid expression: ")){
          // Worked example: "Invalid expression: processNodes@12/Script@activityClass@acp1@x@bad"
          // splits into [processNodes, 12/Script, activityClass, acp1, x, bad]. That gives
          // location id "12", location "Script", param tokens[6-3] = "acp1" and message "bad".
          String[] tokens = element.substring("Invalid expression: ".length()).split("@");
          String errorType = tokens[0];
          String errorMessageType = null;
          String errorLocationId = null;
          String errorLocation = null;
          String paramName = null;
          String errorMessage = null;
          String eventLocation = null;

          if("processNodes".equalsIgnoreCase(errorType)) {
            // processNodes strings need at least three tokens and a "/" in the second one;
            // otherwise the index exceptions propagate to the caller.
            String[] id = tokens[1].split("/");
            errorMessageType = tokens[2];
            String specificType = null;
            if(tokens.length > 3)
                                specificType = tokens[3];
            errorLocationId =id[0];
            errorLocation=id[1];
            if("activityClass".equalsIgnoreCase(errorMessageType) && "outputExpressions".equalsIgnoreCase(specificType)) {
              paramName = "Output Expressions";
            } else if("activityClass".equalsIgnoreCase(errorMessageType) && specificType!= null && specificType.indexOf("formConfigMap")!=-1) {
              paramName = "Forms";
                            eventLocation = tokens[3];
            } else if("activityClass".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[tokens.length-3];
            } else if("eventProducers".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[tokens.length-3];
            } else if("exceptionFlowTriggers".equalsIgnoreCase(errorMessageType) || "preTriggers".equalsIgnoreCase(errorMessageType) || "schedule".equalsIgnoreCase(errorMessageType)) {
              eventLocation = tokens[3];
              paramName = tokens[4];
            } else if("escalations".equalsIgnoreCase(errorMessageType) || "spawning".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[3];
            } else if("deadline".equalsIgnoreCase(errorMessageType)) {
              paramName = "Deadlines";
            } else if("display".equalsIgnoreCase(errorMessageType)) {
              paramName = "Task Display Name";
            }
            // For every node message type, the message is the last token.
            errorMessage = tokens[tokens.length-1];
          } else if("processName".equalsIgnoreCase(errorType)) {
            errorLocationId = "Process Model";
            errorLocation = "Process Model Properties";
            paramName = errorType;
            errorMessage = tokens[tokens.length-1];
          } else if("deadline".equalsIgnoreCase(errorType)) {
            errorMessageType = "modelDeadline";
            errorLocationId = "Process Model";
            errorLocation = "Process Model Properties";
            paramName = "Deadlines";
            errorMessage = tokens[tokens.length-1];
          } else if("variables".equalsIgnoreCase(errorType)) {
            errorLocation = "Process Variables";
            paramName = tokens[1];
            errorMessage = tokens[3];
          } else if(errorType != null && errorType.startsWith("formConfigMap")) {
            errorMessageType = "processStartForm";
            errorLocation = "Process Model Properties";
            paramName = "Process Start Form";
            errorMessage = tokens[tokens.length-1];
          }

          // An error type matching none of the branches still adds error 33, with all six tokens
          // null.
          String[] tokenArray = new String[]{errorMessageType, errorLocationId, errorLocation, paramName, errorMessage, eventLocation};
          err_.addError(new Error(33, tokenArray));
          // The continue means a string that has the prefix and also contains INVALID_PV_NAME gets
          // only error 33.
          continue;
        }
        if(element.indexOf(INVALID_PV_NAME)>=0) {
          String[] errorTokens = new String[]{element};
          err_.addError(new Error(9,errorTokens));
        }
      }
    }
    return err_;
  }

  public static Errors validateProcessModelExpressions(String[] errors_) {
    return validateProcessModelExpressions(errors_, new Errors());
  }

  public static Errors validateSubProcessModels(String[] errors_) {
    return validateSubProcessModels(errors_, new Errors());
  }

  /**
   * indexOf lets the prefix appear anywhere, and text before it is dropped. Example: "Invalid Sub
   * Process: sub@5/Call@not found" splits into [sub, 5/Call, not found] and gives error 99 with
   * the tokens [Call, 5, not found]. The name comes first, then the id.
   */
  public static Errors validateSubProcessModels(String[] errors_, Errors err_) {
    for(String element : errors_) {
      if(element != null) {
        int invalidExpression = element.indexOf("Invalid Sub Process: ");
        if(invalidExpression>=0) {
          String[] errorString = element.split("Invalid Sub Process: ");
          errorString = errorString[1].split("@");
          String[] id = errorString[1].split("/");
          String errorMessage = errorString[errorString.length-1];
          String[] tokenArray = new String[]{id[1], id[0], errorMessage};
          err_.addError(new Error(99,tokenArray));
        }
      }
    }
    return err_;
  }

  /**
   * Accepts varargs so handleProcessModelErrors can pass a single string. A null err_ is replaced
   * by a new Errors. The expected format is "InterfaceInformation:type/details", with details
   * split on "@"; only the text between the first and second "/" is used. For example,
   * "InterfaceInformation:InterfaceDeleted/a@b" adds an error coded by INTERFACE_DELETED's
   * hashCode with the tokens [a, b]. Elements must be non-null.
   */
  public static Errors validateInterfaceInformation(Errors err_, String... errors_) {
    if (err_ == null) {
      err_ = new Errors();
    }

    if (errors_ == null) {
      return err_;
    }
    for(String error : errors_) {
      if(error.startsWith("InterfaceInformation:")) {
        String errorMessage = error.substring("InterfaceInformation:".length());

        String errorType = errorMessage.split("/")[0]; //type is at index zero.
        String details = errorMessage.split("/")[1];

        // None of the three type prefixes is a prefix of another, so each string adds at most one
        // error.
        if (errorType.startsWith("InterfaceInputTypeChange")) {
          String[] tokens = details.split("@");
          err_.addError(new Error(ErrorCode.INTERFACE_MAPPINGS_TYPE_CHANGE.hashCode(),tokens));
        }
        if (errorType.startsWith("InterfaceInputDeleted")) {
          String[] tokens = details.split("@");
          err_.addError(new Error(ErrorCode.INTERFACE_MAPPINGS_DELETED.hashCode(),tokens));
        }
        if (errorType.startsWith("InterfaceDeleted")) {
          String[] tokens = details.split("@");
          err_.addError(new Error(ErrorCode.INTERFACE_DELETED.hashCode(),tokens));
        }
      }
    }
    return err_;
  }

  /**
   * A null err_ is replaced by a new Errors, and elements must be non-null. With split, the token
   * is the text between the first and second occurrence of the prefix. For example, "Error: bad:
   * Error: worse" splits into ["", "bad: ", "worse"] and gives error 348 with the token "bad: ".
   * The ACP schema string adds error 362 with no tokens.
   */
  public static Errors validateOtherErrors(String[] errors_, Errors err_) {
    if (err_ == null) {
      err_ = new Errors();
    }

    if (errors_ == null) {
      return err_;
    }
    for(String error : errors_) {
      if(error.startsWith("Error: ")) {
        String[] errorString = error.split("Error: ");
        String[] errorTokens = new String[]{errorString[1]};
        err_.addError(new Error(348,errorTokens));
      } else if(error.startsWith("Flow error: ")){
        String[] errorString = error.split("Flow error: ");
        String[] errorTokens = new String[]{errorString[1]};
        err_.addError(new Error(361,errorTokens));
      } else if(error.startsWith("ACP Schema Id for unattended node is invalid.")) {
          err_.addError(new Error(362));
      }
    }
    return err_;
  }

    /**
     * Only an exact match counts. The break ensures that at most one error is added, even if the
     * key appears more than once. The error number is the hashCode of the code obtained by
     * converting NOTIFICATION_ERROR_ADMIN_CONFIG's string form.
     */
    public static Errors validateAdminConfigSettings(Errors err_, String... errors_){
        if (err_ == null) {
            err_ = new Errors();
        }

        if (errors_ == null) {
            return err_;
        }
        for (String error : errors_) {
            if (error.equals("enablePushNotificationKey")) {
                ErrorCode errorCode = (ErrorCode) AppianErrorCode.toErrorCode(ErrorCode.NOTIFICATION_ERROR_ADMIN_CONFIG.toString());
                err_.addError(new Error(errorCode.hashCode(), new String[]{"enablePushNotificationKey"}));
                break;
            }
        }

        return err_;
    }

  public static Errors handleProcessModelErrors(String[] errors_) {
    return handleProcessModelErrors(errors_, new Errors());
  }

  /**
   * Converts the error strings of a process model validation into validation errors.
   */
  public static Errors handleProcessModelErrors(String[] errors_, Errors err_) {
    // Classifies each non-null string in a fixed order, adds at most one error and moves on; the
    // earlier checks win. Sub process, expression, variable name and "Error: " are found anywhere
    // in the string. The later checks need a prefix or an exact match, and anything left over
    // becomes error 329 with the whole string. For example, "Flow error: x" does not contain
    // "Error: " with a capital E, so it reaches error 361 with the token "x".
    String[] tokenArray;
    for(String errorStr : errors_) {
      if(errorStr != null) {

        // "invalid sub process" error handling
        int invalidExpression = errorStr.indexOf("Invalid Sub Process: ");
        // The sub-process check runs first, so a string carrying both this prefix and "Invalid
        // expression: " counts only as a sub-process error.
        if(invalidExpression>=0) {
          String[] errorString = errorStr.split("Invalid Sub Process: ");
          errorString = errorString[1].split("@");
          String[] id = errorString[1].split("/");
          String errorMessage = errorString[errorString.length-1];
          tokenArray = new String[]{id[1], id[0], errorMessage};
          err_.addError(new Error(99,tokenArray));
          continue;
        }

        // "invalid expression" error handling
        invalidExpression = errorStr.indexOf("Invalid expression: ");
        if(invalidExpression>=0){
          // Parsed exactly as in validateProcessModelExpressions. The substring skips the prefix
          // length counted from index 0, so the token parsing lines up when the string starts with
          // the prefix.
          String[] tokens = errorStr.substring("Invalid expression: ".length()).split("@");
          String errorType = tokens[0];
          String errorMessageType = null;
          String errorLocationId = null;
          String errorLocation = null;
          String paramName = null;
          String errorMessage = null;
          String eventLocation = null;

          if("processNodes".equalsIgnoreCase(errorType)) {
            String[] id = tokens[1].split("/");
            errorMessageType = tokens[2];
            String specificType = null;
            if(tokens.length > 3)
                                specificType = tokens[3];
            errorLocationId =id[0];
            errorLocation=id[1];
            if("activityClass".equalsIgnoreCase(errorMessageType) && "outputExpressions".equalsIgnoreCase(specificType)) {
              paramName = "Output Expressions";
            } else if("activityClass".equalsIgnoreCase(errorMessageType) && specificType!= null && specificType.indexOf("formConfigMap")!=-1) {
              paramName = "Forms";
                            eventLocation = tokens[3];
            } else if("activityClass".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[tokens.length-3];
            } else if("eventProducers".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[tokens.length-3];
            } else if("exceptionFlowTriggers".equalsIgnoreCase(errorMessageType) || "preTriggers".equalsIgnoreCase(errorMessageType) || "schedule".equalsIgnoreCase(errorMessageType)) {
              eventLocation = tokens[3];
              paramName = tokens[4];
            } else if("escalations".equalsIgnoreCase(errorMessageType) || "spawning".equalsIgnoreCase(errorMessageType)) {
              paramName = tokens[3];
            } else if("deadline".equalsIgnoreCase(errorMessageType)) {
              paramName = "Deadlines";
            } else if("display".equalsIgnoreCase(errorMessageType)) {
              paramName = "Task Display Name";
            }
            errorMessage = tokens[tokens.length-1];
          } else if("processName".equalsIgnoreCase(errorType)) {
            errorLocationId = "Process Model";
            errorLocation = "Process Model Properties";
            paramName = errorType;
            errorMessage = tokens[tokens.length-1];
          } else if("deadline".equalsIgnoreCase(errorType)) {
            errorMessageType = "modelDeadline";
            errorLocationId = "Process Model";
            errorLocation = "Process Model Properties";
            paramName = "Deadlines";
            errorMessage = tokens[tokens.length-1];
          } else if("variables".equalsIgnoreCase(errorType)) {
            errorLocation = "Process Variables";
            paramName = tokens[1];
            errorMessage = tokens[3];
          } else if(errorType != null && errorType.startsWith("formConfigMap")) {
            errorMessageType = "processStartForm";
            errorLocation = "Process Model Properties";
            paramName = "Process Start Form";
            errorMessage = tokens[tokens.length-1];
          }
          String[] tokenArray2 = new String[]{errorMessageType, errorLocationId, errorLocation, paramName, errorMessage, eventLocation};
          err_.addError(new Error(33, tokenArray2));
          continue;
        }

        // Invalid PV name error handling
        invalidExpression = errorStr.indexOf(INVALID_PV_NAME);
        if(invalidExpression>=0) {
          String[] errorTokens = new String[]{errorStr};
          err_.addError(new Error(9,errorTokens));
          continue;
        }

        // PD caused errors handling
        int error = errorStr.indexOf("Error: ");;
        if(error>=0) {
          String[] errorString = errorStr.split("Error: ");
          String[] errorTokens = new String[]{errorString[1]};
          err_.addError(new Error(348,errorTokens));
          continue;

        } else if(errorStr.startsWith("Flow error: ")){
          String[] errorString = errorStr.split("Flow error: ");
          String[] errorTokens = new String[]{errorString[1]};
          err_.addError(new Error(361,errorTokens));
          continue;
        } else if (errorStr.startsWith("InterfaceInformation:")) {
          // A string of an unrecognised interface type, or of an unrecognised integration type
          // below, adds no error at all rather than falling through to error 329.
          err_ = validateInterfaceInformation(err_, errorStr);
          continue;
        } else if(errorStr.startsWith("CallIntegrationInformation:")){
          err_ = validateCallIntegrationInformation(err_, errorStr);
          continue;
        } else if(errorStr.startsWith("ExecuteRoboticProcess:")){
          err_ = validateExecuteRoboticProcess(err_, errorStr);
          continue;
        } else if (errorStr.equals("enablePushNotificationKey")) {
          err_ = validateAdminConfigSettings(err_, errorStr);
          continue;
        } else if(errorStr.startsWith("WriteRecordsWithEvents:")){
          err_ = validateWriteRecordsWithEvents(err_, errorStr);
          continue;
        } else{
          // The fallback keeps the raw string as the single token, so no validation message is
          // lost.
          String[] errorTokens = new String[]{errorStr};
          err_.addError(new Error(329,errorTokens));
        }
      }
    }
    return err_;
  }

  /**
   * Replaces only null values, using TypedVariable's default for the type, and asks for a
   * multiple-value default when getMultiple() is above 0. Values that are already set stay
   * untouched. Every variable in the array must be non-null. create and save call this before
   * reaching the service.
   */
  public static void validateAndSetPvDefaults(ProcessModel pm_) {
    if(pm_ == null) {
      return;
    }

    ProcessVariable[] vars = pm_.getVariables();
    if(vars != null) {
      int numVars = vars.length;
      for(int i=0; i<numVars; i++) {
        ProcessVariable pv = vars[i];
        if(pv.getValue() == null) {
          pv.setValue(TypedVariable.getDefaultPvValue(pv.getType(),pv.getMultiple() > 0));
        }
      }
    }
  }

  /**
   * @return array of new notes with their content set from the notes
   * contents service.
   */
  public static Note[] getNotesWithContent(Note[] notes_, ServiceContext sc_) {
    return getNotesWithContent(notes_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }
  /**
   * Null or empty input and a failed assembly both return an empty array, so callers cannot tell
   * these cases apart. A null sc_ falls back to the administrator user's context. The result is
   * the array returned by the service, not notes_.
   */
  @Deprecated
  public static Note[] getNotesWithContent(Note[] notes_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {
    Note[] returnArray = new Note[0];
    if(notes_==null || notes_.length == 0) {
      return returnArray;
    }
    // If the service context was passed as null, get the default service context.
    if (sc_ == null) {
      User adminUser = ServiceLocator.getAdministratorUser();
      sc_ = ServiceContextFactory.getServiceContext(adminUser);
    }
    NotesContentService ncs = ServiceLocator.getNoteContentsService((ServiceContext)sc_);

    try {
      returnArray = ncs.assembleNotes(notes_);
    } catch (com.torneno.exceptions.AppianException e) {
      // an empty array is returned
    }
    return returnArray;
  }

    /**
     * Expects "CallIntegrationInformation:type/details", with details split on "@". The tokens are
     * computed before the type is checked, so a string with no "/" throws an index exception even
     * when its type is unknown. The two type prefixes do not overlap, so each string adds at most
     * one error, and an unknown type adds none.
     */
    @SuppressWarnings("Duplicates")
    public static Errors validateCallIntegrationInformation(Errors err_, String... errors_) {
        err_ = err_ == null ? new Errors() : err_;

        if (errors_ == null) {
            return err_;
        }
        for(String error : errors_) {
            if(error.startsWith("CallIntegrationInformation:")){
                String errorMessage = error.substring("CallIntegrationInformation:".length());
                String[] splitErrorMessage = errorMessage.split("/");
                String errorType = splitErrorMessage[0];
                String details = splitErrorMessage[1];
                String[] tokens = details.split("@");

                if (errorType.startsWith("IntegrationInputDeleted")) {
                    err_.addError(new Error(ErrorCode.INTEGRATION_MAPPINGS_DELETED.hashCode(),tokens));
                }
                if (errorType.startsWith("IntegrationDeleted")) {
                    err_.addError(new Error(ErrorCode.INTEGRATION_DELETED.hashCode(),tokens));
                }
            }
        }
        return err_;
    }

    /**
     * The first segment names an error code. It is converted through toErrorCode and cast to
     * ErrorCode, and its hashCode is used as the error number. Every matching string adds exactly
     * one error. For example, "ExecuteRoboticProcess:name/a@b" adds that code with the tokens [a,
     * b].
     */
    @SuppressWarnings("Duplicates")
    public static Errors validateExecuteRoboticProcess(Errors err_, String... errors_) {
        err_ = err_ == null ? new Errors() : err_;

        if (errors_ == null) {
            return err_;
        }
        for(String error : errors_) {
            if(error.startsWith("ExecuteRoboticProcess:")){
                String errorMessage = error.substring("ExecuteRoboticProcess:".length());
                String[] splitErrorMessage = errorMessage.split("/");
                ErrorCode errorCode = (ErrorCode)AppianErrorCode.toErrorCode(splitErrorMessage[0]);
                String details = splitErrorMessage[1];
                String[] tokens = details.split("@");
                err_.addError(new Error(errorCode.hashCode(), tokens));
            }
        }
        return err_;
    }

    /**
     * The first segment is parsed as a decimal int and used directly as the error number. For
     * example, "WriteRecordsWithEvents:123/a@b" adds Error(123) with the tokens [a, b]. A
     * non-numeric segment throws NumberFormatException out of this method.
     */
    public static Errors validateWriteRecordsWithEvents(Errors modelErrors, String... errorMessages) {
        modelErrors = (modelErrors != null) ? modelErrors : new Errors();

        if (errorMessages == null) {
            return modelErrors;
        }
        for (String error : errorMessages) {
            if (error.startsWith("WriteRecordsWithEvents:")) {
                String errorMessage = error.substring("WriteRecordsWithEvents:".length());
                String[] splitErrorMessage = errorMessage.split("/");
                String[] tokens = splitErrorMessage[1].split("@");
                modelErrors.addError(new Error(Integer.parseInt(splitErrorMessage[0]), tokens));
            }
        }
        return modelErrors;
    }
}
