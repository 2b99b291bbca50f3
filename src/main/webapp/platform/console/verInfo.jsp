<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>版本信息</title></head>
<body>
	<h1>版本信息</h1>
	<dl>
		<dt>授权信息</dt><dd>${vfyInfo}</dd>
		<dt>发布版本</dt><dd>${vfyPubver}</dd>
		<dt>内部版本</dt><dd>${vfyInnver}</dd>
		<dt>发布日期</dt><dd>${pubData}</dd>
		<dt>到期日期</dt><dd>${expData}</dd>
		<dt>授权类型</dt><dd>${vfyLicTypeData}</dd>
		<dt>版本类型</dt><dd>${vfyVersionData}</dd>
	</dl>
</body>
</html>
