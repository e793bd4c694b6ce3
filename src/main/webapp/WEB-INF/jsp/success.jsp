<%-- The success page of the type admin actions that delete data store configs and deactivate data types, and of the report actions. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Done</title></head>
<body>
<h1>Done</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
</body>
</html>
