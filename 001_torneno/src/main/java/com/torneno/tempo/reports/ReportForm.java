/*
 * Holds a report's editable fields as a Struts form bean and converts them to and from a
 * UiContainer. loadFromReport fills the form from a stored report. It reads one group id per role
 * from the report's role map when isRolemapJspCompatible accepts that map. reportFromForm writes
 * the fields back, converts the expression into its stored form, and generates a random URL stub
 * when none was entered. createRoleMap turns the four group ids into a role map with one entry per
 * role, and populateGroupNames turns those ids into group names.
 */
package com.torneno.tempo.reports;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.encoding.Base64UrlSafe;
import com.torneno.core.Expression;
import com.torneno.core.design.TypeTransformer;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TempoReportService;
import com.google.common.base.Strings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.script.ScriptException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ReportForm extends ActionForm {
  private static final long serialVersionUID = 1L;
  private static final Logger LOG = Logger.getLogger(ReportForm.class.getName());

  private Long id;
  private String name;
  private String description;
  private String urlStub;
  /**
   * Read by the create action to pick the report service; null selects the Tempo report service,
   * and any non-null value selects the task report service.
   */
  private Boolean taskReport;
  /**
   * Set by loadFromReport to whether the report's role map fits the form's one-group-per-role
   * fields.
   */
  private Boolean supportedSecurity;
  private Long viewerGroupId;
  private Long auditorGroupId;
  private Long editorGroupId;
  private Long adminGroupId;
  private String viewerGroupName;
  private String auditorGroupName;
  private String editorGroupName;
  private String adminGroupName;
  /**
   * Set by the edit action from the caller's rights on the loaded report; the editor flag below is
   * set the same way.
   */
  private boolean admin;
  private boolean editor;

  /**
   * Holds the expression in its readable form; reportFromForm converts it for storage and
   * loadFromReport converts it back.
   */
  private String uiExpr;

  /**
   * Sets neither id nor taskReport. When the role map is not compatible, the four group id fields
   * keep whatever values they already had. If the stored expression cannot be converted, the raw
   * stored text is used instead.
   */
  void loadFromReport(UiContainer report) {
    this.name = report.getName();
    this.description = report.getDescription();
    this.urlStub = report.getUrlStub();
    RoleMap roleMap = report.getRoleMap();
    this.supportedSecurity = isRolemapJspCompatible(roleMap);
    if (this.supportedSecurity) {
      // If it is compatible, extract the groupIds.
      this.viewerGroupId = getGroupIdForRole(roleMap, Roles.REPORT_VIEWER);
      this.auditorGroupId = getGroupIdForRole(roleMap, Roles.REPORT_AUDITOR);
      this.editorGroupId = getGroupIdForRole(roleMap, Roles.REPORT_EDITOR);
      this.adminGroupId = getGroupIdForRole(roleMap, Roles.REPORT_ADMIN);
    }
    try {
      this.uiExpr = Expression.retrieveExpression(report.getUiExpr(), TypeTransformer.TYPE_ID_TO_TYPE_NAMESPACE_EXACT);
    } catch (Exception se) {
      LOG.debug("Error retrieving expression: " + se, se);
      this.uiExpr = report.getUiExpr();
    }

  }

  /**
   * Accepts a map only if no user is named directly and every role has at most one group. For
   * example, viewer {10} with admin {20} passes, while viewer {10, 11}, or any user id, fails. A
   * null map or a null entry map counts as compatible.
   */
  static boolean isRolemapJspCompatible(RoleMap rolemap) {
    if (rolemap == null || rolemap.getEntriesByRole() == null) {
      return true;  // A null RoleMap is compatible.
    }
    // If there are any raw users in the role map, we are incompatible, period.
    if (rolemap.getUserIds() != null && rolemap.getUserIds().size() > 0) {
      return false;
    }

    // If any of the roles have more than one group, they are not compatible.
    Map<Role, RoleMapEntry> entries = rolemap.getEntriesByRole();
    for (RoleMapEntry entry : entries.values()) {
      if (entry.getGroupIds() != null && entry.getGroupIds().size() > 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Starts from a fresh container, so any field the form does not set keeps the container's
   * default.
   */
  UiContainer reportFromForm() {
    UiContainer newReport = new UiContainer();
    return reportFromForm(newReport);
  }

  /**
   * The name must not be null, since it is trimmed in every case. If the expression cannot be
   * converted for storage, the form's text is stored unchanged. A null or empty description is
   * copied as it is; any other description is trimmed.
   */
  UiContainer reportFromForm(UiContainer report) {
    report.setName(name.trim());
    try {
      report.setUiExpr(Expression.storeExpression(uiExpr, null, TypeTransformer.TYPE_NAMESPACE_TO_TYPE_ID));
    } catch (Exception se) {
      LOG.debug("Error persisting expression: " + se, se);
      report.setUiExpr(uiExpr);
    }
    if (!Strings.isNullOrEmpty(description)) {
      report.setDescription(description.trim());
    } else {
      report.setDescription(description);
    }
    // A null or empty stub gets a generated one; a stub that was entered is trimmed and kept.
    if (Strings.isNullOrEmpty(urlStub)) {
      SecureRandom random = new SecureRandom();
      report.setUrlStub(generateUniqueUrlStub(random));
    } else {
      report.setUrlStub(urlStub.trim());
    }
    return report;
  }

  /**
   * Stores and then retrieves the form's own expression and returns the longer of the two lengths.
   * For example, 3900 stored and 4100 retrieved gives 4100. If either conversion throws, it
   * returns the length of the argument instead.
   */
  public int getExpandedExpressionLength(String uiExp) throws ScriptException {
    try {
      String storedExp = Expression.storeExpression(uiExpr, null, TypeTransformer.TYPE_NAMESPACE_TO_TYPE_ID);
      String retrievedExp = Expression.retrieveExpression(storedExp, TypeTransformer.TYPE_ID_TO_TYPE_NAMESPACE_EXACT);
      return Math.max(storedExp.length(), retrievedExp.length());
    } catch (Exception se) {
      LOG.debug("Error persisting expression: " + se, se);
    }
    return uiExp.length();
  }

  /**
   * Each id is looked up on its own; a null id, or a group the service rejects, leaves that name
   * null.
   */
  void populateGroupNames(ServiceContext serviceContext) {
    GroupService gs = ServiceLocator.getGroupService(serviceContext);
    viewerGroupName = getGroupName(viewerGroupId, gs);
    auditorGroupName = getGroupName(auditorGroupId, gs);
    editorGroupName = getGroupName(editorGroupId, gs);
    adminGroupName = getGroupName(adminGroupId, gs);
  }

  private String getGroupName(Long groupId, GroupService gs) {
    try {
      if (groupId == null) {
        return null;
      }
      return gs.getGroupName(groupId);
    } catch (InvalidGroupException ige) {
      return null;
    }
  }

  /**
   * Returns null when the role has no entry or no groups. Otherwise it returns the first id in the
   * collection's iteration order, which for a compatible map is the only one.
   */
  private Long getGroupIdForRole(RoleMap roleMap, Role role) {
    Map<Role, RoleMapEntry> entryMap = roleMap.getEntriesByRole();
    RoleMapEntry entry = entryMap.get(role);
    if (entry == null || entry.getGroupIds() == null || entry.getGroupIds().size() < 1) {
      return null;
    }
    // just take the first group
    Iterator<Long> entryIterator = entry.getGroupIds().iterator();
    Long firstGroupId = entryIterator.next();
    return firstGroupId;
  }

  /**
   * Always produces four entries, for viewer, auditor, editor and admin, so a role with no group
   * still appears, with no groups.
   */
  RoleMap createRoleMap() {
    ArrayList<RoleMapEntry> entries = new ArrayList<RoleMapEntry>();
    entries.add(createRoleMapEntryForGroup(Roles.REPORT_VIEWER, viewerGroupId));
    entries.add(createRoleMapEntryForGroup(Roles.REPORT_AUDITOR, auditorGroupId));
    entries.add(createRoleMapEntryForGroup(Roles.REPORT_EDITOR, editorGroupId));
    entries.add(createRoleMapEntryForGroup(Roles.REPORT_ADMIN, adminGroupId));
    RoleMap.Builder builder = RoleMap.builder();
    return builder.entries(entries).build();
  }

  /**
   * Both null and 0 mean no group; for example, editorGroupId 0 yields an editor entry with a null
   * group list.
   */
  private static RoleMapEntry createRoleMapEntryForGroup(Role role, Long groupId) {
    if (groupId == null || groupId.longValue() == 0) {
      return new RoleMapEntry(role, null, null);
    }
    ArrayList<GroupRef> groupRefList = new ArrayList<GroupRef>();
    groupRefList.add(new GroupRefImpl(groupId));
    return new RoleMapEntry(role, null, groupRefList);
  }

  /**
   * Encodes random bytes as URL-safe Base64 and returns the first candidate the service reports as
   * not found. A candidate the caller is not allowed to read is treated as taken and skipped. If
   * no free candidate is found within the probe limit, it returns an empty string.
   */
  static String generateUniqueUrlStub(SecureRandom random) {
    TempoReportService uis = ApplicationContextHolder.getBean(TempoReportService.class);
    for (int i = 0; i < 10000; i++) {  // time out after probing 10,000 times
      byte[] bytes = new byte[4];  // 4 bytes = 32 bits of source material
      random.nextBytes(bytes);
      Base64UrlSafe encoder = new Base64UrlSafe();
      String stubCandidate = encoder.encode(bytes);
      try {
        uis.findByUrlStub(stubCandidate);
      } catch (ObjectNotFoundException e) {
        // stubCandidate could not be found, it's OK to use that one.
        return stubCandidate;
      } catch (InsufficientPrivilegesException e) {
        // Keep probing with another candidate
      }
    }
    return "";
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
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

  public Boolean getTaskReport() {
    return taskReport;
  }

  public void setTaskReport(Boolean taskReport) {
    this.taskReport = taskReport;
  }

  public Boolean getSupportedSecurity() {
    return supportedSecurity;
  }

  public void setSupportedSecurity(Boolean supportedSecurity) {
    this.supportedSecurity = supportedSecurity;
  }

  public Long getViewerGroupId() {
    return viewerGroupId;
  }

  public void setViewerGroupId(Long viewerGroupId) {
    this.viewerGroupId = viewerGroupId;
  }

  public Long getAuditorGroupId() {
    return auditorGroupId;
  }

  public void setAuditorGroupId(Long auditorGroupId) {
    this.auditorGroupId = auditorGroupId;
  }

  public Long getEditorGroupId() {
    return editorGroupId;
  }

  public void setEditorGroupId(Long editorGroupId) {
    this.editorGroupId = editorGroupId;
  }

  public Long getAdminGroupId() {
    return adminGroupId;
  }

  public void setAdminGroupId(Long adminGroupId) {
    this.adminGroupId = adminGroupId;
  }

  public String getUiExpr() {
    return uiExpr;
  }

  public void setUiExpr(String uiExpr) {
    this.uiExpr = uiExpr;
  }

  public String getViewerGroupName() {
    return viewerGroupName;
  }

  public void setViewerGroupName(String viewerGroupName) {
    this.viewerGroupName = viewerGroupName;
  }

  public String getAuditorGroupName() {
    return auditorGroupName;
  }

  public void setAuditorGroupName(String auditorGroupName) {
    this.auditorGroupName = auditorGroupName;
  }

  public String getEditorGroupName() {
    return editorGroupName;
  }

  public void setEditorGroupName(String editorGroupName) {
    this.editorGroupName = editorGroupName;
  }

  public String getAdminGroupName() {
    return adminGroupName;
  }

  public void setAdminGroupName(String adminGroupName) {
    this.adminGroupName = adminGroupName;
  }

  public boolean isAdmin() {
    return admin;
  }

  public void setAdmin(boolean admin) {
    this.admin = admin;
  }

  public boolean isEditor() {
    return editor;
  }

  public void setEditor(boolean editor) {
    this.editor = editor;
  }

}
