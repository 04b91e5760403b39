/*
 * Shared Struts action base that finds the logged-in user and their group through the RBAC request
 * context, and writes messages into the ActionErrors stored on the request. Each print method
 * fetches the request's saved ActionErrors and clears it first when autoClearFlag is true. It then
 * fills in a default property and key for blank arguments, adds one ActionError and saves the
 * collection back. exceptionProcess turns an operation flag into a failure key through printErrors
 * and logs the exception with a cause chosen by its type.
 */
package com.pelletia.eform.service.action;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.log.Logger;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Base class for the actions in this package. It queues messages into the request's ActionErrors and
 * maps an operation flag onto a failure message key.
 */
public class BaseAction extends Action
{
	/**
	 * Shared by all subclasses, so their log lines appear under this class's category, unlike
	 * exceptionProcess, which logs under the class it is given.
	 */
	protected static Logger log = Logger.getLogger(BaseAction.class);

	/**
	 * Operation flag values compared against trimmed flags. Only query, init, add, update and
	 * remove get their own failure key in exceptionProcess; the others fall back to the common
	 * error key.
	 */
	public static final String OPERFLAG_INIT    = "init";
	public static final String OPERFLAG_ADD      = "add";
	public static final String OPERFLAG_QUERY    = "query";
	public static final String OPERFLAG_READ     = "read";
	public static final String OPERFLAG_REMOVE   = "remove";
	public static final String OPERFLAG_UPDATE   = "update";
	public static final String OPERFLAG_SAVE     = "save";
	public static final String OPERFLAG_AUDIT    = "audit";
	public static final String OPERFLAG_RETURN   = "return";
	public static final String OPERFLAG_PRINT    = "print";
	public static final String OPERFLAG_GENERATE = "generate";
	public static final String OPERFLAG_CACULATE = "caculate";
	public static final String OPERFLAG_RERPORT  = "report";

	protected String operFlag = "";
	/**
	 * Each print call reuses the ActionErrors already saved on the request and saves it back whole,
	 * so messages pile up within a request whenever autoClearFlag is false.
	 */
	private ActionErrors errors = new ActionErrors();
	/**
	 * True by default, and clearErrors sets it back to true.
	 */
	private boolean autoClearFlag = true;

	/**
	 * 获取当前登录用户
	 *
	 * @param request
	 * @return User
	 */
	public User getCurrentUser(HttpServletRequest request)
	{
		// The user is taken from the request's RBAC context rather than kept on the action, which
		// Struts shares across requests.
		RBACRequestContext rbacRequest = WebRBACRequestContext.getRBACRequestContext(request);
		
		return rbacRequest.getRequestUser();
	}

	/**
	 * 获取当前用户所属机构
	 *
	 * @param user
	 * @return Group
	 * @throws DataAccessException
	 */
	public Group getGroup(User user)
		throws DataAccessException
	{
		String groupId = user.getGroupId();
		Group group = null;

		try
		{
			// RBACException is rewrapped as DataAccessException so callers handle one exception
			// type; getParentGroup does the same.
			group = BaseGroup.getGroup(groupId);
		} catch(RBACException e)
		{
			throw new DataAccessException(e);
		}
		return group;
	}

	/**
	 * 获取当前机构的父机构
	 *
	 * @param group
	 * @return Group
	 * @throws DataAccessException
	 */
	public Group getParentGroup(Group group)
		throws DataAccessException
	{
		Group parentGroup = null;
		try
		{
			parentGroup = group.getParent();
		} catch(RBACException e)
		{
			throw new DataAccessException(e);
		}
		return parentGroup;
	}

	/**
	 * 取得成功消息
	 *
	 * @param property 	:属性级
	 * @param key  		:属性值
	 */
	public void printSuccess(HttpServletRequest request, String property, String key)
	{
		printSuccess(request, property, key, null);
	}
	
	/**
	 * 取得成功消息
	 *
	 * @param property :属性级
	 * @param key      :属性值
	 * @param value    :参数
	 */
	public void printSuccess(HttpServletRequest request, String property, String key, Object value)
	{
		// A blank property becomes "error", so success messages share the error property; a blank
		// key becomes the common success key.
		ActionErrors errors = getRequestErrors(request);
		// With the default flag, a success replaces anything saved earlier in the request:
		// printErrors followed by printSuccess leaves only the success entry.
		if(autoClearFlag)
			errors.clear();
		//判断是否要自动设置ACTION_ERROR里的ERROR级别
		property = (null != property && !property.equals("")) ? property : "error";
		//判断是否要自动设置ACTION_ERROR里的key
		key = (null != key && !key.equals("")) ? key : "com.pelletia.common.success";

		// A null or empty value still yields an ActionError with one empty-string argument.
		if((null != value) && (!value.equals("")))
		{
			errors.add(property, new ActionError(key, value));
		} else
			errors.add(property, new ActionError(key, ""));

		saveErrors(request, errors);
	}

