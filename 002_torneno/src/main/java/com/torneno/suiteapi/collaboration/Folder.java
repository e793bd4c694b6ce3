/*
 * Holds one folder's data in mutable fields with plain getters and setters, plus constant tables
 * for sorting, access levels and approval state. A static initializer fills a map from attribute
 * names to the SORT_BY codes, and getSortColumn reads that map, falling back to the name code for
 * any key it does not hold. Setters keep the passed objects as given, so arrays are shared with
 * the caller. clone copies fields shallowly through Object.clone, so both copies point at the same
 * arrays and Timestamp.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocalId;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Business Object class representing a folder entity. Implements LocalId interface.
 */
@Deprecated
public class Folder implements LocalId, Cloneable {

  /**
   * Read and replaced through the LocalId getId/setId overrides; it stays null until set and is
   * separate from the String uuid below.
   */
  private Long _id;
  private String _name;
  private Long _ParentFolderId;
  private String _ParentFolderName;
  private Long _KnowledgeCenterId;
  private String _KnowledgeCenterName;
  private boolean _ChangesRequireApproval;
  private boolean _KnowledgeCenterSearchable;
  private boolean _Searchable;
  private Long _NumberOfDocuments;
  private boolean _InheritSecurityFromParent;
  private Timestamp _DateCreated;
  private String _Creator;
  /**
   * Each String[] and Long[] permission list is kept by reference; nothing here copies the list or
   * checks it for null or duplicate entries.
   */
  private String[] _Readers;
  private String[] _Writers;
  private String[] _Administrators;
  private String[] _ReadPermissionOnly;
  private String[] _WritePermissionOnly;
  private String[] _AdminPermissionOnly;
  private Long _Forum;
  /**
   * Meant to hold PENDING_APPROVAL_CREATION, PENDING_APPROVAL_DELETION or APPROVED. As an int it
   * starts at 0, which is APPROVED, while the boolean flags above start false.
   */
  private int _PendingApproval;
  private Long[] _ReaderGroups;
  private Long[] _WriterGroups;
  private Long[] _AdministratorGroups;

  private String uuid;

  /**
   * The column names that can be used as sortBy fields in a query
   */

  public static final String SORT_COLUMN_NAME = "n";
  /**
   * String sort codes, kept apart from the Integer SORT_BY values; getSortColumn never returns
   * these.
   */
  public static final String SORT_COLUMN_LAST_MODIFIED_DATE = "tsu";
  public static final String SORT_COLUMN_NUMBER_OF_DOCUMENTS = "doc";
  public static final String SORT_COLUMN_CREATOR = "u";
  public static final String SORT_COLUMN_PARENT_KNOWLEDGE_CENTER_NAME = "kcn";

  /**
   * FolderService.getAccessLevelForFolder returns one of these codes. NO_ACCESS is 3, above
   * ADMINISTRATIVE, so a larger value does not mean more access.
   */
  public static final int ACCESS_LEVEL_READ_ONLY = 0;
  public static final int ACCESS_LEVEL_READ_WRITE = 1;
  public static final int ACCESS_LEVEL_ADMINISTRATIVE = 2;
  public static final int ACCESS_LEVEL_NO_ACCESS = 3;

  public static final int PENDING_APPROVAL_CREATION = 1;
  public static final int PENDING_APPROVAL_DELETION = -1;
  public static final int APPROVED = 0;

