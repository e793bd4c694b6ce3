package com.torneno.suiteapi.collaboration;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocalId;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Deprecated mutable bean for a document. It is Cloneable and Serializable, so every field is
 * copied by clone and written by default serialization.
 */
@Deprecated
public class Document implements LocalId, Cloneable, Serializable {

  private Long _id;

  private Long _fileSystemId;

  private String _partition;

  private String _name;

  private String _extension;

  private String _description;

  private Timestamp _expirationDate;

  private String _folderName;

  private Long _folderId;

  private String _knowledgeCenterName;

  private Long _knowledgeCenterId;

  private boolean _changesRequireApproval;

  private Timestamp _dateCreated;

  /**
   * published status
   */
  private int _status;

  /**
   * approved boolean
   */
  private boolean _approved;

  /**
   * size in bytes
   */
  private long _size;

  /**
   * last user to modify
   */
  private String _lastUserToModify;

  /**
   * number of versions
   */
  private int _numberOfVersions;

  /**
   * version id
   */
  private Long _versionId;

  /**
   * who locked the document
   */
  private String _lockedBy;

  /**
   * indicates the Timestamp when the document was locked
   */
  private Timestamp _lockedAt;

  /**
   * the ID of the discussion attached to the document
   */
  private Long _forum;

  /**
   * pending approval
   */
  private int _pendingApproval;

  /**
   * internal filename
   */
  private String _internalFilename;

  /**
   * Unlike the underscore-prefixed fields above, uuid and lockedByUsername use plain names.
   */
  private String uuid;
  
  /**
   * This is stored separately from _lockedBy. Setting one leaves the other unchanged.
   */
  private String lockedByUsername;

  /**
   * These String sort keys are a separate set from the Integer SORT_BY_* constants below, and the
   * two are not interchangeable.
   */
  public static final String SORT_COLUMN_NAME = "don";
  public static final String SORT_COLUMN_LAST_MODIFIED_DATE = "tsu";
  public static final String SORT_COLUMN_SIZE = "b";
  public static final String SORT_COLUMN_LAST_MODIFIED_BY = "u";
  public static final String SORT_COLUMN_PARENT_KNOWLEDGE_CENTER_NAME = "kcn";
  public static final String SORT_COLUMN_EXTENSION  = "e";
  public static final String SORT_COLUMN_EXPIRATION_DATE = "etsu";
  public static final String SORT_COLUMN_NUMBER_OF_VERSIONS = "v";

  /**
   * _status defaults to 0, so a new Document reads as STATUS_UNPUBLISHED until set.
   */
  public static final int STATUS_PUBLISHED          = 1;
  public static final int STATUS_UNPUBLISHED        = 0;
  /**
   * new Integer creates a distinct object, so compare it with equals(). An == test against another
   * -1 Integer can be false.
   */
  public final static Integer CURRENT_VERSION    = new Integer(-1);

  /**
   * pending approval creation
   */
  public static final int PENDING_APPROVAL_CREATION = 1;
  /**
   * pending approval deletion
   */
  public static final int PENDING_APPROVAL_DELETION = -1;
  /**
   * not pending approval
   */
  public static final int APPROVED = 0;

  /**
   * SORTING CONSTANTS
   */
  public final static Integer SORT_BY_ID = new Integer(0);
  /**
   * These are also built with new Integer, so compare them with equals(). The values run 0 to 21
   * without gaps and follow the field order, with two differences. _lockedAt has no entry, and
   * SORT_BY_DISCUSSION_THREAD corresponds to _forum.
   */
  public final static Integer SORT_BY_FILE_SYSTEM_ID = new Integer(1);
  public final static Integer SORT_BY_PARTITION = new Integer(2);
  public final static Integer SORT_BY_NAME = new Integer(3);
  public final static Integer SORT_BY_EXTENSION = new Integer(4);
  public final static Integer SORT_BY_DESCRIPTION = new Integer(5);
  public final static Integer SORT_BY_EXPIRATION_DATE = new Integer(6);
  public final static Integer SORT_BY_FOLDER_NAME = new Integer(7);
  public final static Integer SORT_BY_FOLDER_ID = new Integer(8);
  public final static Integer SORT_BY_KNOWLEDGE_CENTER_NAME = new Integer(9);
  public final static Integer SORT_BY_KNOWLEDGE_CENTER_ID = new Integer(10);
  public final static Integer SORT_BY_CHANGES_REQUIRE_APPROVAL = new Integer(11);
  public final static Integer SORT_BY_DATE_CREATED = new Integer(12);
  public final static Integer SORT_BY_STATUS = new Integer(13);
  public final static Integer SORT_BY_APPROVED = new Integer(14);
  public final static Integer SORT_BY_SIZE = new Integer(15);
  public final static Integer SORT_BY_LAST_USER_TO_MODIFY = new Integer(16);
  public final static Integer SORT_BY_NUMBER_OF_VERSIONS = new Integer(17);
  public final static Integer SORT_BY_VERSION_ID = new Integer(18);
  public final static Integer SORT_BY_LOCKED_BY = new Integer(19);
  public final static Integer SORT_BY_DISCUSSION_THREAD = new Integer(20);
  public final static Integer SORT_BY_PENDING_APPROVAL = new Integer(21);

