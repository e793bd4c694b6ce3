<%-- The page that common.web.UserAgentFilter sends a page request of a browser that it does not support to. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Browser not supported</title></head>
<body>
<h1>Browser not supported</h1>
<p>This browser is not supported. Please use a current version of a supported browser.</p>
</body>
</html>
