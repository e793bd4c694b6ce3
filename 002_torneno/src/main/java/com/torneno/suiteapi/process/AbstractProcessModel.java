/*
 * Holds the shared, mutable properties of a process model as a bean: naming, ownership, locking,
 * versioning, security, schedules, forms, lanes, notes, attachments, deadline and cleanup
 * settings. Most methods just get or set one field. The logic lives in three places.
 * fillInAppianTypes registers the referenced group, user and folder ids with a cache and then
 * walks the nested holders. getFormConfig falls back from a locale to the locale-less entry.
 * getNotesWithContent asks a notes service, run as the administrator, to fill in note bodies. A
 * static set of property names is built once at class load and returned by getHiddenAttributes.
 */
package com.torneno.suiteapi.process;

import com.torneno.exceptions.AppianException;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.refs.ForeignKeyCollabType;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.process.validation.annotation.Validate;
import com.torneno.process.validation.annotation.ValidateExpression;
import com.torneno.process.validation.annotation.ValidateNull;
import com.torneno.process.validation.annotation.ValidateString;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.Constants;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.LocalizedIdentity;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;
import com.torneno.suiteapi.process.gui.AnnotationArtifact;
import com.torneno.suiteapi.process.gui.Lane;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Common properties of a process model.
 */
public abstract class AbstractProcessModel extends LocalizedIdentity 
        implements AppianTypeHolder, JSONCacheable
{
  public static final String LATEST_PUBLISHED_VERSION = "LatestPublishedVersion";

  /**
   * One set shared by every instance and filled by the static block. getHiddenAttributes hands out
   * this same object, so a change made through any instance is seen by all of them.
   */
  private static final HashSet _hiddenAttributes             = new HashSet();
  /**
   * These names match the properties behind getAcSchemas, getDefaultProcessSecurity and
   * getSecurity.
   */
  private static final String[] _hiddenAttributesString     = { "acSchemas", "defaultProcessSecurity", "security" };

  @Override
  public HashSet getHiddenAttributes() { return _hiddenAttributes; }

  /**
   * These values are held in _versionStatus; setVersionStatus stores any int without checking it
   * against them.
   */
  public static final int STATUS_DRAFT         = 0; // A draft, not published
  public static final int STATUS_VERSION       = 1; // Not a draft or a published version
  public static final int STATUS_PUBLISHED     = 2; // The published version

  public static final int RESULT_CODE_INVALID             = 2;
  public static final int RESULT_CODE_NO_PERM_PUBLISH     = 3;
  public static final int RESULT_CODE_SUCCESS             = 4;

  /**
   * The starting value of _targetCompletion. Since Float is immutable, sharing one instance across
   * models is harmless, and setTargetCompletion may replace it with any Float, including null.
   */
  public static final Float DEFAULT_COMPLETION = new Float(14) ;

  /***************************************************************************
   * Cleanup Action Constants
   **************************************************************************/
  public static final int NO_CLEANUP         = 0;
  /**
   * These codes are what _cleanupAction holds. It starts at 3, which is SYSTEM_DEFAULT, and
   * setCleanupAction accepts any int with no range check.
   */
  public static final int AUTO_ARCHIVE       = 1;
  public static final int AUTO_DELETE        = 2;
  public static final int SYSTEM_DEFAULT     = 3;

  public static final String SYS_AUTOARCHIVE_DELAY = "autoArchiveDelay";
  public static final String SYS_AUTOARCHIVE = "autoArchive";

  private Security _defaultProcessSecurity = null;
  private Security _security = null;

  // description of the process model
  private LocaleString _description = null;

  // creator   of the process model
  private String _creatorUsername = null;

  // owner   of the   process model
  private String _ownerUsername = null;
  /**
   * When non-null, fillInAppianTypes registers this id under the groups category.
   */
  private Long _groupOwnerId = null;

  private Long _state = null;

  /**
   * Creation date of the Process Model.
   */
  private Timestamp _timeStampCreated = null;

  /**
   * Last update date of the Process Model.
   */
  private Timestamp _timeStampUpdated = null;

  /**
   * True if the Process Model has been modified since it was created, otherwise, false
   */
  private boolean _modified =   false;
  private ProcessModelPermissions _permissions;
  private Priority _priority = null;
  private boolean _mutablePriority = true;
  private boolean _validated = false;
  private boolean _enabled = true;
  /**
   * These two are set independently; nothing here keeps the lock holder and the lock time
   * consistent with each other.
   */
  private String _lockedBy = null;
  private Timestamp _lockedByTime = null;
  private String _version = null;
  /**
   * As an int with no initializer this starts at 0, so a new model reports STATUS_DRAFT until
   * setVersionStatus is called.
   */
  private int _versionStatus;
  private Long _folderId;
  private String _latestVersion;
  private Note[] _notes;
  /**
   * This starts as an empty array while _notes starts as null; the fillInAppianTypes helper
   * handles both, since a null array is skipped and an empty one loops zero times.
   */
  private Attachment[] _attachments = new Attachment[0];

  private String _uuid;
  /**
   * Initialized here and replaced only through setDeadline, which swaps null for a new Deadline,
   * so getDeadline never returns null.
   */
  private Deadline _deadline = new Deadline();
  /**
   * This starts non-null, but setNtfSettings accepts null, which is why fillInAppianTypes checks
   * it before use.
   */
  private ProcessModelNotificationSettings _ntfSettings = new ProcessModelNotificationSettings();

  /*
   * Cleanup action constants:  System.Default is 3
   * 	0 - None
   * 	1 - Autoarchive
   * 	2 - Autodelete
   */
  private int _cleanupAction = 3;

  /*
   * User has the ability to set a specific amount of days for the delay to auto-archive
   */
  private int _autoArchiveDelay = Constants.AUTO_ARCHIVE_DELAY;

  /*
   * User has the ability to set a specific amount of days for the delay to auto-delete
   */
  private int _autoDeleteDelay = Constants.AUTO_DELETE_DELAY;

  private AnnotationArtifact[] _annotations;
  /**
   * setLanes may store null, and fillInAppianTypes guards against that. Each element, however,
   * must be non-null, or the lane loop throws NullPointerException.
   */
  private Lane[] _lanes = new Lane[0];
  /**
   * While this is null, getFormConfig returns null for every locale and fillInAppianTypes skips
   * forms.
   */
  private FormConfigMap _formConfigMap = null;
  private Float _targetCompletion = DEFAULT_COMPLETION;
  private ActivityClassSchema[] _acSchemas      =   null;

  private Schedule[] _schedules = null;

  private String _lastModifiedUsername = null;

  private String timeZoneId;
  private boolean useProcessInitiatorTimeZone;
  
  /**
   * localized model name
   */
  private LocaleString _processName = null;

  /**
   * public process model setting
   */
  private boolean _isPublic;
  
  /**
   * fillInAppianTypes registers this under the general folders category, not the process-model
   * folder category used for _folderId.
   */
  private Long _emailAttachmentFolderId;
  
  @XmlElement
  private String emailAttachmentFolderUuid;

  /**
   * Runs once at class load, before any instance can call getHiddenAttributes, and copies each
   * name from the array into the shared set.
   */
  static
  {
  for(int i=0;i<_hiddenAttributesString.length;i++){
    _hiddenAttributes.add(_hiddenAttributesString[i]);
    }
    }

  public String getLatestVersion()
  {
    return _latestVersion;
  }

  public void setLatestVersion(String latestVersion_)
  {
    this._latestVersion = latestVersion_;
  }

  public Long getFolderId()
  {
    return _folderId;
  }

  public void setFolderId(Long folderId_)
  {
    this._folderId = folderId_;
  }


  public boolean isValidated()
  {
    return _validated;
  }

  public void setValidated(boolean validated_)
  {
    _validated = validated_;
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public void setEnabled(boolean enabled_)
  {
    this._enabled = enabled_;
  }

  public String getLockedBy()
  {
    return _lockedBy;
  }

  public void setLockedBy(String lockedBy_)
  {
    this._lockedBy = lockedBy_;
  }

  public Timestamp getLockedByTime()
  {
    return _lockedByTime;
  }

  public void setLockedByTime(Timestamp lockedByTime_)
  {
    this._lockedByTime = lockedByTime_;
  }

  public String getVersion()
  {
    return _version;
  }

  public void setVersion(String version_)
  {
    this._version = version_;
  }

  public int getVersionStatus()
  {
    return _versionStatus;
  }

  public void setVersionStatus(int versionStatus_)
  {
    this._versionStatus = versionStatus_;
  }

  @Validate
  public Priority getPriority()
  {
    return _priority;
  }

  public void setPriority(Priority priority_)
  {
    _priority = priority_;
  }

  public LocaleString getDescription()
  {
    return _description;
  }

  public void setDescription(LocaleString description_)
  {
    this._description = description_;
  }

  public boolean isModified()
  {
    return _modified;
  }

  public void setModified(boolean modified_)
  {
    this._modified = modified_;
  }

  public Timestamp getTimeStampCreated()
  {
    return _timeStampCreated;
  }

  public void setTimeStampCreated(Timestamp timeStampCreated_)
  {
    this._timeStampCreated = timeStampCreated_;
  }

  public Timestamp getTimeStampUpdated()
  {
    return _timeStampUpdated;
  }

  public void setTimeStampUpdated(Timestamp timeStampUpdated_)
  {
    this._timeStampUpdated = timeStampUpdated_;
  }

  /**
   * @return username
   */
  public String getCreatorUsername()
  {
    return _creatorUsername;
  }

  public void setCreatorUsername(String creatorUsername_)
  {
    this._creatorUsername = creatorUsername_;
  }

  @Deprecated
  public Long getGroupOwnerId()
  {
    return _groupOwnerId;
  }

  @Deprecated
  public void setGroupOwnerId(Long groupOwnerId_)
  {
    this._groupOwnerId = groupOwnerId_;
  }

  /**
   * @return the ownerUsername
   */
  public String getOwnerUsername()
  {
    return _ownerUsername;
  }

  /**
   * @param ownerUsername_ the ownerUsername to set
   */
  public void setOwnerUsername(String ownerUsername_)
  {
    this._ownerUsername = ownerUsername_;
  }

  @Deprecated
  public Long getState()
  {
    return _state;
  }

  @Deprecated
  public void setState(Long state_)
  {
    this._state = state_;
  }

  /**
   * @return   the activityClassSchema array
   */
  @Deprecated
  public ActivityClassSchema[] getAcSchemas()
  {
    return   _acSchemas;
  }

  /**
   * @param   acSchemas_ activityClassSchema array
   */
  @Deprecated
  public void setAcSchemas(ActivityClassSchema[] acSchemas_)
  {
    this._acSchemas   = acSchemas_;
  }

  @ValidateString
  @ValidateExpression("processName")
  public LocaleString getProcessName()
  {
    return _processName;
  }

  public void setProcessName(LocaleString processName_)
  {
    this._processName = processName_;
  }

  public Schedule[] getSchedules()
  {
    return _schedules;
  }

  public void setSchedules(Schedule[] schedules_)
  {
    this._schedules = schedules_;
  }

  /**
   * Fills in all Appian Types for an object which holds many of them
   *
   * @param appianCache_
   * @param holders_ Array
   */
  protected void fillInAppianTypes(AppianTypeCache appianCache_, AppianTypeHolder[] holders_)
  {
    // A null cache or a null array makes this a no-op, and an empty array loops zero times. Every
    // element must be non-null, because a null element throws NullPointerException on the call
    // below.
    if (appianCache_ == null || holders_ == null)
    {
      return;
    }

    for (int i = 0; i < holders_.length; i++)
    {
      holders_[i].fillInAppianTypes(appianCache_);
    }
    return;
  }

  /**
   * Registers the ids and usernames this model refers to, then delegates to attachments, notes,
   * notification settings, each form config and each lane. The cache must be non-null whenever any
   * of the direct fields are set, because this method does not check it before calling
   * addAppianType. Priority, security, schedules and annotations are not visited here.
   */
  @Override
  public void fillInAppianTypes(AppianTypeCache appianCache_)
  {
    if (_groupOwnerId != null)
    {
      appianCache_.addAppianType(AppianTypeCache.AT_GROUPS, _groupOwnerId);
    }
    // The trim check skips blank names, so a creator of "   " is not registered while " ann " is
    // registered with its spaces kept, since the trimmed copy is used only for the test.
    if (_creatorUsername != null && !"".equals(_creatorUsername.trim()))
    {
      appianCache_.addAppianType(AppianTypeCache.AT_USERS, _creatorUsername);
    }
    if (_ownerUsername != null && !"".equals(_ownerUsername.trim()))
    {
      appianCache_.addAppianType(AppianTypeCache.AT_USERS, _ownerUsername);
    }
    if (_lastModifiedUsername != null && !"".equals(_lastModifiedUsername.trim()))
    {
      appianCache_.addAppianType(AppianTypeCache.AT_USERS, _lastModifiedUsername);
    }
    if (_folderId != null)
    {
      appianCache_.addAppianType(AppianTypeCache.AT_PROCESSMODEL_FOLDER, _folderId);
    }
    if (_emailAttachmentFolderId != null)
    {
      appianCache_.addAppianType(AppianTypeCache.AT_FOLDERS, _emailAttachmentFolderId);
    }
    // These go through the helper, so a null attachments or notes array is skipped instead of
    // throwing.
    fillInAppianTypes(appianCache_, this._attachments);
    fillInAppianTypes(appianCache_, this._notes);
    if (_ntfSettings != null)
    {
      this._ntfSettings.fillInAppianTypes(appianCache_);
    }

    if (_formConfigMap != null)
    {
      // Every key is visited, including a null locale if the map holds one. If getFormConfig
      // returns null for any key, the following call throws NullPointerException.
      Set keySet = _formConfigMap.keySet();
      Locale locale = null;
      FormConfig fc = null;
      for (Iterator keys = keySet.iterator(); keys.hasNext();)
      {
        locale = (Locale)keys.next();
        fc = _formConfigMap.getFormConfig(locale);
        fc.fillInAppianTypes(appianCache_);
      }
    }
    // Unlike attachments and notes, lanes are looped inline, so only the array itself is
    // null-checked here.
    if (_lanes != null)
    {
      for (int i = 0; i < _lanes.length; i++)
      {
        _lanes[i].fillInAppianTypes(appianCache_);
      }
    }
  }

  @Validate
  public Note[] getNotes()
  {
    return _notes;
  }

  public void setNotes(Note[] notes_)
  {
    this._notes = notes_;
  }

  /**
   * Method takes in an array that contains Notes that do not have any
   * content, and returns an array of Notes that are populated with their
   * content. Returns an empty array if the notes cannot be assembled.
   *
   * @param notes_ Array
   *
   * @return Note Array
   */
  public Note[] getNotesWithContent(Note[] notes_)
  {
    // The empty array is the result both for null or empty input and for a service failure, and
    // the service lookups below are skipped entirely in the first case. The method works on the
    // argument, not on this model's _notes.
    Note[] returnArray = new Note[0];
    if (notes_ == null || notes_.length == 0)
    {
      return returnArray;
    }

    // The service context is built from the administrator user, so note contents are fetched with
    // that user's rights, whoever calls this method.
    User adminUser = ServiceLocator.getAdministratorUser();
    ServiceContext sc = ServiceContextFactory.getServiceContext(adminUser);
    NotesContentService ncs = ServiceLocator.getNoteContentsService(sc);

    try
    {
      // If assembleNotes throws AppianException, the exception is dropped and returnArray keeps
      // the empty array from the start. If it returns null, null is passed back to the caller.
      returnArray = ncs.assembleNotes(notes_);
    }
    catch (AppianException e)
    {
    }

    return returnArray;
  }

  public String getLastModifiedUsername()
  {
    return this._lastModifiedUsername;
  }

  public void setLastModifiedUsername(String lastModifiedUsername_)
  {
    this._lastModifiedUsername = lastModifiedUsername_;
  }

  @Validate
  public Security getDefaultProcessSecurity()
  {
    return _defaultProcessSecurity;
  }

  public void setDefaultProcessSecurity(Security defaultProcessSecurity_)
  {
    this._defaultProcessSecurity = defaultProcessSecurity_;
  }

  @Validate
  public Security getSecurity()
  {
    return _security;
  }

  public void setSecurity(Security security_)
  {
    this._security = security_;
  }

  public ProcessModelPermissions getPermissions()
  {
    return _permissions;
  }

  public void setPermissions(ProcessModelPermissions permissions_)
  {
    this._permissions = permissions_;
  }

  public boolean isMutablePriority()
  {
    return _mutablePriority;
  }

  public void setMutablePriority (boolean mutablePriority_)
  {
    this._mutablePriority = mutablePriority_;
  }
  
  @HasForeignKeys(breadcrumb = BreadcrumbText.pmAttachment)
  @Validate
  @ValidateNull(element = "At least one attachment bean is invalid.")
  public Attachment[] getAttachments()
  {
    return _attachments;
  }

  public void setAttachments(Attachment[] attachments_)
  {
    this._attachments = attachments_;
  }

  public Float getTargetCompletion()
  {
    return _targetCompletion;
  }

  public void setTargetCompletion(Float targetCompletion_)
  {
    this._targetCompletion = targetCompletion_;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.pmStartForm)
  public FormConfigMap getFormConfigMap()
  {
    return _formConfigMap;
  }

  /**
   * Returns the FormConfig for the given locale, falling back to the
   * FormConfig stored without a locale. Returns null if there is no
   * FormConfigMap. To handle all FormConfig instances use
   * getFormConfigMap directly.
   */
  public FormConfig getFormConfig(Locale locale_)
  {
    // For example, with entries for no locale and for French, asking for German misses the exact
    // lookup and returns the no-locale entry. If there is no such entry, the result is whatever
    // the map gives for a null key.
    FormConfig fc = null;
    if (_formConfigMap == null)
    {
      return fc;
    }

    fc = _formConfigMap.getFormConfig(locale_);
    if (fc != null)
    {
      return fc;
    }

    //By default return us FormConfig without specifying any Locale
    return _formConfigMap.getFormConfig(null);
  }

  public void setFormConfigMap(FormConfigMap formConfigMap_)
  {
    this._formConfigMap = formConfigMap_;
  }

  @ConvertWith(UuidParameterConverter.class)
  public String getUuid()
  {
    return _uuid;
  }

  public void setUuid(String uuid_)
  {
    this._uuid = uuid_;
  }

  public AnnotationArtifact[] getAnnotations()
  {
    return _annotations;
  }

  public void setAnnotations(AnnotationArtifact[] annotations_)
  {
    _annotations = annotations_;
  }

  /**
   * The id is excluded from JAXB binding. The foreign-key annotation marks it as nullable content
   * whose portable form is kept in emailAttachmentFolderUuid.
   */
  @XmlTransient
  @ForeignKey(type="content", uuidField="emailAttachmentFolderUuid", nullable=true, breadcrumb = BreadcrumbText.pmEmailAttachmentsFolder)
  @ForeignKeyCollabType(12)
  public Long getEmailAttachmentFolderId()
  {
    return _emailAttachmentFolderId;
  }

  public void setEmailAttachmentFolderId(Long emailAttachmentFolderId_)
  {
    _emailAttachmentFolderId = emailAttachmentFolderId_;
  }

  public boolean getIsPublic()
  {
    return _isPublic;
  }

  public void setIsPublic(boolean isPublic_)
  {
    this._isPublic = isPublic_;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.pmLane)
  public Lane[] getLanes()
  {
    return _lanes;
  }

  public void setLanes(Lane[] lanes_)
  {
    _lanes = lanes_;
  }

  @Validate("deadline")
  public Deadline getDeadline()
  {
    return _deadline;
  }

  public void setDeadline(Deadline deadline_)
  {
    // Replacing null with a fresh Deadline keeps getDeadline non-null, so callers and the deadline
    // validation never see a missing deadline.
    if (deadline_ == null)
    {
       _deadline = new Deadline();
    }
    else
    {
      _deadline = deadline_;
    }
  }


  @HasForeignKeys(breadcrumb = BreadcrumbText.alertRecipients)
  @Validate
  public ProcessModelNotificationSettings getNtfSettings()
  {
    return _ntfSettings;
  }

  /**
   * Null is stored as given; unlike setDeadline, no default is put in its place.
   */
  public void setNtfSettings(ProcessModelNotificationSettings ntfSettings_)
  {
    _ntfSettings = ntfSettings_;
  }


  /**
   * @return the cleanupAction
   */
  public int getCleanupAction()
  {
    return _cleanupAction;
  }

  /**
   * @param cleanupAction_
   *        the cleanup action to set
   */
  public void setCleanupAction(int cleanupAction_)
  {
    _cleanupAction = cleanupAction_;
  }

  /**
   * @return the autoArchiveDelay
   */
  public int getAutoArchiveDelay()
  {
    return _autoArchiveDelay;
  }

  /**
   * @param autoArchiveDelay_
   *        the autoArchiveDelay to set
   */
  public void setAutoArchiveDelay(int autoArchiveDelay_)
  {
    // Any int is stored, including zero or negative values; the default comes from
    // Constants.AUTO_ARCHIVE_DELAY, and the delete delay below works the same way.
    _autoArchiveDelay = autoArchiveDelay_;
  }

  /**
   * @return the autoDeleteDelay
   */
  public int getAutoDeleteDelay()
  {
    return _autoDeleteDelay;
  }

  /**
   * @param autoDeleteDelay_
   *        the autoDeleteDelay to set
   */
  public void setAutoDeleteDelay(int autoDeleteDelay_)
  {
    _autoDeleteDelay = autoDeleteDelay_;
  }
  
  public String getTimeZoneId()
  {
    return timeZoneId;
  }

  /**
   * The parameter shadows the field of the same name, so this. is needed or the assignment would
   * only change the parameter.
   */
  public void setTimeZoneId(String timeZoneId)
  {
    this.timeZoneId = timeZoneId;
  }

  public boolean isUseProcessInitiatorTimeZone()
  {
    return useProcessInitiatorTimeZone;
  }

  public void setUseProcessInitiatorTimeZone(boolean useProcessInitiatorTimeZone)
  {
    this.useProcessInitiatorTimeZone = useProcessInitiatorTimeZone;
  }

}
