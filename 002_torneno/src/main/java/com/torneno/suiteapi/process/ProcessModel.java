/*
 * Holds a process model's nodes, variables, datatype references and logging settings on top of
 * what it inherits. It nests Descriptor, a metadata record for a model with its own sort keys.
 * updateFromDescriptor copies that metadata into a full model. fillInAppianTypes passes an
 * AppianTypeCache down to the nodes and variables after the parent's own pass.
 * resetNodesUUIDsAndEventPersistentIds blanks each node's uuid and the persistent ids of its
 * events and escalations.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.LocalizedIdentity;
import com.torneno.suiteapi.process.events.Event;
import com.torneno.suiteapi.process.events.EventProducer;
import com.torneno.suiteapi.process.events.EventTrigger;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * ProcessModel represents a particular process model as represented in the repository
 * (as distinct from a particular version of the model, which is represented by ProcessDiagram).
 * 
 */
public class ProcessModel extends AbstractProcessModel
{
  /**
   * The node and variable arrays start empty, and their setters replace null with a new empty
   * array. So getProcessNodes and getVariables never return null, and loops over them need no null
   * check. Datatype references get no such handling and stay null until set.
   */
  private ProcessVariable[] _variables = new ProcessVariable[0];
  private ProcessNode[] _processNodes = new ProcessNode[0];
  private Long[] _datatypeReferences = null;
  /**
   * Logging starts as a fresh ProcessModelLogging, but setLogging stores whatever it receives,
   * null included.
   */
  private ProcessModelLogging _logging = new ProcessModelLogging();

  public ProcessModel()
  {
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.pmNode)
  public ProcessNode[] getProcessNodes()
  {
    return _processNodes;
  }

  /**
   * @param processNodes_ array of ProcessNode objects
   */
  public void setProcessNodes(ProcessNode[] processNodes_)
  {
    // Replacing null with an empty array keeps the getter's non-null guarantee. A non-null
    // argument is stored as the same reference, so later writes to the caller's array show through
    // this model.
    if (processNodes_ == null)
    {
      _processNodes = new ProcessNode[0];
    }
    else
    {
      _processNodes = processNodes_;
    }
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.pmVariable)
  public ProcessVariable[] getVariables()
  {
    return _variables;
  }

  public void sortVariables() 
  {
    // Arrays.asList returns a fixed-size list backed by _variables, so Collections.sort reorders
    // that array itself. toArray then builds a new array in the sorted order, and the field is
    // pointed at it. The sort uses ProcessVariable's natural ordering and throws
    // ClassCastException if elements cannot be compared. An empty array yields a new empty array.
    List l = Arrays.asList(_variables);
    Collections.sort(l);
    _variables = (ProcessVariable[]) l.toArray(new ProcessVariable[l.size()]);
  }
  
  /**
   * @param variables_ array of ProcessVariable objects
   */
  public void setVariables(ProcessVariable[] variables_)
  {
    if (variables_ == null)
    {
      _variables = new ProcessVariable[0];
    }
    else
    {
      _variables = variables_;
    }
  }

  /**
   * Set the list of data type references that are required by this process model.
   * 
   */
  public void setDatatypeReferences(Long[] datatypeReferences_)
  {
    // Stored as given; null is allowed, and getDatatypeReferences then returns null.
    _datatypeReferences = datatypeReferences_;
  }

  /**
   * Get the list of data type references that are required by this process model.
   * 
   */
  public Long[] getDatatypeReferences()
  {
    return _datatypeReferences;
  }

  public ProcessModelLogging getLogging()
  {
    return _logging;
  }

  public void setLogging(ProcessModelLogging logging_)
  {
    _logging = logging_;
  }

  // fill in all the appian type ids in nested objects
  @Override
  public void fillInAppianTypes(AppianTypeCache appianCache_)
  {
    // The parent's pass runs first, then the same cache goes to every process node and every
    // variable through the two-argument overload.
    super.fillInAppianTypes(appianCache_);
    fillInAppianTypes(appianCache_, _processNodes);
    fillInAppianTypes(appianCache_, _variables);
  }

