<%-- The error page of the type admin actions and the report actions: what refused the request. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Not done</title></head>
<body>
<h1>The request could not be done</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
</body>
</html>
