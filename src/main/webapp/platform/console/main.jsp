<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${curSubsystem.name}</title></head>
<body>
	<div class="top">
		<img src="<c:url value="${pictureLoad}"/>" alt="" width="32" height="32">
		<span class="user">${curUser.fullname}</span>
		<span class="subsystem">${curSubsystem.name}</span>
		<span class="msg">未读消息 ${readMsg}</span>
		<span class="mail">邮件 ${outMailMsg}</span>
		<a href="<c:url value="/platform/console/home.htm"/>" target="content">首页</a>
		<a href="<c:url value="/platform/console/choiceSubSystem.htm"/>">切换子系统</a>
		<c:if test="${showVer}"><a href="<c:url value="/platform/console/verInfo.htm"/>" target="content">版本信息</a></c:if>
		<a href="<c:url value="${logout}"/>">退出</a>
	</div>
	<iframe name="content" src="<c:url value="/platform/console/home.htm"/>" style="width:100%;height:80vh;border:0"></iframe>
</body>
</html>
