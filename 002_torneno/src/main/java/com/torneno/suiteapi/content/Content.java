package com.torneno.suiteapi.content;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.xml.adapters.ContentVisibilityAdapter;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class marshals uuid, description, parentUuid, visibility and forumUuid in this order. Its
 * other getters are XmlTransient.
 */
@XmlType (propOrder={"uuid", "description", "parentUuid", "visibility", "forumUuid"})
public abstract class Content extends Identity implements ContentConstants, AppianTypeHolder {

  // default bit masks for visibility and security
  private static Integer DEFAULT_VISIBILITY = new Integer(35);
  // Zero means no security bits are set on new content.
  private static Integer DEFAULT_SECURITY = new Integer(0);
  private Integer _versionId;
  private Integer _latestVersionId;
  private String _description;
  private Integer _type;
  private Integer _subtype;
  private Long _parent;
  // parentUuid and forumUuid are marshalled straight from the field. The numeric parent and forum
  // ids are XmlTransient and linked to these fields through @ForeignKey.
  private @XmlElement String parentUuid;
  private String _parentName;
  private Integer _parentType;
  private Long _log;
  private String _logName;
  private Integer _state;
  // Visibility and security start at the defaults, so the bit helpers below work on a new object.
  // Setting either to null makes those helpers throw NullPointerException.
  private Integer _visibility = DEFAULT_VISIBILITY;
  private Integer _security = DEFAULT_SECURITY;
  private String _creator;
  private Timestamp _createdTimestamp;
  private Timestamp _updatedTimestamp;
  private Timestamp _expirationTimestamp;
  private Timestamp _lockedAt;
  private Integer _size;
  private Long[] _versions;
  private Long _numberOfVersions;
  private Long _forum;
  private @XmlElement String forumUuid;
  private String _lockedBy;
  private Boolean _changesRequireApproval;
  private Map<String, Object> _attributes;
  private Integer _partition;
  private String _partitionName;
  private ContentRoleSet _roleSet;
  private Integer _typesOfChildren;
  private Boolean _favorite;
  private String _uuid;
  private Integer pendingApprovalCount;
  private String lockedByUsername;

  private Integer _depth;
  private Integer _actionRequested;
  private String _actionRequester;
  private String[] _usersPendingAccess;
  private Long originalContentId;
  private Long currentContentId;

  /**
   * Creates a piece of content without a type.
   */
  public Content() {
    // for JAXB
  }

  /**
   * Creates a piece of content of a specific type.
   * 
   * @param type_
   */
  protected Content(int type_) {
    _type = new Integer(type_);
  }

  /**
   * Creates a piece of content of a specific type.
   * 
   * @param type_
   */
  protected Content(Integer type_) {
    // The type is stored as given; a null leaves the content untyped, as with the no-argument
    // constructor.
    _type = type_;
  }

  /**
   * @return Returns the uuid.
   */
  public @XmlElement @ConvertWith(UuidParameterConverter.class) String getUuid() {
    return _uuid;
  }

  /**
   * @param uuid_ the uuid
   */
  public void setUuid(String uuid_) {
    _uuid = uuid_;
  }

  /**
   * @return the pending approval count for this content
   */
  public @XmlTransient Integer getPendingApprovalCount() {
    return pendingApprovalCount;
  }

  /**
   * @param pendingApprovalCount the pending approval count for this content
   */
  public void setPendingApprovalCount(Integer pendingApprovalCount) {
    this.pendingApprovalCount = pendingApprovalCount;
  }

  /**
   * @return Dynamic application-specific properties. See CONTENT_ATTR_* members.
   */
  public @XmlTransient Map<String, Object> getAttributes() {
    // Created lazily, so this never returns null, even after setAttributes(null). The returned map
    // is the live one, not a copy.
    if (_attributes == null) {
      _attributes = new HashMap<String, Object>();
    }
    return _attributes;
  }

  public void setAttributes(Map<String, Object> attributes_) {
    _attributes = attributes_;
  }

  /**
   * Returns the size of the content revision represented by this object.
   * 
   * @return The size of the content revision.
   */
  public @XmlTransient Integer getSize() {
    return _size;
  }

  public void setSize(Integer size_) {
    _size = size_;
  }

  /**
   * @return Whether changes to this content require approval.
   */
  public @XmlTransient Boolean getChangesRequireApproval() {
    return _changesRequireApproval;
  }

  public void setChangesRequireApproval(Boolean changesRequireApproval_) {
    _changesRequireApproval = changesRequireApproval_;
  }

