/*
 * Portal page bean that extends PageInfo with a state, draft owner, approval flag, template, zone
 * count, a two-level portlet array, access level, role map, uuid and data context type. The JAXB
 * annotations on the getters decide the XML form. The six names in propOrder are written, while
 * state, draft owner, access level and role map are transient. The portlets and the data context
 * type carry foreign-key annotations, and toString adds the uuid to the superclass text.
 */
package com.torneno.suiteapi.portal;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.ix.xml.adapters.PagePortletsAdapter;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.type.TypeRef;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@Deprecated
@XmlType(propOrder={"template", "zoneCount", "approvalRequired", "uuid", "portlets", "dataContextType"})
@PageDataType
public class Page extends PageInfo {

    // Codes for _state; setState accepts any int. The default int 0 of a new Page equals
    // STATE_NEW_DRAFT.
    public static final int STATE_NEW_DRAFT = 0;
    public static final int STATE_NEW_SUBMITTED = 1;
    public static final int STATE_PUBLISHED = 2;
    public static final int STATE_DRAFT = 3;
    public static final int STATE_SUBMITTED = 4;
    public static final int STATE_LOCKED = 5;

    // Boxed sort codes for page listings, in the same style as the other beans here.
    public static final Integer SORT_BY_NAME = new Integer(0);
    public static final Integer SORT_BY_DESCRIPTION = new Integer(1);
    public static final Integer SORT_BY_STATE = new Integer(2);
    public static final Integer SORT_BY_DRAFT_OWNER = new Integer(3);
    public static final Integer SORT_BY_APPROVAL_REQUIRED = new Integer(4);
    public static final Integer SORT_BY_CREATOR = new Integer(5);
    public static final Integer SORT_BY_DATE_CREATED = new Integer(6);
    public static final Integer SORT_BY_DATE_MODIFIED = new Integer(7);
    public static final Integer SORT_BY_CATEGORY_ID = new Integer(8);
    public static final Integer SORT_BY_TEMPLATE = new Integer(9);
    public static final Integer SORT_BY_MODIFIER = new Integer(11);
    public static final Integer SORT_BY_PUBLIC = new Integer(12);
    public static final Integer SORT_BY_ZONE_COUNT = new Integer(13);
    public static final Integer SORT_BY_URL = new Integer(14);
    public static final Integer SORT_BY_TYPE = new Integer(15);
    public static final Integer SORT_BY_ID = new Integer(16);
    public static final Integer SORT_BY_GROUP = new Integer(17);
    public static final Integer SORT_BY_ACCESS_LEVEL = new Integer(18);

    private String uuid;
    private int _state;
    private String _draftOwner;
    private boolean _approval = false;
    private String _template;
    private Portlet[][] _portlets;
    private int _zoneCount;
    // A new page starts with access level 0 and no approval required.
    private int _accessLevel = 0;
    private PageRoleMap _roleMap;
    private TypeRef dataContextType;

	public Page() {
    }

    public Page(String name, String template, int zoneCount) {
        // The name goes to the PageInfo constructor; state, uuid, portlets and the other fields
        // keep their defaults.
        super(name);
        _template = template;
        _zoneCount = zoneCount;
    }


    @XmlElement
    @ConvertWith(UuidParameterConverter.class)
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @XmlElement
    public int getZoneCount() {
      return _zoneCount;
    }

    public void setZoneCount(int zoneCount) {
        _zoneCount = zoneCount;
    }

    // Transient in XML, so a page read back from XML through the no-argument constructor has state
    // 0.
    @XmlTransient
    public int getState() {
        return _state;
    }

    public void setState(int state) {
        _state = state;
    }

    @XmlTransient
    public String getDraftOwner() {
        return _draftOwner;
    }

    public void setDraftOwner(String draftOwner) {
        _draftOwner = draftOwner;
    }

    @XmlElement
    public boolean isApprovalRequired() {
        return _approval;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        _approval = approvalRequired;
    }

    @XmlElement
    public String getTemplate() {
        return _template;
    }

    public void setTemplate(String template) {
        _template = template;
    }

    @XmlElement
    @HasForeignKeys(breadcrumb = BreadcrumbText.pagePortlet)
    @XmlJavaTypeAdapter(PagePortletsAdapter.class)
    public Portlet[][] getPortlets() {
        // Returns the stored array itself, so changes made by callers show up in this page.
        return _portlets;
    }

    public void setPortlets(Portlet[][] portlets) {
        _portlets = portlets;
    }

    @XmlTransient
    public int getAccessLevel() {
       return _accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
       _accessLevel = accessLevel;
    }

    @XmlTransient
    public PageRoleMap getRoleMap() {
       return _roleMap;
    }

    public void setRoleMap(PageRoleMap roleMap) {
       _roleMap = roleMap;
    }

    @XmlElement(required=false)
    @ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.pageDataContext)
    @ForeignKeyCustomBinder(CustomBinderType.TYPE_REF)
    public TypeRef getDataContextType() {
       return dataContextType;
    }

    public void setDataContextType(TypeRef type) {
       this.dataContextType = type;
    }

    @Override
    public String toString() {
      // SHORT_PREFIX_STYLE prints the short class name; the superclass text comes first, then
      // uuid.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
              .appendSuper(super.toString())
              .append("uuid", uuid)
              .toString();
    }
}
