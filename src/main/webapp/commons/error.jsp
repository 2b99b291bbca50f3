<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%
	Throwable cause = exception;
	while (cause != null && cause.getCause() != null) {
		cause = cause.getCause();
	}
	request.setAttribute("cause", cause);
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>出错了</title></head>
<body>
	<h1>出错了</h1>
	<p class="error"><c:out value="${cause.message}"/></p>
</body>
</html>