	/**
	 * 取得系统消息
	 *
	 * @param property :属性级
	 * @param key      :属性值
	 * @param value    :参数
	 */
	public void printErrors(HttpServletRequest request, String property, String key, Object value)
	{
		// Same flow as printSuccess, with the common error key as the default key.
		ActionErrors errors = getRequestErrors(request);
		if(autoClearFlag)
			errors.clear();
		//判断是否要自动设置ACTION_ERROR里的ERROR级别
		property = (null != property && !property.equals("")) ? property : "error";
		//判断是否要自动设置ACTION_ERROR里的key
		key = (null != key && !key.equals("")) ? key : "com.pelletia.common.error";

		if((null != value) && (!value.equals("")))
		{
			errors.add(property, new ActionError(key, value));
		} else
			errors.add(property, new ActionError(key, ""));

		saveErrors(request, errors);
	}

	/**
	 * 警告消息
	 *
	 * @param property :属性级
	 * @param key      :属性值
	 * @param value    :参数
	 */
	public void printWarns(HttpServletRequest request, String property, String key, Object value)
	{
		// Defaults are the "warn" property and the common warn key; the added message always
		// carries an empty-string argument.
		ActionErrors errors = getRequestErrors(request);
		if(autoClearFlag)
			errors.clear();
		//判断是否要自动设置ACTION_ERROR里的WARN级别
		property = (null != property && !property.equals("")) ? property : "warn";
		//判断是否要自动设置ACTION_ERROR里的key
		key = (null != key && !key.equals("")) ? key : "com.pelletia.common.warn";

		errors.add(property, new ActionError(key, ""));
		saveErrors(request, errors);
	}

	/**
	 * Empties this instance's own ActionErrors field and restores clearing before each message.
	 */
	public void clearErrors()
	{
		errors.clear();
		autoClearFlag = true;
	}

	private ActionErrors getRequestErrors(HttpServletRequest request)
	{
		// Reuses the ActionErrors already stored on the request so that earlier messages in the
		// same request can be kept; a missing attribute or one of another type yields a new empty
		// collection.
		Object saved = request.getAttribute(Globals.ERROR_KEY);
		return (saved instanceof ActionErrors) ? (ActionErrors) saved : new ActionErrors();
	}

	public boolean isAutoClearFlag()
	{
		return autoClearFlag;
	}

	public void setAutoClearFlag(boolean clearFlag)
	{
		autoClearFlag = clearFlag;
	}

	public String getOperFlag()
	{
		return operFlag;
	}

	public void setOperFlag(String operFlag)
	{
		this.operFlag = StringUtil.trim(operFlag);
	}

	public void exceptionProcess(HttpServletRequest request, Class className, Exception e, String operFlag)
	{
		Logger logger = Logger.getLogger(className);

		// The flag picks the key: "update" gives updateFailure, and "init" is treated like
		// "query". The empty property makes printErrors use "error".
		if(operFlag.equals(OPERFLAG_QUERY))
			printErrors(request, "", "com.pelletia.common.queryFailure", "");
		else if(operFlag.equals(OPERFLAG_INIT))
		    printErrors(request, "", "com.pelletia.common.queryFailure", "");
		else if(operFlag.equals(OPERFLAG_ADD))
			printErrors(request, "", "com.pelletia.common.saveFailure", "");
		else if(operFlag.equals(OPERFLAG_UPDATE))
			printErrors(request, "", "com.pelletia.common.updateFailure", "");
		else if(operFlag.equals(OPERFLAG_REMOVE))
			printErrors(request, "", "com.pelletia.common.deleteFailure", "");
		else
			printErrors(request, "", "com.pelletia.common.error", "");

		// Only the log text depends on the exception type; for a given flag the user sees the same
		// message. The checks run in order, so the first matching type wins.
		if(e instanceof DataAccessException)
			logger.error(new StringBuffer("数据库操作失败：原因如下：").append(e).toString());
		else if(e instanceof ObjectNotExistException)
			logger.error(new StringBuffer("访问的记录不存在").append(e).toString());
		else if(e instanceof ObjectAlreadyExistException)
			logger.error(new StringBuffer("对象已存在：原因如下：").append(e).toString());
		else if(e instanceof ParseException)
			logger.error(new StringBuffer("格式转换错误：原因如下：").append(e).toString());
		else if(e instanceof IllegalArgumentException)
			logger.error(new StringBuffer("方法参数为null").append(e).toString());
		else if(e instanceof InvocationTargetException)
			logger.error(new StringBuffer("类转换失败：原因如下：").append(e).toString());
		else if(e instanceof KeyGeneratorException)
			logger.error(new StringBuffer("主键生成异常，原因如下：").append(e).toString());
		else
			logger.error(new StringBuffer("执行时出错").append(e).toString());
	}
	

	public void alertMess(HttpServletRequest request, String mess)
	{
		// Only a non-blank message is stored as the "mess" attribute; a blank one leaves any
		// earlier value in place.
		mess = StringUtil.trim(mess);
		if(!mess.equals(""))
		{
			request.setAttribute("mess", mess);
		}
	}
}
