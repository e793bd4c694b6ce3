<%-- The prepare page of tempo.reports.DeleteReport: the id of the report to delete, posted with the save state. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.torneno.common.struts.MultipleTokenProcessor, com.torneno.tempo.reports.ReportForm" %>
<%
  Long id = ((ReportForm) request.getAttribute("reportForm")).getId();
%>
<!DOCTYPE html>
<html>
<head><title>Delete report</title></head>
<body>
<h1>Delete report</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/reports/deleteReport.do">
  <input type="hidden" name="$form_state" value="save">
  <input type="hidden" name="$token" value="<%= MultipleTokenProcessor.getInstance().generateToken(request) %>">
  <p><label>Report id <input type="text" name="id" value="<%= id == null ? "" : id.toString() %>"></label></p>
  <p><button type="submit">Delete</button></p>
</form>
</body>
</html>
