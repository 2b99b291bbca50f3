/*
 * Serves the platform console pages. main decides whether the user sees the subsystem chooser or
 * the main console. It loads the user's subsystems as JSON, auto-selects the only one when nothing
 * is chosen, and checks that the current selection is among them. choiceSubSystem lists the
 * subsystems. saveCurrSys writes the chosen subsystem through SubSystemUtil and redirects to
 * main.htm, so main runs again. home renders the user's desktop for the current subsystem alias.
 * verInfo shows cached version entries when two properties allow it.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.common.mail.service.OutMailService;
import com.lc.ibps.api.org.service.IPartyRoleService;
import com.lc.ibps.auth.common.utils.SubSystemUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.model.UrlOption;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.common.desktop.repository.DesktopMyLayoutRepository;
import com.lc.ibps.common.msg.repository.InnerMessageRepository;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/*
 * 
 * <pre>
 * 描述：平台主控制器控制器类
 * </pre>
 */
@Controller
@RequestMapping("/platform/console/")
public class MainController extends BaseController {

	@Resource
	private ISubSysQueryService subSysQueryService;
	@Resource
	private IPartyRoleService roleService;
	@Resource
	private DesktopMyLayoutRepository desktopMyLayoutRepository;
	@Resource
	private InnerMessageRepository innerMessageRepository;
	@Resource
	private OutMailService outMailService;
	
	@Resource
	private UrlOption urlOption;
	/**
	 * 选择系统
	 */
	private static final String choiceSubSystemUrl = "/platform/console/choiceSubSystem.jsp";
	/**
	 * 主要界面
	 */
	private static final String mainDefaultUrl = "/platform/console/main.jsp";
	/**
	 * 主要界面扩展
	 */
	private static final String mainExtendUrl = "/platform/console/mainExtend.jsp";
	
	/**
	 * Redirect target of saveCurrSys, appended to the request's context path.
	 */
	private static final String mainHtm = "/platform/console/main.htm";
	/**
	 * 系统首页
	 */
	private static final String homeUrl = "/platform/console/home.jsp";