  /**
   * @return Time created.
   */
  public @XmlTransient Timestamp getCreatedTimestamp() {
    return _createdTimestamp;
  }

  public void setCreatedTimestamp(Timestamp createdTimestamp_) {
    _createdTimestamp = createdTimestamp_;
  }

  /**
   * @return The creator of the revision.
   */
  public @XmlTransient String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    _creator = creator_;
  }

  /**
   * @return Returns the depth of this content.
   */
  public @XmlTransient Integer getDepth() {
    return _depth;
  }

  public void setDepth(Integer depth_) {
    _depth = depth_;
  }

  public @XmlElement String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public @XmlTransient Timestamp getExpirationTimestamp() {
    return _expirationTimestamp;
  }

  public void setExpirationTimestamp(Timestamp expirationTimestamp_) {
    _expirationTimestamp = expirationTimestamp_;
  }

  /**
   * Can be set to a discussion forum to be associated to this content.
   * 
   * @see DiscussionForum
   */
  @Deprecated
  public @XmlTransient
  @ForeignKey(type = "forum", uuidField = "forumUuid", nullable = true, breadcrumb = BreadcrumbText.contentAssociatedForum)
  Long getForum() {
    return _forum;
  }

  @Deprecated
  public void setForum(Long forum_) {
    _forum = forum_;
  }

  @Deprecated
  public @XmlTransient String getLockedBy() {
    return _lockedBy;
  }

  @Deprecated
  public void setLockedBy(String lockedBy_) {
    _lockedBy = lockedBy_;
  }

  public @XmlTransient Timestamp getLockedAt() {
    return _lockedAt;
  }

  public void setLockedAt(Timestamp lockedAt_) {
    _lockedAt = lockedAt_;
  }

  /**
   * @return The log associated with the content revision represented by this
   *         object.
   */
  public @XmlTransient Long getLog() {
    return _log;
  }

  public void setLog(Long log_) {
    _log = log_;
  }

  /**
   * @return The name of the log associated with the revision represented by
   *         this object.
   */
  public @XmlTransient String getLogName() {
    return _logName;
  }

  public void setLogName(String logName_) {
    _logName = logName_;
  }

  /**
   * @return Returns the id of the parent of this Content.
   */
  public @XmlTransient @ForeignKey(type = "content", uuidField = "parentUuid", nullable = false, breadcrumb = BreadcrumbText.contentParent) Long getParent() {
    return _parent;
  }

  public void setParent(Long parent_) {
    _parent = parent_;
  }

  /**
   * @return Returns the name of the parent of this Content.
   */
  public @XmlTransient String getParentName() {
    return _parentName;
  }

  public void setParentName(String parentName_) {
    _parentName = parentName_;
  }

  /**
   * @return Returns the type of the parent of this Content. See PARENT_TYPE_*.
   */
  public @XmlTransient Integer getParentType() {
    return _parentType;
  }

  public void setParentType(Integer parentType_) {
    _parentType = parentType_;
  }

  /**
   * The action used when this content was retrieved.
   * 
   * @see ActionConstants
   * @see #getActionRequester
   */
  public @XmlTransient Integer getActionRequested() {
    return _actionRequested;
  }

  public void setActionRequested(Integer actionRequested_) {
    _actionRequested = actionRequested_;
  }

  /**
   * The user that requested the use of this content.
   * 
   * @see #getActionRequested
   */
  public @XmlTransient String getActionRequester() {
    return _actionRequester;
  }

  public void setActionRequester(String actionRequester_) {
    _actionRequester = actionRequester_;
  }

  /**
   * Gets the user groups the content security applies to.
   * 
   * @see ContentConstants
   */
  public @XmlTransient Integer getSecurity() {
    return _security;
  }

  public void setSecurity(Integer security_) {
    _security = security_;
  }

  public void setSecurity(int security_) {
    _security = new Integer(security_);
  }

  // Unboxes the argument, so a null mask throws NullPointerException.
  public void addSecurity(Integer security_) {
    addSecurity(security_.intValue());
  }

  // Sets the given bits and keeps the others. For example, security 1 with 4 added gives 5.
  public void addSecurity(int security_) {
    int security = _security.intValue();
    setSecurity(security | security_);
  }

  public void removeSecurity(Integer security_) {
    removeSecurity(security_.intValue());
  }

  // Clears only the given bits. For example, 5 with 4 removed gives 1, and clearing a bit that is
  // not set changes nothing.
  public void removeSecurity(int security_) {
    int security = _security.intValue();
    setSecurity(security & ~security_);
  }

  public boolean securityContains(Integer security_) {
    return securityContains(security_.intValue());
  }

  // True when any of the given bits is set, not all of them. With security 4, a query for 6
  // returns true. A query for 0 is always false.
  public boolean securityContains(int security_) {
    return (_security.intValue() & security_) != 0;
  }

  /**
   * @return Returns the state of the Content.
   */
  public @XmlTransient Integer getState() {
    return _state;
  }

  public void setState(Integer state_) {
    _state = state_;
  }

  /**
   * @return Returns the content subtype.
   */
  public @XmlTransient Integer getSubtype() {
    return _subtype;
  }

  public void setSubtype(Integer subtype_) {
    _subtype = subtype_;
  }

  public void setSubtype(int subtype_) {
    setSubtype(new Integer(subtype_));
  }

  /**
   * @return Returns the content type.
   */
  public @XmlTransient Integer getType() {
    return _type;
  }

  public void setType(Integer type_) {
    _type = type_;
  }

  /**
   * @return Updated timestamp.
   */
  public @XmlTransient Timestamp getUpdatedTimestamp() {
    return _updatedTimestamp;
  }

  public void setUpdatedTimestamp(Timestamp updatedTimestamp_) {
    _updatedTimestamp = updatedTimestamp_;
  }

  /**
   * @return Normally null except when a named permission has been given on this
   *         revision.
   */
  public @XmlTransient String[] getUsersPendingAccess() {
    return _usersPendingAccess;
  }

  public void setUsersPendingAccess(String[] usersPendingAccess_) {
    _usersPendingAccess = usersPendingAccess_;
  }

  /**
   * For internal use only.
   * 
   * @return Returns the version id.
   */
  public @XmlTransient Integer getVersionId() {
    return _versionId;
  }

  /**
   * For internal use only.
   * 
   * @param versionId_
   */
  public void setVersionId(Integer versionId_) {
    _versionId = versionId_;
  }

  /**
   * @return The ID of the top-of-tree revision of the revision represented by
   *         this object.
   */
  public @XmlTransient Integer getLatestVersionId() {
    return _latestVersionId;
  }

  public void setLatestVersionId(Integer latestVersionId_) {
    _latestVersionId = latestVersionId_;
  }

  /**
   * @return IDs of all versions of the content file.
   * @deprecated Versions are no longer referenced as content objects. Use the
   *             FileSystemService#getReferenceList and
   *             FileSystemService#getNextChangesetVersionId to construct the
   *             previous version information.
   */
  @Deprecated
  public @XmlTransient Long[] getVersions() {
    return _versions;
  }

  /**
   * Also sets the current and original content IDs from the first and last
   * entries, or from getId() when the array is empty.
   * 
   * @deprecated Versions are no longer referenced as content objects.
   * @param versions_
   */
  @Deprecated
  public void setVersions(Long[] versions_) {
    // A null array changes only the stored versions; the current and original IDs keep their
    // previous values.
    _versions = versions_;
    if (versions_ != null) {
      if (versions_.length > 0) {
        // Index 0 is the current version and the last entry the original. For example, {30, 20,
        // 10} gives current 30 and original 10.
        currentContentId = versions_[0];
        originalContentId = versions_[versions_.length - 1];
      } else {
        // With no entries, both IDs are fixed to the id at the time of this call. A later id
        // change does not update them.
        currentContentId = getId();
        originalContentId = getId();
      }
    }
  }
  
  /**
   * Retrieve the Content ID of the first ever version of this content item.
   * 
   * @return Content ID of the original content version
   */
  public @XmlTransient Long getOriginalContentId() {
    // Falls back to getId() whenever no original ID has been set, so a single-version item reports
    // its own id.
    return originalContentId != null ? originalContentId : getId();
  }
  
  /**
   * Set the Content ID of the original revision. When getting the value, fall
   * back to getId() in order to preserve the existing semantics of the
   * versions[0] field.
   * 
   * @param id
   */
  public void setOriginalContentId(Long id) {
    this.originalContentId = id;
  }

  /**
   * Retrieve the Content ID of the current (latest) version of this content
   * item.
   * 
   * @return Content ID of the current content version
   */
  public @XmlTransient Long getCurrentContentId() {
    // Falls back to getId() whenever no current ID has been set.
    return currentContentId != null ? currentContentId : getId();
  }
  
  /**
   * Set the Content ID of the latest revision. The first version of a document  
   * will have both the originalContentId and the currentContentId set to the same value.
   * 
   * When getting the current Content ID, fall back to getId() in order to preserve
   * the existing semantics of the versions[0] field
   * 
   * @param id
   */
  public void setCurrentContentId(Long id) {
    this.currentContentId = id;
  }

  /**
   * @return Visibility of the content.
   */
  public @XmlElement @XmlJavaTypeAdapter(ContentVisibilityAdapter.class) Integer getVisibility() {
    // Marshalled through ContentVisibilityAdapter rather than as the raw integer.
    return _visibility;
  }

  public void setVisibility(Integer visibility_) {
    _visibility = visibility_;
  }

  public void setVisibility(int visibility_) {
    _visibility = new Integer(visibility_);
  }

  public void addVisibility(Integer visibility_) {
    addVisibility(visibility_.intValue());
  }

  // Same bit rules as addSecurity: the given bits are OR-ed in, so 8 with 2 added gives 10.
  public void addVisibility(int visibility_) {
    int visibility = _visibility.intValue();
    setVisibility(visibility | visibility_);
  }

  public void removeVisibility(Integer visibility_) {
    removeVisibility(visibility_.intValue());
  }

  // Clears the given bits and leaves the rest unchanged.
  public void removeVisibility(int visibility_) {
    int visibility = _visibility.intValue();
    setVisibility(visibility & ~visibility_);
  }

  public boolean visibilityContains(Integer visibility_) {
    return visibilityContains(visibility_.intValue());
  }

  // True if any given bit is set; a query for 0 always returns false.
  public boolean visibilityContains(int visibility_) {
    return (_visibility.intValue() & visibility_) != 0;
  }

  /**
   * @return Gets the content partition.
   */
  public @XmlTransient Integer getPartition() {
    return _partition;
  }

  public void setPartition(Integer partition_) {
    _partition = partition_;
  }

  /**
   * @return Returns the name of the content's partition.
   */
  public @XmlTransient String getPartitionName() {
    return _partitionName;
  }

  public void setPartitionName(String partitionName_) {
    _partitionName = partitionName_;
  }

  /**
   * Indicates users roles on the content.
   * 
   * @see com.torneno.suiteapi.common.RoleSet
   */
  public @XmlTransient ContentRoleSet getRoleSet() {
    return _roleSet;
  }

  public void setRoleSet(ContentRoleSet roleSet_) {
    _roleSet = roleSet_;
  }

  public @XmlTransient Integer getTypesOfChildren() {
    return _typesOfChildren;
  }

  public void setTypesOfChildren(Integer typesOfChildren_) {
    _typesOfChildren = typesOfChildren_;
  }

  /**
   * Associates the content with a particular favorite config.
   */
  public @XmlTransient Boolean getFavorite() {
    return _favorite;
  }

  /**
   * Associates the content with a particular favorite config.
   */
  public void setFavorite(Boolean favorite_) {
    _favorite = favorite_;
  }

  /**
   * Determine whether this container has children of the certain type.
   * 
   * @param typeMask_ Content type
   * @return boolean
   */
  public boolean hasChildrenOfType(int typeMask_) {
    // Requires typesOfChildren to have been set, since a null value throws NullPointerException.
    // True if any bit of the mask is present.
    return (getTypesOfChildren().intValue() & typeMask_) != 0;
  }

  public String toString() {
    StringBuilder result = new StringBuilder();
    // The id is always printed, even when null; the other fields appear only when non-null.
    result.append("[Content:id=" + getId());
    if (_versionId != null) result.append(",versionId=" + _versionId);
    if (getName() != null) result.append(",name=" + getName());
    if (_type != null) result.append(",type=" + _type);
    if (_subtype != null) result.append(",subtype=" + _subtype);
    if (_uuid != null) result.append(",uuid=" + _uuid);
    if (_parent != null) result.append(",parent=" + _parent);
    return result.append("]").toString();
  }

  /**
   * @return Display name.
   */
  public @XmlTransient String getDisplayName() {
    return getName();
  }

  /**
   * @return Number of versions.
   */
  public @XmlTransient Long getNumberOfVersions() {
    return _numberOfVersions;
  }

  public void setNumberOfVersions(Long numberOfVersions_) {
    _numberOfVersions = numberOfVersions_;
  }

  /**
   * Actual implementation of this interface method.
   */
  public void fillInAppianTypes(AppianTypeCache cache_) {
    // Only the parent is registered, and only when its id is set; the parent name may still be
    // null.
    if (_parent != null) cache_.setDisplayName(AppianTypeCache.AT_FOLDERS, _parent, _parentName);
  }

  public @XmlTransient String getLockedByUsername() {
    return lockedByUsername;
  }

  public void setLockedByUsername(String lockedByUsername) {
    this.lockedByUsername = lockedByUsername;
  }

}