  /**
   * Copies thirteen metadata values from the descriptor through setters this class inherits. The
   * descriptor's object type, dashboard id, favorite flag, priority and mutable-priority flag are
   * not copied, and neither is its name or id. src_ must not be null, since its getters are called
   * directly.
   */
  public void updateFromDescriptor(Descriptor src_)
  {
    setDescription(src_.getDescription());
    setLockedBy(src_.getLockedBy());
    setVersion(src_.getVersion());
    setVersionStatus(src_.getVersionStatus());
    setCreatorUsername(src_.getCreatorUsername());
    setTimeStampCreated(src_.getTimeStampCreated());
    setTimeStampUpdated(src_.getTimeStampUpdated());
    setFolderId(src_.getFolderId());
    setPermissions(src_.getPermissions());
    setUuid(src_.getUuid());
    setValidated(src_.isValidated());
    setEnabled(src_.isEnabled());
    setLastModifiedUsername(src_.getLastModifiedUsername());
  }

  @Override
  public String toString() {
    // Short-prefix style gives text of the form
    // ProcessModel[id=...,uuid=...,name=...,versionStatus=...]. Nodes, variables and the other
    // inherited fields are not printed.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("id", getId())
      .append("uuid", getUuid())
      .append("name", getName())
      .append("versionStatus", getVersionStatus())
      .toString();
  }
  
  /**
   * Metadata record built on LocalizedIdentity, holding version, lock owner, timestamps, folder,
   * permissions, priority and flags. updateFromDescriptor reads it into a full model, and
   * getSortProperty turns a property name into a numeric sort key.
   */
  public static class Descriptor extends LocalizedIdentity
  {
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_DESCRIPTION = 2;

    private LocaleString _description = null;
    private boolean _validated = false;
    private String _lockedBy = null;
    private String _version = null;
    private int _versionStatus;
    private String _creatorUsername = null;
    private Timestamp _timeStampCreated = null;
    private Timestamp _timeStampUpdated = null;
    private Long _folderId = null;
    private ProcessModelPermissions _permissions;
    private boolean _enabled;
    /**
     * The object type starts at 23 and the uuid at an empty string rather than null; only their
     * setters change them.
     */
    private int _objectType = 23;
    private String _uuid = "";
    private Long _dashboardId;
    private boolean favorite;
    private String lastModifiedUsername;
    private Priority _priority;
    private boolean _mutablePriority;

    /**
     * Escapes the encoded form of the inherited name for embedding in JavaScript, through
     * StringSecurityUtils.escapeJavaScript.
     */
    public String getNameEscapeJavascript() {
    	return StringSecurityUtils.escapeJavaScript(getName().toEncodedString());
    }
    
    @ConvertWith(value = UuidParameterConverter.class)
    public String getUuid() {
      return _uuid;
    }
    
    public void setUuid(String uuid_){
      _uuid = uuid_;
    }
    
    public String getTimeStampCreatedPretty()
    {
      return toPretty(_timeStampCreated);
    }

    public String getTimeStampUpdatedPretty()
    {
      return toPretty(_timeStampUpdated);
    }

    /**
     * Returns an empty string for null. Only minutes are padded: 9 hours and 7 minutes prints as
     * 9:07, and 14 hours and 30 minutes as 14:30. There is no seconds field and no AM/PM marker.
     */
    private static String toPretty(Timestamp ts_)
    {
      if (ts_ == null) return "";
      StringBuilder sb = new StringBuilder();
      sb.append(ts_.getMonth() + 1); // months are zero-based
      sb.append('/');
      sb.append(ts_.getDate());
      sb.append('/');
      sb.append(ts_.getYear() + 1900); // years are counted from 1900
      sb.append(' ');
      sb.append(ts_.getHours());
      sb.append(':');
      sb.append(toTwoDigits(ts_.getMinutes()));
      return sb.toString();
    }

    private static final String toTwoDigits(int n_)
    {
      // Values below 10 get a leading zero: 7 gives "07", while 42 gives "42".
      return (n_ < 10) ? "0" + n_ : "" + n_;
    }
    