  /**
   * Marks sizeInKB, read through getSizeInKB, as derived from _size with no field of its own.
   */
  public final static boolean sizeInKB$TRANSIENT = true;

  /**
   * @return the _changesRequireApproval
   */
  public boolean isChangesRequireApproval() {
    return this._changesRequireApproval;
  }

  /**
   * @return the _dateCreated
   */
  public Timestamp getDateCreated() {
    return this._dateCreated;
  }

  /**
   * @return the _description
   */
  public String getDescription() {
    return this._description;
  }

  /**
   * @return the _expirationDate
   */
  public Timestamp getExpirationDate() {
    return this._expirationDate;
  }

  /**
   * @return the _extension
   */
  public String getExtension() {
    return this._extension;
  }

  /**
   * @return the _fileSystemId
   */
  public Long getFileSystemId() {
    return this._fileSystemId;
  }

  /**
   * @return the _folderId
   */
  public Long getFolderId() {
    return this._folderId;
  }

  /**
   * @return the _folderName
   */
  public String getFolderName() {
    return this._folderName;
  }


  /**
   * @see com.torneno.suiteapi.common.LocalId#getId()
   */
  @Override
  public Long getId() {
    return this._id;
  }


  /**
   * @return the _knowledgeCenterId
   */
  public Long getKnowledgeCenterId() {
    return this._knowledgeCenterId;
  }

  /**
   * @return the _knowledgeCenterName
   */
  public String getKnowledgeCenterName() {
    return this._knowledgeCenterName;
  }

  /**
   * @return the _lastUserToModify
   */
  public String getLastUserToModify() {
    return this._lastUserToModify;
  }

  /**
   * @return the _name
   */
  public String getName() {
    return this._name;
  }

  /**
   * @return the _partition
   */
  public String getPartition() {
    return this._partition;
  }

  /**
   * @return the _size
   */
  public long getSize() {
    return this._size;
  }

  /**
   * Converts bytes to KB (1024 bytes) rounded to two decimals. Dividing by 10.24 gives hundredths
   * of a KB, Math.round rounds half up to a long, and dividing by 100.0 returns a double. For
   * example, 1536 bytes gives 150, then 1.5, and 1000 bytes gives 97.65625, then 98, then 0.98.
   */
  public double getSizeInKB() {
    return Math.round(this._size / 10.24) / 100.0;
  }

  /**
   * @return the _versionId
   */
  public Long getVersionId() {
    return this._versionId;
  }

  /**
   * @param changesRequireApproval the _changesRequireApproval to set
   */
  public void setChangesRequireApproval(boolean changesRequireApproval) {
    this._changesRequireApproval = changesRequireApproval;
  }

  /**
   * @param dateCreated the _dateCreated to set
   */
  public void setDateCreated(Timestamp dateCreated) {
    this._dateCreated = dateCreated;
  }

  /**
   * @param description the _description to set
   */
  public void setDescription(String description) {
    this._description = description;
  }

  /**
   * @param expirationDate the _expirationDate to set
   */
  public void setExpirationDate(Timestamp expirationDate) {
    this._expirationDate = expirationDate;
  }

  /**
   * @param extension the _extension to set
   */
  public void setExtension(String extension) {
    this._extension = extension;
  }

  /**
   * @param fileSystemId the _fileSystemId to set
   */
  public void setFileSystemId(Long fileSystemId) {
    this._fileSystemId = fileSystemId;
  }

  /**
   * @param folderId the _folderId to set
   */
  public void setFolderId(Long folderId) {
    this._folderId = folderId;
  }

