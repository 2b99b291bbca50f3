<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>没有权限</title></head>
<body><h1>没有访问该资源的权限</h1></body>
</html>