    public boolean isEnabled()
    {
      return _enabled;
    }

    public void setEnabled(boolean enabled_)
    {
      _enabled = enabled_;
    }
    
    public ProcessModelPermissions getPermissions()
    {
      return _permissions;
    }

    public void setPermissions(ProcessModelPermissions permissions_)
    {
      _permissions = permissions_;
    }
    
    public Long getFolderId()
    {
      return _folderId;
    }
    
    public void setFolderId(Long folderId_)
    {
      _folderId = folderId_;
    }
    
    public boolean isValidated()
    {
      return _validated;
    }
    
    public void setValidated(boolean validated_)
    {
      _validated = validated_;
    }
    
    public String getLockedBy()
    {
      return _lockedBy;
    }
    
    public void setLockedBy(String lockedBy_)
    {
      _lockedBy = lockedBy_;
    }
    
    public String getVersion()
    {
      return _version;
    }
    
    public void setVersion(String version_)
    {
      _version = version_;
    }
    
    public Timestamp getTimeStampCreated()
    {
      return _timeStampCreated;
    }
    
    public void setTimeStampCreated(Timestamp timeStampCreated_)
    {
      _timeStampCreated = timeStampCreated_;
    }
    
    public Timestamp getTimeStampUpdated()
    {
      return _timeStampUpdated;
    }
    
    public void setTimeStampUpdated(Timestamp timeStampUpdated_)
    {
      _timeStampUpdated = timeStampUpdated_;
    }
    

    public String getCreatorUsername()
    {
      return _creatorUsername;
    }
    
    public void setCreatorUsername(String creatorUsername_)
    {
      _creatorUsername = creatorUsername_;
    }
    
    public int getVersionStatus()
    {
      return _versionStatus;
    }
    
    public void setVersionStatus(int versionStatus_)
    {
      _versionStatus = versionStatus_;
    }
    
    public LocaleString getDescription()
    {
      return _description;
    }
    
    public void setDescription(LocaleString description_)
    {
      _description = description_;
    }
    
    public static int getSortProperty(String attribute_)
    {
      // Matches the name exactly and case-sensitively, so "timeStampCreated" returns 8 while
      // "TimeStampCreated" falls through. The creator key is matched as "creatorUserName". Null
      // never matches, because the literal's equals is called on null.
      if ("id".equals(attribute_))
      {
        return Descriptor.SORT_PM_ID.intValue();
      }
      else if ("name".equals(attribute_))
      {
        return Descriptor.SORT_PM_NAME.intValue();
      }
      else if ("description".equals(attribute_))
      {
        return Descriptor.SORT_PM_DESCRIPTION.intValue();
      }
      else if ("validated".equals(attribute_))
      {
        return Descriptor.SORT_PM_VALIDATED.intValue();
      }
      else if ("lockedBy".equals(attribute_))
      {
        return Descriptor.SORT_PM_LOCKEDBY.intValue();
      }
      else if ("versionStatus".equals(attribute_))
      {
        return Descriptor.SORT_PM_VERSIONSTATUS.intValue();
      }
      else if ("version".equals(attribute_))
      {
        return Descriptor.SORT_PM_VERSION.intValue();
      }
      else if ("creatorUserName".equals(attribute_))
      {
        return Descriptor.SORT_PM_CREATORUSERNAME.intValue();
      }
      else if ("timeStampCreated".equals(attribute_))
      {
        return Descriptor.SORT_PM_TIMESTAMPCREATED.intValue();
      }
      else if ("timeStampUpdated".equals(attribute_))
      {
        return Descriptor.SORT_PM_TIMESTAMPUPDATED.intValue();
      }
      else if ("folderId".equals(attribute_))
      {
        return Descriptor.SORT_PM_FOLDERID.intValue();
      }
      // Null and every unmatched name reach here; SORT_BY_NAME is 1, the same value as
      // SORT_PM_NAME.
      return Descriptor.SORT_BY_NAME; // the default
    }
    
