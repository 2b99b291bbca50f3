<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择子系统</title></head>
<body>
	<h1>选择子系统</h1>
	<c:choose>
		<c:when test="${empty subsystemList}">
			<p class="error">没有可进入的子系统，请联系管理员。</p>
		</c:when>
		<c:otherwise>
			<ul>
				<c:forEach items="${subsystemList}" var="subsystem">
					<li><a href="<c:url value="/platform/console/saveCurrSys.htm?systemId=${subsystem.id}"/>">${subsystem.name}</a></li>
				</c:forEach>
			</ul>
		</c:otherwise>
	</c:choose>
	<p><a href="<c:url value="/logout"/>">退出</a></p>
</body>
</html>
