/*
 * A JAXB-bound bean for a UI container. It writes id, uuid, name, description, urlStub, uiExpr and
 * the two report flags in propOrder, while the role map, roles, user role name, fallback role and
 * public flag are XmlTransient and stay out of the XML. Through HasRoleMap it offers a fixed list
 * of four report roles and a slot in which a DAO sets the current user's role name.
 */
package com.torneno.uicontainer;

import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.Roles;
import com.torneno.type.Id;
import com.torneno.type.Name;
import com.torneno.type.Uuid;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A container of an interface that users open by its URL stub: a Tempo report or a task report.
 * Its interface is kept as the text of an expression.
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "UiContainer")
@XmlType(name = "UiContainer", namespace = "http://www.appian.com/ae/types/2009",
  propOrder = {"id", "uuid", "name", "description", "urlStub", "uiExpr", "tempoReport", "taskReport"})
public class UiContainer implements HasRoleMap, Id<Long>, Name, Uuid<String>, Serializable {
  private static final long serialVersionUID = 1L;

  // The roles run from the most to the least privileged. The DAO reports the first role a user
  // holds in this order, so reordering the roles changes which role is reported.
  private static final Role[] ROLES = {Roles.REPORT_ADMIN, Roles.REPORT_EDITOR, Roles.REPORT_AUDITOR,
    Roles.REPORT_VIEWER};

  private Long id;
  private String uuid;
  private String name;
  private String description;
  private String urlStub;
  private String uiExpr;
  // The two flags are independent booleans. The Tempo and task report services each set their own
  // flag on create.
  private boolean tempoReport;
  private boolean taskReport;
  private RoleMap roleMap;
  // Transient and set per read by the DAO: the name of the caller's highest role on this
  // container, or null when the caller holds none.
  private String userRoleName;

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getUrlStub() {
    return urlStub;
  }

  public void setUrlStub(String urlStub) {
    this.urlStub = urlStub;
  }

  /**
   * @return the expression of the container's interface, as stored (with type ids)
   */
  public String getUiExpr() {
    return uiExpr;
  }

  public void setUiExpr(String uiExpr) {
    this.uiExpr = uiExpr;
  }

  public boolean isTempoReport() {
    return tempoReport;
  }

  public void setTempoReport(boolean tempoReport) {
    this.tempoReport = tempoReport;
  }

  public boolean isTaskReport() {
    return taskReport;
  }

  public void setTaskReport(boolean taskReport) {
    this.taskReport = taskReport;
  }

  @Override
  @XmlTransient
  public RoleMap getRoleMap() {
    return roleMap;
  }

  @Override
  public void setRoleMap(RoleMap roleMap) {
    this.roleMap = roleMap;
  }

  @Override
  @XmlTransient
  public Role[] getRoles() {
    // A clone is returned so that callers cannot reorder or replace entries of the shared static
    // array.
    return ROLES.clone();
  }

  @Override
  @XmlTransient
  public String getUserRoleName() {
    return userRoleName;
  }

  public void setUserRoleName(String userRoleName) {
    this.userRoleName = userRoleName;
  }

  /**
   * A user without a role on the container gets none.
   */
  @Override
  @XmlTransient
  public String getFallbackRoleName() {
    return null;
  }

  @Override
  @XmlTransient
  public boolean isPublic() {
    // Fixed at false for every container.
    return false;
  }
}