  /**
   * Each code is a distinct object made with new Integer, so an Integer with the same number built
   * elsewhere matches by equals but not by ==. getSortColumn only returns these exact instances.
   */
  public static final Integer SORT_BY_ID = new Integer(0);
  public static final Integer SORT_BY_NAME = new Integer(1);
  public static final Integer SORT_BY_PARENT_FOLDER_ID = new Integer(2);
  public static final Integer SORT_BY_PARENT_FOLDER_NAME = new Integer(3);
  public static final Integer SORT_BY_KNOWLEDGE_CENTER_ID = new Integer(4);
  public static final Integer SORT_BY_KNOWLEDGE_CENTER_NAME = new Integer(5);
  public static final Integer SORT_BY_CHANGES_REQUIRE_APPROVAL = new Integer(6);
  public static final Integer SORT_BY_KNOWLEDGE_CENTER_SEARCHABLE = new Integer(7);
  public static final Integer SORT_BY_SEARCHABLE = new Integer(8);
  public static final Integer SORT_BY_NUMBER_OF_DOCUMENTS = new Integer(9);
  public static final Integer SORT_BY_INHERIT_SECURITY_FROM_PARENT = new Integer(10);
  public static final Integer SORT_BY_DATE_CREATED = new Integer(11);
  public static final Integer SORT_BY_CREATOR = new Integer(12);
  public static final Integer SORT_BY_READERS = new Integer(13);
  public static final Integer SORT_BY_WRITERS = new Integer(14);
  public static final Integer SORT_BY_ADMINISTRATORS = new Integer(15);
  public static final Integer SORT_BY_READ_PERMISSION_ONLY = new Integer(16);
  public static final Integer SORT_BY_WRITE_PERMISSION_ONLY = new Integer(17);
  public static final Integer SORT_BY_ADMIN_PERMISSION_ONLY = new Integer(18);
  public static final Integer SORT_BY_READER_GROUPS = new Integer(19);
  public static final Integer SORT_BY_WRITER_GROUPS = new Integer(20);
  public static final Integer SORT_BY_ADMINISTRATOR_GROUPS = new Integer(21);
  public static final Integer SORT_BY_GROUP_READ_PERMISSION_ONLY = new Integer(22);
  public static final Integer SORT_BY_GROUP_WRITE_PERMISSION_ONLY = new Integer(23);
  public static final Integer SORT_BY_GROUP_ADMIN_PERMISSION_ONLY = new Integer(24);
  public static final Integer SORT_BY_DISCUSSION_THREAD = new Integer(25);
  public static final Integer SORT_BY_PENDING_APPROVAL = new Integer(26);

  /**
   * Raw HashMap from bean attribute name to SORT_BY constant. The static block below fills it once
   * and it is only read after that, so keys are case-sensitive and eight attributes are mapped.
   */
  private static final Map SORT_COLUMNS_BY_ATTR_NAME = new HashMap();

  /**
   * Returns the sort column of the specified attribute_.
   * @param attribute_ - The attribute whose sort column will be returned
   * @return - The integer value of the sort column related to the attribute. Integer value
   * will correspond with one of the constants in this class that begins with SORT_BY.
   * Unknown attributes fall back to SORT_BY_NAME.
   */
  public static Integer getSortColumn(String attribute_) {
    // HashMap.get returns null for a null key or an unknown key, and both then take the fallback.
    // For example, "creator" yields SORT_BY_CREATOR (12) and "dateCreated" yields 11.
    Integer i = (Integer) SORT_COLUMNS_BY_ATTR_NAME.get(attribute_);
    if (i != null) {
      return i;
    }
    // Unmapped keys such as "readers", "knowledgeCenterId", or "Name" with a capital letter all
    // resolve to SORT_BY_NAME, value 1, instead of failing.
    return Folder.SORT_BY_NAME;
  }

  static {
    // Static initializers run in textual order, so this block must stay after the SORT_BY
    // declarations. If it were placed above them it would store nulls, and every lookup would fall
    // back to SORT_BY_NAME.
    SORT_COLUMNS_BY_ATTR_NAME.put("id", SORT_BY_ID);
    SORT_COLUMNS_BY_ATTR_NAME.put("name", SORT_BY_NAME);
    SORT_COLUMNS_BY_ATTR_NAME.put("parentFolderId", SORT_BY_PARENT_FOLDER_ID);
    SORT_COLUMNS_BY_ATTR_NAME.put("parentFolderName", SORT_BY_PARENT_FOLDER_NAME);
    SORT_COLUMNS_BY_ATTR_NAME.put("knowledgeCenterName", SORT_BY_KNOWLEDGE_CENTER_NAME);
    SORT_COLUMNS_BY_ATTR_NAME.put("dateCreated", SORT_BY_DATE_CREATED);
    SORT_COLUMNS_BY_ATTR_NAME.put("creator", SORT_BY_CREATOR);
    SORT_COLUMNS_BY_ATTR_NAME.put("numberOfDocuments", SORT_BY_NUMBER_OF_DOCUMENTS);
  }

  /**
   * Getters return the stored array itself, so a caller who edits its elements changes this
   * folder's state.
   */
  public String[] getAdministrators() {
    return _Administrators;
  }

  public Long[] getAdministratorGroups() {
    return _AdministratorGroups;
  }

  public boolean isChangesRequireApproval() {
    return _ChangesRequireApproval;
  }

  public String getCreator() {
    return _Creator;
  }

  public Timestamp getDateCreated() {
    return _DateCreated;
  }

  @Override
  public Long getId() {
    return _id;
  }

  public boolean isKnowledgeCenterSearchable() {
    return _KnowledgeCenterSearchable;
  }

  public Long getKnowledgeCenterId() {
    return _KnowledgeCenterId;
  }

