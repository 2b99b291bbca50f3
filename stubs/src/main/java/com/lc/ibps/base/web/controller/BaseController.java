package com.lc.ibps.base.web.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台控制器基类的替身（stub）。
 */
public abstract class BaseController {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected void writeResultMessage(PrintWriter writer, ResultMessage resultMessage) throws JsonProcessingException {
		writer.print(JacksonUtil.MAPPER.writeValueAsString(resultMessage));
		writer.flush();
	}
}
