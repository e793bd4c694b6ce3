<%--
  The page of type.admin.ImportDataTypeAction's prepare and previewTypes forwards: the types of a
  preview with the import's messages, and the form that uploads an XSD or ZIP file, to preview
  (prepare state) or to import (save state).
--%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.apache.struts.util.ResponseUtils, org.json.JSONObject" %>
<%@ page import="com.torneno.common.struts.MultipleTokenProcessor, com.torneno.type.admin.DataTypeAdminForm" %>
<!DOCTYPE html>
<html>
<head><title>Import data types</title></head>
<body>
<h1>Import data types</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<%
  DataTypeAdminForm form = (DataTypeAdminForm) request.getAttribute("dataTypeAdminForm");
  if (form != null && form.getHasMessages()) {
    out.println("<ul>");
    if (form.getExceptionMessage() != null) {
      out.println("<li>" + ResponseUtils.filter(form.getExceptionMessage()) + "</li>");
    }
    for (String[] texts : new String[][] {form.getErrorMessages(), form.getWarningMessages(), form.getInfoMessages()}) {
      for (int i = 0; texts != null && i < texts.length; i++) {
        out.println("<li>" + ResponseUtils.filter(texts[i]) + "</li>");
      }
    }
    out.println("</ul>");
  }
  if (form != null && form.getDataTypes() != null) {
    out.println("<table><tr><th>Name</th><th>Qualified name</th><th>Description</th></tr>");
    for (JSONObject type : form.getDataTypes()) {
      out.println("<tr><td>" + ResponseUtils.filter(type.optString("name")) + "</td><td>"
          + ResponseUtils.filter(type.optString("qNameStr")) + "</td><td>"
          + ResponseUtils.filter(type.optString("description")) + "</td></tr>");
    }
    out.println("</table>");
  }
%>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/type/admin/importDataType.do">
  <input type="hidden" name="$token" value="<%= MultipleTokenProcessor.getInstance().generateToken(request) %>">
  <p><label>XSD or ZIP file <input type="file" name="xsdFile"></label></p>
  <p><button type="submit" name="$form_state" value="prepare">Preview</button>
    <button type="submit" name="$form_state" value="save">Import</button></p>
</form>
</body>
</html>
