<%-- The success page of type.admin.ImportDataTypeAction: the ids of the data types that the import made. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.Arrays, com.torneno.type.admin.DataTypeAdminForm" %>
<!DOCTYPE html>
<html>
<head><title>Data types imported</title></head>
<body>
<h1>Data types imported</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<%
  Long[] typeIds = ((DataTypeAdminForm) request.getAttribute("dataTypeAdminForm")).getTypeIds();
%>
<p><%= typeIds.length == 0 ? "No new data types: the file's types were already there." : "New data types: " + Arrays.toString(typeIds) %></p>
</body>
</html>