	/**
	 * 获取主界面URL
	 * @return
	 */
	public String getMainUrl() { 	
		// ui.style为配置标识，不同的值取不同的主界面
		String uiStyle = AppUtil.getProperty("ui.style", "default");
		
		// 默认为主界面
		String mainPage = mainDefaultUrl;
		
		// Matching ignores case, so "EXTEND" selects mainExtend.jsp; any value other than "extend"
		// keeps main.jsp.
		if("default".equalsIgnoreCase(uiStyle)){
			mainPage = mainDefaultUrl;
		}else if("extend".equalsIgnoreCase(uiStyle)){ // 若是扩展主界面为：左右结构的主界面
			mainPage = mainExtendUrl;
			 // 这里也可以做扩展，如：草根、商业等
		}
		return mainPage;
	}
	
	
	/**
	 * <pre>
	 * 访问系统后，首先到平台的choiceSubSystem.jsp界面，
	 * 该界面用于选择子系统，进入系统。
	 * 注意：
	 * 		1、若当前用户只有一个系统，则直接进入main界面处理。
	 * 		2、若当前用户有多个系统，则进入choiceSubSystem.jsp界面处理。
	 *	   3、若当前用户没有一个系统，则直接进入请联系管理员界面处理。
	 * </pre>
	 * 
	 */
	@RequestMapping("main")
	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) {
		// The chooser page is the default view, so every early return below renders it; only a
		// fully validated selection switches the view to the main page.
		ModelAndView mv = new ModelAndView(choiceSubSystemUrl);
		
		// 获取当前用户
		ShiroAuthorizationInfo curUser = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
		// Without a current user, the chooser is returned with no model data at all.
		if (BeanUtils.isEmpty(curUser)) {
			return mv;
		}
		
		mv.addObject("registerEnabled", AppUtil.getProperty("register.enabled","false"));
		
		// 获取用户的系统列表
		String subsystemListsstr = subSysQueryService.getSubsystemListByUser(curUser.isSuper(), curUser.getAccount());
		// The raw JSON list is parsed here; in tree mode it is parsed again after parent
		// filtering.
		List<SubSystemPo> subsystemLists = JacksonUtil.getDTOList(subsystemListsstr,SubSystemPo.class);
		String subsystemListstr=null;
		List<SubSystemPo> subsystemList = new ArrayList<SubSystemPo>();

		// The tree mode flag defaults to false; in tree mode the list comes from getFilterParent
		// on the raw JSON, and the per-branch empty check is skipped.
		boolean isTree = Boolean.valueOf(AppUtil.getProperty("auth.subsys.display.show", "false"));
		if(isTree){
			subsystemListstr= subSysQueryService.getFilterParent(subsystemListsstr);
			List<SubSystemPo> subsystems = JacksonUtil.getDTOList(subsystemListstr,SubSystemPo.class);
			// 加入不在系统树中 非虚拟父子系统项目
			subsystemList.addAll(subsystems);
			mv.addObject("subsystemList", subsystemList);
		}else{
			
			// 若没有分配过系统给当前用户（该用户无法录入，返回）
			if (BeanUtils.isEmpty(subsystemLists)) {
				// Returns before subsystemList is added, so the chooser renders without that
				// attribute.
				return mv;
			}
			
			//将所有的系统添加到集合中
			for (SubSystemPo subSystemPo : subsystemLists) {
				// The list is copied element by element into subsystemList rather than reused.
				subsystemList.add(subSystemPo);
			}
			
			// 进行JSP显示
			mv.addObject("subsystemList", subsystemList);
		}

		// 若没有分配系统给当前用户（该用户无法录入，返回）
		if (BeanUtils.isEmpty(subsystemList)) {
			// In tree mode an empty filtered list ends here, with the empty list already on the
			// model.
			return mv;
		}

		// 获取当前系统
		SubSystemPo curSubsystem = SubSystemUtil.getCurrentSystem(request);

		// 只分配了一个系统给当前用户，且未选择过系统
		if (curSubsystem == null && subsystemList.size() == 1) {
			// 获取系统集的第一个
			curSubsystem = SubSystemUtil.setCurrentSystem(subsystemList.get(0), request, response);
		}

		// 当前系统为空
		if (curSubsystem == null) {
			// Reached when nothing is selected and the user has more than one subsystem, so the
			// user must choose.
			return mv;
		}

		// 判断当前系统是不是在分配给当前用户的系统集中
		boolean hasCurSubsystem = hasCurSubsystem(subsystemList, curSubsystem);

		// 不在分配的系统集中（返回）
		if (!hasCurSubsystem) {
			// A stored selection the user is no longer assigned falls back to the chooser.
			return mv;
		}

		mv.addObject("curSubsystem", curSubsystem).addObject("curUser", curUser).addObject("logout", urlOption.getLogoutUrl());
		
		// Default avatar path, used unless the user has a non-empty photo.
		String pictureLoad = "/commons/image/default_use_image.jpg";
		if(StringUtil.isNotEmpty(curUser.getPhoto())){
			pictureLoad = curUser.getPhoto();
		}
		mv.addObject("pictureLoad", pictureLoad);
		// Each count is fetched in its own try block, so one failing lookup leaves only that count
		// at 0 and the page still renders.
		int readMsg = 0;
		int outMailMsg = 0;
		try {
			readMsg = innerMessageRepository.getCountMsgByUserId(curUser.getId());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		try {
			
			outMailMsg = outMailService.getCountByUserId(curUser.getId());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		mv.addObject("readMsg", String.valueOf(readMsg));
		mv.addObject("outMailMsg", String.valueOf(outMailMsg));
		// Switches to the main page only after all checks pass; getMainUrl reads ui.style on every
		// request.
		mv.setViewName(getMainUrl());
		
		// showVer defaults to true but cache.open defaults to false, so the flag shown is false
		// unless cache.open is "true".
		boolean showVer = Boolean.valueOf(AppUtil.getProperty("showVer", "true"));
		boolean cacheOpen = Boolean.valueOf(AppUtil.getProperty("cache.open", "false"));
		mv.addObject("showVer",cacheOpen?showVer:false);
		return mv;
	}

	/**
	 * Aliases are compared ignoring case, so "OA" matches "oa"; the loop stops at the first match.
	 */
	private boolean hasCurSubsystem(List<SubSystemPo> subsystemList, SubSystemPo curSubsystem) {
		boolean hasCurSubsystem = false;
		for (SubSystemPo subSystemPo : subsystemList) {
			if (subSystemPo.getAlias().equalsIgnoreCase(curSubsystem.getAlias())) {
				hasCurSubsystem = true;
				break;
			}
		}
		return hasCurSubsystem;
	}

	/**
	 * Expects a logged-in user; unlike main, it dereferences curUser without checking it and does
	 * no tree filtering.
	 */
	@RequestMapping("choiceSubSystem")
	public ModelAndView choiceSubSystem(HttpServletRequest request, HttpServletResponse response) {
		ModelAndView mv = new ModelAndView(choiceSubSystemUrl);
		ShiroAuthorizationInfo curUser = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
		String subsystemListstr = subSysQueryService.getSubsystemListByUser(curUser.isSuper(),curUser.getAccount());
		List<SubSystemPo> subsystemList = JacksonUtil.getDTOList(subsystemListstr,SubSystemPo.class);
		return mv.addObject("subsystemList", subsystemList);
	}

	@RequestMapping("saveCurrSys")
	public void saveCurrSys(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// An id that resolves to no subsystem aborts with a RuntimeException before any state is
		// written.
		String systemId = RequestUtil.getString(request, "systemId");
		String data=subSysQueryService.get(systemId);
		SubSystemPo subsystem = JacksonUtil.getDTO(data,SubSystemPo.class);
		if (subsystem == null) {
			throw new RuntimeException("所选择的系统出错！！！");
		}
		SubSystemUtil.writeCookie(subsystem, request, response);
		// Redirects rather than rendering, so the request goes through main() again with the new
		// selection.
		response.sendRedirect(request.getContextPath()+mainHtm); 
	}

	@RequestMapping("home")
	public ModelAndView home(HttpServletRequest request, HttpServletResponse response) {
		// 获取当前系统别名
		String systemAlias = SubSystemUtil.getCurrentSystemAlias(request);
		// 获取当前用户
		DefaultPartyUserPo user = (DefaultPartyUserPo) ContextUtil.getCurrentUser();

		// Expects the current user to be a DefaultPartyUserPo; any other user type makes this cast
		// throw ClassCastException.
		String html = desktopMyLayoutRepository.getMyDesktop(systemAlias, user.getUserId());
		ModelAndView mv = new ModelAndView(homeUrl);
		return mv.addObject("html", html);
	}
	@RequestMapping("verInfo")
	public ModelAndView verInfo(HttpServletRequest request, HttpServletResponse response) {
		ModelAndView mv = new ModelAndView("/platform/console/verInfo.jsp");
		boolean showVer = Boolean.valueOf(AppUtil.getProperty("showVer", "true")); 	
		boolean cacheOpen = Boolean.valueOf(AppUtil.getProperty("cache.open", "false"));
		// Both flags must be true; otherwise the view renders with none of the cached entries and
		// no showVer attribute.
		if(showVer && cacheOpen){
			ICache cache = AppUtil.getBean(ICache.class);
			mv.addObject("vfyInfo",cache.getByKey("vfyInfo"))
			  .addObject("vfyPubver",cache.getByKey("vfyPubver"))
			  .addObject("vfyInnver",cache.getByKey("vfyInnver"))
			  .addObject("pubData",cache.getByKey("pubData"))
			  .addObject("expData",cache.getByKey("expData"))
			  .addObject("vfyLicTypeData",cache.getByKey("vfyLicTypeData"))
			  .addObject("vfyVersionData",cache.getByKey("vfyVersionData"))
			  .addObject("showVer",showVer);	
		}
		return mv;
	}
}
