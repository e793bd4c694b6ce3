/*
 * Holds one portal page's fields as a mutable bean that JAXB can bind to XML, writing only name,
 * description, public flag, group UUID, type and URL, in the order propOrder gives. The id,
 * creator, modifier, dates, category and numeric group id are marked transient, so they move only
 * through the Java accessors. Static constants give numeric codes for sort fields, access levels
 * and page types, and getIds turns an array of pages into an array of their ids.
 */
package com.torneno.suiteapi.portal;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.suiteapi.common.LocalId;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@Deprecated
@XmlType(propOrder = {"name", "description", "public", "groupUuid","type", "url"})
public class PageInfo implements LocalId {
  // Sort-field codes run from 0 to 12 with no gaps; each is its own boxed Integer built with new
  // Integer.
  public static final Integer SORT_BY_NAME = new Integer(0);
  public static final Integer SORT_BY_DESCRIPTION = new Integer(1);
  public static final Integer SORT_BY_CREATOR = new Integer(2);
  public static final Integer SORT_BY_MODIFIER = new Integer(3);
  public static final Integer SORT_BY_DATE_CREATED = new Integer(4);
  public static final Integer SORT_BY_DATE_MODIFIED = new Integer(5);
  public static final Integer SORT_BY_CATEGORY_ID = new Integer(6);
  public static final Integer SORT_BY_PUBLIC = new Integer(7);

  public static final Integer SORT_BY_URL = new Integer(8);
  public static final Integer SORT_BY_TYPE = new Integer(9);

  /**
   * id field.
   */
  public static final Integer SORT_BY_ID = new Integer(10);

  /**
   * group assoc
   */
  public static final Integer SORT_BY_GROUP = new Integer(11);

  public static final Integer SORT_BY_ACCESS_LEVEL = new Integer(12);

  // Access levels are listed in ascending order, from 0 for none to 3 for admin.
  public static final int PAGE_ACCESS_LEVEL_NONE = 0;
  public static final int PAGE_ACCESS_LEVEL_VIEW = 1;
  public static final int PAGE_ACCESS_LEVEL_EDIT = 2;
  public static final int PAGE_ACCESS_LEVEL_ADMIN = 3;

  // Codes for the int type field; a new PageInfo has type 0, TYPE_PORTAL_PAGE, until setType is
  // called, because an int field starts at zero.
  public static final int TYPE_PORTAL_PAGE = 0;
  public static final int TYPE_CUSTOM = 1;
  public static final int TYPE_DASHBOARD = 2;

  private Long _id;
  private String _name;
  private String _creator;
  private String _modifier;
  private String _description;
  private Timestamp _created;
  private Timestamp _modified;
  private Long _category;
  private Long _group;
  private boolean _pub;
  private int _type;
  private String _url;

  // Annotated on the field rather than on an accessor, so JAXB binds it directly; the ForeignKey
  // annotation on getGroup names this field as its uuidField.
  @XmlElement
  private String groupUuid;

  public PageInfo() {
  }

  // Sets only the name; every other field keeps its default, which is null for references, false
  // for public and 0 for type.
  public PageInfo(String name) {
    _name = name;
  }

  @Override
  @XmlTransient
  public Long getId() {
    return _id;
  }

  @Override
  public void setId(Long id_) {
    _id = id_;
  }

  @XmlElement
  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  @XmlElement
  public String getDescription() {
    return _description;
  }

  public void setDescription(String description) {
    _description = description;
  }

  @XmlTransient
  public String getCreator() {
    return _creator;
  }

  /**
   * Sets the user creating the page.
   *
   * @param creator the user that created the page
   */
  public void setCreator(String creator) {
    _creator = creator;
  }

  @XmlTransient
  public String getModifier() {
    return _modifier;
  }

  public void setModifier(String modifier) {
    _modifier = modifier;
  }

  @XmlTransient
  public Timestamp getDateCreated() {
    return _created;
  }

  public void setDateCreated(Timestamp dateCreated) {
    _created = dateCreated;
  }

  @XmlTransient
  public Timestamp getDateModified() {
    return _modified;
  }

  public void setDateModified(Timestamp dateModified) {
    _modified = dateModified;
  }

  // The numeric group id is hidden from XML and may be null, so XML output carries groupUuid and
  // never this value.
  @XmlTransient
  @ForeignKey(type = "group", uuidField = "groupUuid", nullable = true, breadcrumb = BreadcrumbText.pageAssociatedGroup)
  public Long getGroup() {
    return _group;
  }

  public void setGroup(Long group) {
    this._group = group;
  }

  @XmlTransient
  public Long getCategoryId() {
    return _category;
  }

  public void setCategoryId(Long categoryId) {
    this._category = categoryId;
  }

  @XmlElement
  public boolean isPublic() {
    return _pub;
  }

  public void setPublic(boolean isPublic) {
    _pub = isPublic;
  }

  @XmlElement
  public int getType() {
    return _type;
  }

  public void setType(int type_) {
    _type = type_;
  }

  @XmlElement
  public String getUrl() {
    return _url;
  }

  public void setUrl(String url_) {
    _url = url_;
  }

  // Prints only id, name, type and group in short-prefix style, e.g.
  // PageInfo[id=5,name=Home,type=0,groupId=<null>] for a page with no group.
  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("id", _id)
        .append("name", _name)
        .append("type", _type)
        .append("groupId", _group)
        .toString();
  }

  // Returns null for a null array and an empty array for an empty one; otherwise it keeps length
  // and order, e.g. pages with ids 4 and 9 give {4, 9}. Each entry is dereferenced, so entries
  // must not be null.
  public static Long[] getIds(PageInfo[] pages) {
    if (pages == null) {
      return null;
    } else {
      Long[] pageIds = new Long[pages.length];
      for (int i = 0; i < pages.length; i++) {
        pageIds[i] = pages[i].getId();
      }
      return pageIds;
    }
  }
}
