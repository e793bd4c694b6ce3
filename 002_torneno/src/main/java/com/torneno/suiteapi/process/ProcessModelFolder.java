/*
 * Holds a process model folder as a mutable bean built on Identity, with uuid, description, parent
 * links, ancestor paths, counts, timestamps, creator, type, permissions and a special flag. JAXB
 * annotations write only uuid, description and parentFolderUuid to XML, in that order, and mark
 * the other getters transient. The parent id getter carries a foreign key that pairs it with the
 * parentFolderUuid field. The static getSortProperty maps a bean property name to one of the
 * SORT_BY codes. Setters store what they are given with no checks, so callers must keep the parent
 * id, uuid and name consistent.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.process.security.ProcessModelFolderPermissions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@XmlType(propOrder= {"uuid", "description", "parentFolderUuid"} )
public class ProcessModelFolder extends Identity implements Cloneable {

  public ProcessModelFolder() {
  }

  // Only the name is set, through Identity; uuid, id and the other reference fields stay null and
  // type stays 0.
  public ProcessModelFolder(String name) {
    setName(name);
  }

  // Values used to indicate how to sort the array of objects
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_ID = new Integer(0);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_NAME = new Integer(1);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_DESCRIPTION = new Integer(2);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_PARENT_FOLDER_ID = new Integer(3);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_PARENT_FOLDER_NAME = new Integer(4);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_NUMBER_PROCESS_MODELS = new Integer(5);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_DATE_CREATED = new Integer(6);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_CREATOR = new Integer(7);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_TYPE = new Integer(8);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_DATE_MODIFIED = new Integer(9);
  @java.lang.SuppressWarnings("restriction")
  public final static Integer SORT_BY_NUM_CHILD_FOLDERS = new Integer(10);

  // Values used to indicate the type of folder
  public final static int TYPE_COMMUNITY = 0;
  // Because _type is an int that defaults to 0, a new folder reads as TYPE_COMMUNITY until setType
  // is called.
  public final static int TYPE_PRIVATE = 1;

  // Special folder IDs
  public final static Long MY_MODELS_FOLDER_ID = -2L;

  private String uuid;

  // Overrides Identity's accessor so the uuid is an XML element and is read through
  // UuidParameterConverter.
  @Override
  @XmlElement
  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

   // internal fields
  private String[] _ancestorFolderNames = null;
  // Ancestor names and ids are held as two separate arrays with nothing tying their lengths
  // together, and the getters and setters pass the arrays themselves, not copies.
  private Long[] _ancestorFolderIds = null;
  private String _description;
  private Long _parentFolderId;
  // The annotation sits on the field because no accessor exists for it here; it is the uuid side
  // of the parent link that @ForeignKey on getParentFolderId names.
  @XmlElement
  private String parentFolderUuid;
  private String _parentFolderName;
  private Long _numberOfProcessModels;
  private Long _numberOfChildFolders;
  private java.sql.Timestamp _dateCreated;
  private java.sql.Timestamp _dateModified;
  private String _creator;
  private int _type;
  private ProcessModelFolderPermissions _permissions;
  // The object type corresponding to a folder
  private int _objectType = 200;
  // Indicates if this is a special folder
  private boolean _special = false;

  @XmlTransient
  public String[] getAncestorFolderNames() {
    return _ancestorFolderNames;
  }

  public void setAncestorFolderNames(String[] ancestorFolderNames_) {
    _ancestorFolderNames = ancestorFolderNames_;
  }

  @XmlTransient
  public Long[] getAncestorFolderIds() {
    return _ancestorFolderIds;
  }

  public void setAncestorFolderIds(Long[] ancestorFolderIds_) {
    _ancestorFolderIds = ancestorFolderIds_;
  }

  @XmlTransient
  public Long getNumberOfChildFolders() {
    return _numberOfChildFolders;
  }

  public void setNumberOfChildFolders(Long numberOfChildFolders_) {
    _numberOfChildFolders = numberOfChildFolders_;
  }

  @XmlElement
  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  // nullable = true lets the parent id be null; uuidField points the reference at the
  // parentFolderUuid field.
  @XmlTransient
  @ForeignKey(type = "processModelFolder", uuidField = "parentFolderUuid", nullable = true, breadcrumb = BreadcrumbText.pmFolderParentFolder)
  public Long getParentFolderId() {
    return _parentFolderId;
  }

  public void setParentFolderId(Long parentFolderId_) {
    _parentFolderId = parentFolderId_;
  }

  @XmlTransient
  public String getParentFolderName() {
    return _parentFolderName;
  }

  public void setParentFolderName(String parentFolderName_) {
    _parentFolderName = parentFolderName_;
  }

  @XmlTransient
  public Long getNumberOfProcessModels() {
    return _numberOfProcessModels;
  }

  public void setNumberOfProcessModels(Long numberOfProcessModels_) {
    _numberOfProcessModels = numberOfProcessModels_;
  }

  @XmlTransient
  public java.sql.Timestamp getDateCreated() {
    return _dateCreated;
  }

  public void setDateCreated(java.sql.Timestamp dateCreated_) {
    _dateCreated = dateCreated_;
  }

  @XmlTransient
  public java.sql.Timestamp getDateModified() {
    return _dateModified;
  }

  public void setDateModified(java.sql.Timestamp dateModified_) {
    _dateModified = dateModified_;
  }

  @XmlTransient
  public String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    _creator = creator_;
  }

  @XmlTransient
  public ProcessModelFolderPermissions getPermissions() {
    return _permissions;
  }

  public void setPermissions(ProcessModelFolderPermissions permissions_) {
    _permissions = permissions_;
  }

  @XmlTransient
  public int getType() {
    return _type;
  }

  public void setType(int type_) {
    _type = type_;
  }

  @XmlTransient
  public boolean isSpecial() {
    return _special;
  }

  public void setSpecial(boolean special_) {
    _special = special_;
  }

  /**
   * Given the attribute corresponding to a {@link ProcessModelFolder} bean
   * property, returns the integer representing the property.
   */
  public static int getSortProperty(String attribute_) {
    // The literal comes first in each equals, so a null attribute throws nothing and falls through
    // to the default; for example, "dateModified" returns SORT_BY_DATE_MODIFIED, unboxed to 9.
    if ("id".equals(attribute_)) {
      return SORT_BY_ID;
    }
    else if ("name".equals(attribute_)) {
      return SORT_BY_NAME;
    }
    else if ("description".equals(attribute_)) {
      return SORT_BY_DESCRIPTION;
    }
    else if ("parentFolderId".equals(attribute_)) {
      return SORT_BY_PARENT_FOLDER_ID;
    }
    else if ("parentFolderName".equals(attribute_)) {
      return SORT_BY_PARENT_FOLDER_NAME;
    }
    else if ("numberOfProcessModels".equals(attribute_)) {
      return SORT_BY_NUMBER_PROCESS_MODELS;
    }
    else if ("dateCreated".equals(attribute_)) {
      return SORT_BY_DATE_CREATED;
    }
    else if ("creator".equals(attribute_)) {
      return SORT_BY_CREATOR;
    }
    else if ("type".equals(attribute_)) {
      return SORT_BY_TYPE;
    }
    else if ("dateModified".equals(attribute_)) {
      return SORT_BY_DATE_MODIFIED;
    }
    else if ("numberOfChildFolders".equals(attribute_)) {
      return SORT_BY_NUM_CHILD_FOLDERS;
    }
    else {
      // Any unmatched name, such as "uuid", a misspelling or null, sorts by name (1).
      return SORT_BY_NAME;
    }
  }

  /**
   * @return the object type of this folder.
   */
  @XmlTransient
  public int getObjectType() {
    return _objectType;
  }

  /**
   * Sets the object type for this folder
   */
  public void setObjectType(int objectType_) {
    _objectType = objectType_;
  }

  /**
   * The name escaped via the String method EscapeJavascript. This brings code injection into
   * our control when it is used in a javascript string.
   */
  @XmlTransient
  public String getNameEscapeJavascript() {
    // The escaped form is computed from the current name on each call and never stored, and
    // @XmlTransient keeps it out of the XML.
    return StringSecurityUtils.escapeJavaScript(getName());
  }

  @Override
  public String toString() {
    // SHORT_PREFIX_STYLE prints the short class name and bracketed pairs, with nulls shown as
    // <null>, e.g. ProcessModelFolder[id=5,name=Sales,uuid=<null>,type=1,parentId=<null>]; the
    // description, counts and dates are left out.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("id", getId())
      .append("name", getName())
      .append("uuid", uuid)
      .append("type", _type)
      .append("parentId", _parentFolderId)
      .toString();
  }
}
