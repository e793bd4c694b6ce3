/*
 * Holds a column's drill-down link settings: an enabled flag, an expression, a link type code and
 * optional numeric ids for another report, a column in it and a dashboard page. The dashboard and
 * other-report ids are kept off the XML, which instead carries the two uuid string fields.
 * Foreign-key annotations on those id getters pair each id with its uuid field. Equality, hashing
 * and cloning cover the flag, expression, link type and the three ids.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.log4j.Logger;

@ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.DRILL_PATH)
@XmlType(propOrder={"dashboardUuid","otherReportUuid","enabled","expression","linkType","otherReportColumnLocalId" })
public class DrillPath implements Serializable, DeepCloneable {
  protected static final Logger LOG = Logger.getLogger(DrillPath.class.getName());

  private boolean enabled;
  private String expression;
  // One of the LINK_TYPE codes below, or null when no link type is set.
  private Integer linkType;
  private Long otherReportId;
  private Long otherReportColumnLocalId;
  private Long dashboardId;

  // Link type codes run contiguously from 0 to 19 and are stored in linkType.
  public static final int LINK_TYPE_PROCESS_MODEL_DETAILS = 0;
  public static final int LINK_TYPE_PROCESS_DETAILS = 1;
  public static final int LINK_TYPE_TASK = 2;
  public static final int LINK_TYPE_REPORT = 3;

  public static final int LINK_TYPE_DASHBOARD_PAGE = 4;
  public static final int LINK_TYPE_URL = 5;
  public static final int LINK_TYPE_PROCESS_MODEL_DASHBOARD = 6;

  public static final int LINK_TYPE_PROCESS_DASHBOARD = 7;
  public static final int LINK_TYPE_USER = 8;
  public static final int LINK_TYPE_GROUP = 9;
  public static final int LINK_TYPE_FORUM = 10;
  public static final int LINK_TYPE_DISCUSSION_THREAD = 11;
  public static final int LINK_TYPE_MESSAGE = 12;
  public static final int LINK_TYPE_DOCUMENT = 13;
  public static final int LINK_TYPE_COMMUNITY = 14;
  public static final int LINK_TYPE_KNOWLEDGE_CENTER = 15;
  public static final int LINK_TYPE_FOLDER = 16;
  public static final int LINK_TYPE_CONTENT = 17;
  public static final int LINK_TYPE_PEOPLE = 18;
  public static final int LINK_TYPE_PORTAL_PAGE = 19;


  // These uuids are bound as XML elements directly on the fields and are left out of equals and
  // hashCode.
  @XmlElement
  private String dashboardUuid;
  @XmlElement
  private String otherReportUuid;

  @Override
  public boolean equals(Object obj_)
  {
    if (!(obj_ instanceof DrillPath))
    {
      return false;
    }

    if (this == obj_)
    {
      return true;
    }

    DrillPath rhs = (DrillPath) obj_;
    // Compares the six link settings in field order, so two drill paths that differ only in their
    // uuid strings are equal.
    return new EqualsBuilder()
        .append(enabled, rhs.enabled)
        .append(expression, rhs.expression)
        .append(linkType, rhs.linkType)
        .append(otherReportId, rhs.otherReportId)
        .append(otherReportColumnLocalId, rhs.otherReportColumnLocalId)
        .append(dashboardId, rhs.dashboardId)
        .isEquals();
  }

  @Override
  public int hashCode()
  {
    int hashCode = 0;
    // XOR of the six fields' hashes, using 0 for null. Enabled contributes bit 1, so an enabled
    // path with every other field null hashes to 1.
    hashCode ^= enabled ? 1 : 0;
    hashCode ^= (expression !=  null)? expression.hashCode() : 0;
    hashCode ^= (linkType !=  null)? linkType.hashCode() : 0;
    hashCode ^= (otherReportId !=  null)? otherReportId.hashCode() : 0;
    hashCode ^= (otherReportColumnLocalId !=  null)? otherReportColumnLocalId.hashCode() : 0;
    hashCode ^= (dashboardId !=  null)? dashboardId.hashCode() : 0;

    return hashCode;
  }

  @Override
  public Object clone()
  {
    DrillPath drillPath = null;
    try
    {
      // Shallow copy via Object.clone. Every field is a primitive, String, Integer or Long, so the
      // copy shares nothing mutable with the original.
      drillPath = (DrillPath)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      try
      {
        // Fallback: create an instance reflectively, or a plain DrillPath if that fails, then copy
        // the six compared fields.
        drillPath = (DrillPath)this.getClass().newInstance();
      }
      catch (InstantiationException e1)
      {
        LOG.error("Could not instantitate own class", e);
        drillPath = new DrillPath();
      }
      catch (IllegalAccessException e1)
      {
        LOG.error("Could not access own class", e);
        drillPath = new DrillPath();
      }
      drillPath.enabled = enabled;
      drillPath.expression = expression;
      drillPath.linkType = linkType;
      drillPath.otherReportId = otherReportId;
      drillPath.otherReportColumnLocalId = otherReportColumnLocalId;
      drillPath.dashboardId = dashboardId;

    }
    return drillPath;
  }

  @ForeignKey(
        type="page"
      , uuidField="dashboardUuid"
      , nullable=true
      , breadcrumb=BreadcrumbText.reportDrillpathDashboardPage
  )
  @XmlTransient
  public Long getDashboardId() {
    return dashboardId;
  }

  public void setDashboardId(Long dashboardId_) {
    this.dashboardId = dashboardId_;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled_) {
    this.enabled = enabled_;
  }

  public Integer getLinkType() {
    return linkType;
  }

  public void setLinkType(Integer linkType_) {
    this.linkType = linkType_;
  }

  @ForeignKey(
        type="content"
      , uuidField="otherReportUuid"
      , nullable=true
      , breadcrumb = BreadcrumbText.reportDrillpathReport
  )
  @XmlTransient
  public Long getOtherReportId() {
    return otherReportId;
  }

  public void setOtherReportId(Long otherReportId_)
  {
    this.otherReportId = otherReportId_;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression_) {
    this.expression = expression_;
  }

  public Long getOtherReportColumnLocalId() {
    return otherReportColumnLocalId;
  }

  public void setOtherReportColumnLocalId(Long otherReportColumnId_) {
    this.otherReportColumnLocalId = otherReportColumnId_;
  }

}