  /**
   * @param folderName the _folderName to set
   */
  public void setFolderName(String folderName) {
    this._folderName = folderName;
  }

  /**
   * @see com.torneno.suiteapi.common.LocalId#setId(java.lang.Long)
   */
  @Override
  public void setId(Long id) {
    this._id = id;
  }

  /**
   * @param knowledgeCenterId the _knowledgeCenterId to set
   */
  public void setKnowledgeCenterId(Long knowledgeCenterId) {
    this._knowledgeCenterId = knowledgeCenterId;
  }

  /**
   * @param knowledgeCenterName the _knowledgeCenterName to set
   */
  public void setKnowledgeCenterName(String knowledgeCenterName) {
    this._knowledgeCenterName = knowledgeCenterName;
  }

  /**
   * @param lastUserToModify the _lastUserToModify to set
   */
  public void setLastUserToModify(String lastUserToModify) {
    this._lastUserToModify = lastUserToModify;
  }

  /**
   * @param name the _name to set
   */
  public void setName(String name) {
    this._name = name;
  }

  /**
   * @param partition the _partition to set
   */
  public void setPartition(String partition) {
    this._partition = partition;
  }

  /**
   * @param size the _size to set
   */
  public void setSize(long size) {
    this._size = size;
  }

  /**
   * @param versionId the _versionId to set
   */
  public void setVersionId(Long versionId) {
    this._versionId = versionId;
  }

  /**
   * @return the _approved
   */
  public boolean isApproved() {
    return this._approved;
  }

  /**
   * @return the _forum
   */
  public Long getForum() {
    return this._forum;
  }

  /**
   * @deprecated Use {@link #getLockedByUsername()} instead.
   * @return the _lockedBy
   */
  @Deprecated
  public String getLockedBy() {
    return this._lockedBy;
  }

  /**
   * @return the _lockedAt
   */
  public Timestamp getLockedAt() {
    return this._lockedAt;
  }

  /**
   * @return the _numberOfVersions
   */
  public int getNumberOfVersions() {
    return this._numberOfVersions;
  }
  
  /**
   * @return the total number of versions
   */
  public int getTotalNumberOfVersions() {
      // The result is always one more than getNumberOfVersions, so a stored 0 yields 1.
      return getNumberOfVersions()+1;
  }

  /**
   * @param approved the _approved to set
   */
  public void setApproved(boolean approved) {
    this._approved = approved;
  }

  /**
   * @param forum the _forum to set
   */
  public void setForum(Long forum) {
    this._forum = forum;
  }

  /**
   * @deprecated Use {@link #setLockedByUsername(String)} instead.
   * @param lockedBy the _lockedBy to set
   */
  @Deprecated
  public void setLockedBy(String lockedBy) {
    this._lockedBy = lockedBy;
  }

  /**
   * @param lockedAt the _lockedAt to set
   */
  public void setLockedAt(Timestamp lockedAt) {
    this._lockedAt = lockedAt;
  }

  /**
   * @param numberOfVersions the _numberOfVersions to set
   */
  public void setNumberOfVersions(int numberOfVersions) {
    this._numberOfVersions = numberOfVersions;
  }

  /**
   * @return the _status
   */
  public int getStatus() {
    return this._status;
  }

  /**
   * @param status the _status to set
   */
  public void setStatus(int status) {
    this._status = status;
  }

  /**
   * @return the _pendingApproval
   */
  public int getPendingApproval() {
    return this._pendingApproval;
  }

  /**
   * @param pendingApproval the _pendingApproval to set
   */
  public void setPendingApproval(int pendingApproval) {
    this._pendingApproval = pendingApproval;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone makes a shallow copy. The Timestamp fields are mutable and are shared with the
    // original, so changing one in place shows in both copies.
    return super.clone();
  }

  /**
   * @return the _internalFilename
   */
  public String getInternalFilename() {
    return this._internalFilename;
  }

  /**
   * @param internalFilename the _internalFilename to set
   */
  public void setInternalFilename(String internalFilename) {
    this._internalFilename = internalFilename;
  }
  
  /**
   * Only the getter carries the converter annotation; setUuid stores the String as given.
   */
  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
      return this.uuid;
  }
  
  public void setUuid(String uuid) {
      this.uuid = uuid;
  }
  
  public String getLockedByUsername() {
      return this.lockedByUsername;
  }

  public void setLockedByUsername(String lockedByUsername) {
      this.lockedByUsername = lockedByUsername;
  }
}
