/*
 * Lets a logged-in user switch into another account and back, reporting the outcome as a
 * ResultMessage written to the response. runAs checks that a user is logged in and is not already
 * switched, then delegates to the private runAs. The private method logs the subject in with a
 * RunAsAuthenticationToken naming the target and origin accounts, maps each login failure to a
 * message, records a login log, and stores or deletes the origin cookie. runAsLogout reuses the
 * private method to log back into the original account with a null origin, which deletes that
 * cookie.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.exception.InactiveException;
import com.lc.ibps.auth.shiro.exception.IncorrectCredentialsException2;
import com.lc.ibps.auth.shiro.token.RunAsAuthenticationToken;
import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.util.CookieUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.common.log.utils.LogUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 可以用于当前用户登录其他用户登录帐号时的使用。
 */
@Controller
@RequestMapping("/")
@IgnoreScan
public class RunAsController extends BaseController {

	// cookie存入切换到其他用户的信息
	private static final String SWITCH_ACCOUNT_LOCAL = "orig_switch_local";// 切换回来的local
	
	/**
	 * 切换登录入口
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "runAs")
	public void runAs(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The target account to switch into.
		String username = RequestUtil.getString(request, "j_username");
		// A result of 1 means success; 0 means refused or not authenticated afterwards; -1 is set
		// when login throws.
		ResultMessage resultMessage = new ResultMessage(1);
		User currUser = ContextUtil.getCurrentUser();
		if (BeanUtils.isEmpty(currUser)) {
			resultMessage.setResult(0);
			resultMessage.setMessage("用户未登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		ShiroAuthorizationInfo info=(ShiroAuthorizationInfo) currUser;
		
		// Chained switching is refused: a session already in run-as mode must switch back first.
		if(info.isRunAs()){
			resultMessage.setResult(0);
			resultMessage.setMessage("当前用户已是切换登录模式，不能连续切换登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		
		// The current account becomes the origin, and the private method stores it in the
		// switch-back cookie.
		String runAsFromName = info.getAccount();
		runAs(request, response, username, resultMessage, runAsFromName);
	}

	/**
	 * 登录其他人
	 * 
	 * @param request
	 * @param response
	 * @param username
	 * @param resultMessage
	 * @param runAsFromName
	 * @throws IOException
	 */
	private void runAs(HttpServletRequest request, HttpServletResponse response, String username, ResultMessage resultMessage, String runAsFromName) throws IOException {
		// Logs the current subject in again, this time with a token that names both the target and
		// the origin accounts.
		Subject subject = SecurityUtils.getSubject();
		RunAsAuthenticationToken token = new RunAsAuthenticationToken(username, runAsFromName);
		// The flag lets the finally block tell failure from success, because each catch returns
		// and finally still runs.
		boolean error = false;
		try {
			subject.login(token);
		} catch (InactiveException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户未激活");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (IncorrectCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (IncorrectCredentialsException2 e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (ExcessiveAttemptsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("密码错误多次，用户被锁定");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (LockedAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被锁定");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (ExpiredCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户已过期");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (DisabledAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被禁用");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (UnknownAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} catch (AuthenticationException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage(e.getMessage());
			LogUtils.saveLogForLogin(request, "loginError", e);
			return;
		} finally {
			if (error) {
				resultMessage.setResult(-1);
			} else {
				// A "login" log entry is saved only when no exception was thrown.
				LogUtils.saveLogForLogin(request, "login", null);
			}
			// 判断是否曾认证
			if (subject.isAuthenticated()) {
				if (StringUtil.isEmpty(runAsFromName)) {
					CookieUtil.delCookie(SWITCH_ACCOUNT_LOCAL, request, response);
				} else {
					CookieUtil.addCookie(SWITCH_ACCOUNT_LOCAL, runAsFromName, request, response); // 存入切换信息
				}
			} else { // 登录失败
				// An unauthenticated subject overrides any earlier message and result with a
				// generic failure and result 0.
				resultMessage.setMessage("登陆失败");
				resultMessage.setResult(0);
			}

			// Written in finally, so exactly one result message is sent for every path through the
			// private runAs.
			writeResultMessage(response.getWriter(), resultMessage);
		}
	}

	/**
	 * 用于登录其他人退出，还原登录人的身份。
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "runAsLogout")
	public void runAsOut(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Starts with result 1, which the private runAs keeps only on a successful switch back.
		ResultMessage resultMessage = new ResultMessage(1);
		User currUser = ContextUtil.getCurrentUser();
		if (BeanUtils.isEmpty(currUser)) {
			resultMessage.setResult(0);
			resultMessage.setMessage("用户未登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		
		ShiroAuthorizationInfo info=(ShiroAuthorizationInfo) currUser;
		// Switches back only in run-as mode, logging into the stored origin account with a null
		// origin; otherwise nothing is written to the response.
		if(info.isRunAs()){
			runAs(request, response, info.getRunAsFrom(), resultMessage, null);
		}
	}

	
}