    /**
     * Keys 0 to 10 follow the order of the checks in getSortProperty, and the uuid key is 13. new
     * Integer creates a distinct object each time, so compare these keys by value, not with ==.
     */
    public final static Integer SORT_PM_ID = new Integer(0);
    public final static Integer SORT_PM_NAME = new Integer(1);
    public final static Integer SORT_PM_DESCRIPTION = new Integer(2);
    public final static Integer SORT_PM_VALIDATED = new Integer(3);
    public final static Integer SORT_PM_LOCKEDBY = new Integer(4);
    public final static Integer SORT_PM_VERSIONSTATUS = new Integer(5);
    public final static Integer SORT_PM_VERSION = new Integer(6);
    public final static Integer SORT_PM_CREATORUSERNAME = new Integer(7);
    public final static Integer SORT_PM_TIMESTAMPCREATED = new Integer(8);
    public final static Integer SORT_PM_TIMESTAMPUPDATED = new Integer(9);
    public final static Integer SORT_PM_FOLDERID = new Integer(10);
      public final static Integer SORT_PM_UUID = new Integer(13);
    
    public int getObjectType() {
      return _objectType;
    }

    public void setObjectType(int objectType_) {
      _objectType = objectType_;
    }

      public Long getDashboardId() {
        return _dashboardId;
      }

      public void setDashboardId(Long dashboardId_) {
        _dashboardId = dashboardId_;
      }

      public boolean getFavorite() {
        return this.favorite;
      }

      public void setFavorite(boolean favorite_) {
        this.favorite = favorite_;
      }

    @Override
    public String toString() {
      // Appends only the version to the text produced by LocalizedIdentity's toString.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE ).appendSuper(super.toString())
        .append("version", _version)
        .toString();
    }

    public String getLastModifiedUsername() {
        return this.lastModifiedUsername;
      }
      public void setLastModifiedUsername(String lastModifiedUsername) {
        this.lastModifiedUsername = lastModifiedUsername;
      }

    public Priority getPriority() {
    	return _priority;
    }

    public void setPriority(Priority priority_) {
    	_priority = priority_;
    }
    	
    public boolean getMutablePriority() {
      return _mutablePriority;
    }

    public void setMutablePriority(boolean mutablePriority_) {
      _mutablePriority = mutablePriority_;
    }
  }
  
  /**
   * Clears the UUIDs of all nodes and the persistent ids of their triggers,
   * event producers and escalation events.
   */
  public void resetNodesUUIDsAndEventPersistentIds() {    
    // Walks every node, clearing its uuid and the persistent ids of its pre-triggers,
    // post-triggers, event producers and exception-flow triggers, then its escalations.
    // getProcessNodes never returns null, so a model with no nodes simply skips the loop.
    ProcessNode[] nodes = this.getProcessNodes();
    EventTrigger et;
    EventProducer ep;
    for (int i=0;i<nodes.length;i++) {
      ProcessNode node = nodes[i];
      node.setUuid(null);
      
      resetEventPersistentIds(node.getPreTriggers());
      resetEventPersistentIds(node.getPostTriggers());
      resetEventPersistentIds(node.getEventProducers());
      resetEventPersistentIds(node.getExceptionFlowTriggers());
      
      // Escalations are null-checked at every level. A null array, a null escalation, or a missing
      // producer or trigger is skipped, and only the ids that exist are cleared.
      Escalation[] escalations = node.getEscalations();
      if (escalations!=null) {
        for (int j=0,numEscalations=escalations.length;j<numEscalations;j++) {
          Escalation esc = escalations[j];
          if (esc!=null) {
            ep = esc.getEventProducer();
            if (ep!=null) {
              ep.setPersistentId(null);
            }
            et = esc.getEventTrigger();
            if (et!=null) {
              et.setPersistentId(null);
            }
          }
        }
      }
    }
  }
  
  /**
   * Shared by the four event arrays of each node: a null array is skipped, and otherwise every
   * element's persistent id is set to null.
   */
  private static void resetEventPersistentIds(Event[] events)
  {
    if (events!=null) {
      for (int j=0,numTriggers=events.length;j<numTriggers;j++) {
        events[j].setPersistentId(null);
      }
    }
  }  
}
