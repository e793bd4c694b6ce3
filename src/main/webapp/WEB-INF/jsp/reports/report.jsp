<%--
  The prepare page of tempo.reports.CreateReport and EditReport: the report's fields, posted to the
  action that forwarded here with the save state. EditReport fills them from the stored report.
--%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.apache.struts.Globals, org.apache.struts.action.ActionMapping, org.apache.struts.util.ResponseUtils" %>
<%@ page import="com.torneno.common.struts.MultipleTokenProcessor, com.torneno.tempo.reports.ReportForm" %>
<%!
  private static String value(Object value) {
    return value == null ? "" : ResponseUtils.filter(value.toString());
  }
%>
<%
  ReportForm form = (ReportForm) request.getAttribute("reportForm");
  String path = ((ActionMapping) request.getAttribute(Globals.MAPPING_KEY)).getPath();
%>
<!DOCTYPE html>
<html>
<head><title>Report</title></head>
<body>
<h1>Report</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<form method="post" action="<%= request.getContextPath() + path %>.do">
  <input type="hidden" name="$form_state" value="save">
  <input type="hidden" name="$token" value="<%= MultipleTokenProcessor.getInstance().generateToken(request) %>">
<% if (form.getId() != null) { %>
  <input type="hidden" name="id" value="<%= form.getId() %>">
<% } %>
  <p><label>Name <input type="text" name="name" value="<%= value(form.getName()) %>"></label></p>
  <p><label>Description <input type="text" name="description" value="<%= value(form.getDescription()) %>"></label></p>
  <p><label>URL stub <input type="text" name="urlStub" value="<%= value(form.getUrlStub()) %>"></label></p>
<% if ("/reports/createReport".equals(path)) { %>
  <p><label><input type="checkbox" name="taskReport" value="true"> Task report</label></p>
<% } %>
  <p><label>Expression <textarea name="uiExpr"><%= value(form.getUiExpr()) %></textarea></label></p>
<% if (Boolean.FALSE.equals(form.getSupportedSecurity())) { %>
  <p>The report's roles hold users or more than one group: they are not shown here, and saving keeps them.</p>
<% } %>
  <p><label>Viewer group id <input type="text" name="viewerGroupId" value="<%= value(form.getViewerGroupId()) %>"></label>
    <%= value(form.getViewerGroupName()) %></p>
  <p><label>Auditor group id <input type="text" name="auditorGroupId" value="<%= value(form.getAuditorGroupId()) %>"></label>
    <%= value(form.getAuditorGroupName()) %></p>
  <p><label>Editor group id <input type="text" name="editorGroupId" value="<%= value(form.getEditorGroupId()) %>"></label>
    <%= value(form.getEditorGroupName()) %></p>
  <p><label>Administrator group id <input type="text" name="adminGroupId" value="<%= value(form.getAdminGroupId()) %>"></label>
    <%= value(form.getAdminGroupName()) %></p>
  <p><button type="submit">Save</button></p>
</form>
</body>
</html>
