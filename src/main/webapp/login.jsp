<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title><link rel="icon" href="data:,"></head>
<body>
	<h1>登录</h1>
	<c:if test="${not empty shiroLoginFailure}">
		<p class="error">登录失败：${shiroLoginFailure}</p>
	</c:if>
	<form method="post" action="<c:url value="/login.jsp"/>">
		<p><label>账号 <input name="username"></label></p>
		<p><label>密码 <input type="password" name="password"></label></p>
		<p><label><input type="checkbox" name="rememberMe" value="true"> 记住我</label></p>
		<p><button type="submit">登录</button></p>
	</form>
</body>
</html>