  public String getKnowledgeCenterName() {
    return _KnowledgeCenterName;
  }

  public String getName() {
    return _name;
  }

  public Long getNumberOfDocuments() {
    return _NumberOfDocuments;
  }

  public Long getParentFolderId() {
    return _ParentFolderId;
  }

  public String getParentFolderName() {
    return _ParentFolderName;
  }

  public String[] getReaders() {
    return _Readers;
  }

  public Long[] getReaderGroups() {
    return _ReaderGroups;
  }

  public String[] getWriters() {
    return _Writers;
  }

  public Long[] getWriterGroups() {
    return _WriterGroups;
  }

  /**
   * Keeps the caller's array reference, so later edits to that array show through
   * getAdministrators; null is stored as given.
   */
  public void setAdministrators(String[] uids_) {
    _Administrators = uids_;
  }

  public void setAdministratorGroups(Long[] grids_) {
    _AdministratorGroups = grids_;
  }

  public void setChangesRequireApproval(boolean b_) {
    _ChangesRequireApproval = b_;
  }

  public void setCreator(String uid_) {
    _Creator = uid_;
  }

  public void setDateCreated(Timestamp timestamp_) {
    _DateCreated = timestamp_;
  }

  @Override
  public void setId(Long fid_) {
    _id = fid_;
  }

  public void setKnowledgeCenterSearchable(boolean b_) {
    _KnowledgeCenterSearchable = b_;
  }

  public void setSearchable(boolean b_) {
    _Searchable = b_;
  }

  public void setKnowledgeCenterId(Long kcid_) {
    _KnowledgeCenterId = kcid_;
  }

  public void setKnowledgeCenterName(String kcname_) {
    _KnowledgeCenterName = kcname_;
  }

  public void setName(String fname_) {
    _name = fname_;
  }

  public void setNumberOfDocuments(Long num_) {
    _NumberOfDocuments = num_;
  }

  public void setParentFolderId(Long fid_) {
    _ParentFolderId = fid_;
  }

  public void setParentFolderName(String fname_) {
    _ParentFolderName = fname_;
  }

  public void setReaders(String[] uids_) {
    _Readers = uids_;
  }

  public void setReaderGroups(Long[] grids_) {
    _ReaderGroups = grids_;
  }

  public void setWriters(String[] uids_) {
    _Writers = uids_;
  }

  public void setWriterGroups(Long[] grids_) {
    _WriterGroups = grids_;
  }

  public boolean isInheritSecurityFromParent() {
    return _InheritSecurityFromParent;
  }

  public boolean isSearchable() {
    return _Searchable;
  }

  public void setInheritSecurityFromParent(boolean inheritSecurityFromParent_) {
    _InheritSecurityFromParent = inheritSecurityFromParent_;
  }

  public String[] getAdminPermissionOnly() {
    return _AdminPermissionOnly;
  }

  public Long getForum() {
    return _Forum;
  }

  public String[] getReadPermissionOnly() {
    return _ReadPermissionOnly;
  }

  public String[] getWritePermissionOnly() {
    return _WritePermissionOnly;
  }

  public void setAdminPermissionOnly(String[] uids_) {
    _AdminPermissionOnly = uids_;
  }

  public void setForum(Long forumId_) {
    _Forum = forumId_;
  }

  public void setReadPermissionOnly(String[] uids_) {
    _ReadPermissionOnly = uids_;
  }

  public void setWritePermissionOnly(String[] uids) {
    _WritePermissionOnly = uids;
  }

  /**
   * Returns whatever setPendingApproval stored, which need not be one of the three approval
   * constants.
   */
  public int getPendingApproval() {
    return _PendingApproval;
  }

  public void setPendingApproval(int pendingApproval) {
    _PendingApproval = pendingApproval;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone makes a field-by-field copy, and because the class implements Cloneable the
    // declared exception is not raised. The clone shares every array and the Timestamp, so editing
    // an element of getReaders() on one copy shows in the other, while a setter call on one copy
    // does not.
    return super.clone();
  }

  /**
   * The UUID (Universally Unique Identifier) for an object to be used as a public identifier.
   *
   * @return a String representation of this object's UUID.
   */
  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    // Public identifier kept apart from the numeric _id. The annotation ties
    // UuidParameterConverter to this property, and the value is returned as stored, possibly null.
    return uuid;
  }

  /**
   * Set the UUID (Universally Unique Identifier) for an object to be used as a public identifier.
   *
   * @param uuid The new UUID to set, in String form.
   */
  public void setUuid(String uuid) {
    // No format check is applied, so any string, including null, is accepted.
    this.uuid = uuid;
  }
}
