/*
 * Holds one access-log record (who accessed which permission, at what URI and host, and when) as
 * trimmed strings, and hands all storage to the access log manager from getRBACManangerFactory.
 * The instance methods save and remove fire the inherited before and after events around the
 * manager call. The static methods page through logs or delete them by a query condition, and fire
 * no events. Data-access failures come back as RBACException, and refresh does nothing.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.AccessLog;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.AccessLogQueryCondition;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

/**
 * 系统访问日志类。
 * AccessLog object
 */
public class BaseAccessLog extends SecurityObject implements AccessLog
{
	/**
	 * 日志Id。
	 */
	private String id = "";

	/**
	 * 用户组Id。
	 */
	private String groupId = "";

	/**
	 * 用户Id。
	 */
	private String userId = "";

	/**
	 * 权限Id。
	 */
	private String permissionId = "";

	/**
	 * 访问时间。
	 */
	private String accessDate = "";

	/**
	 * 访问地址。
	 */
	private String URI = "";

	/**
	 * 服务器主机名。
	 */
	private String host = "";

	/**
	 * 服务器地址。
	 */
	private String addr = "";
	
	/**
	 * 权限类型。
	 */
	private String type = "";
	
	/**
	 * 访问信息。
	 */
	private String description = "";

	public BaseAccessLog()
	{
		super();
	}

	/**
	 * 判断该日志是否存在。
	 *
	 * @return 是否存在
	 * @throws RBACException RBAC异常
	 */
	public boolean exist() throws RBACException
	{
		// Every field starts as "", so a log that was never given an id reports false without
		// touching the store.
		if (getId().equals(""))
		{
			return false;
		}

		try
		{
			// Existence is decided only by whether the manager's get throws; the returned object
			// is discarded.
			getRBACManangerFactory().getAccessLogManager().get(getId());
			return true;
		}
		catch (ObjectNotExistException one)
		{
			// Only ObjectNotExistException means absent; any other DataAccessException is passed
			// on wrapped, so callers cannot treat a storage failure as "missing".
			return false;
		}
		catch (DataAccessException dae)
		{
			throw new RBACException(dae);
		}
	}

	/**
	 * 获得访问时间。
	 * @return
	 */
	public String getAccessDate()
	{
		return accessDate;
	}

	/**
	 * 获得满足查询条件的指定页的日志列表。
	 * @param accessLogQueryCondition
	 * @param pageCondition
	 * @return
	 * @throws RBACException
	 */
	public static PageResult getAccessLogs(AccessLogQueryCondition accessLogQueryCondition,
	    PageCondition pageCondition) throws RBACException
	{
		try
		{
			// Filtering and paging are done entirely by the manager; this method only converts
			// DataAccessException to RBACException.
			return getRBACManangerFactory().getAccessLogManager().get(accessLogQueryCondition, pageCondition);
		}
		catch (DataAccessException ex)
		{
			throw new RBACException(ex);
		}
	}
	/**
	 * 获得服务器地址。
	 * @return
	 */
	public String getAddr()
	{
		return addr;
	}

	/**
	 * 获得描述信息。
	 * @return
	 */
	public String getDescription(){
		return description;
	}	
	
	/**
	 * 获得用户组Id。
	 * @return
	 */
	public String getGroupId()
	{
		return groupId;
	}

	/**
	 * 获得服务器主机名。
	 * @return
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * 获得日志Id。
	 * @return
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * 获得权限对象。
	 * @return
	 * @throws RBACException
	 */
	public Permission getPermission() throws RBACException
	{
		// Looked up through BasePermission on each call; the Permission object is not cached on
		// the log.
		return BasePermission.getPermission(getPermissionId());
	}

	/**
	 * 获得权限Id。
	 * @return
	 */
	public String getPermissionId()
	{
		return permissionId;
	}

	/**
	 * 获得权限类型。
	 * @return
	 */
	public String getType(){
		return type;
	}
	
	/**
	 * 获得访问地址。
	 * @return
	 */
	public String getURI()
	{
		return URI;
	}

	/**
	 * 获得用户Id。
	 * @return
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * 存取SecurityObject内存实例属性。
	 */
	public void refresh() throws RBACException
	{
	}

	/**
	 * 删除。
	 */
	public void remove() throws RBACException
	{
		try
		{
			// The after-remove event fires only if the manager's remove returns. Any Throwable,
			// including one raised by a listener, is wrapped in RBACException.
			fireObjectBeforeRemove();
			getRBACManangerFactory().getAccessLogManager().remove(getId());
			fireObjectAfterRemove();
		}
		catch (Throwable ex)
		{
			throw new RBACException(ex);
		}
	}

	/**
	 * 根据查询条件删除访问日志
	 * @param accessLogQueryCondition
	 * @throws RBACException
	 */
	public static void remove(AccessLogQueryCondition accessLogQueryCondition) throws RBACException
	{
		try
		{
			// Bulk deletion fires no remove events, unlike the instance remove.
			getRBACManangerFactory().getAccessLogManager().remove(accessLogQueryCondition);
		}
		catch (DataAccessException ex)
		{
			throw new RBACException(ex);
		}
	}

	/**
	 * 保存。
	 */
	public void save() throws RBACException
	{
		try
		{
			// save always calls add and has no update branch. Only DataAccessException is wrapped
			// here; other exceptions from the event calls propagate unchanged.
			fireObjectBeforeAdd();
			getRBACManangerFactory().getAccessLogManager().add(this);
			fireObjectAfterAdd();
		}
		catch (DataAccessException ex)
		{
			throw new RBACException(ex);
		}
	}

	/**
	 * 设置访问时间。
	 * @param accessDate
	 */
	public void setAccessDate(String accessDate)
	{
		// All setters store the value through StringUtil.trim, so stored fields are compared in
		// their trimmed form, for example the "" check in exist.
		this.accessDate = StringUtil.trim(accessDate);
	}
	/**
	 * 设置服务器地址。
	 * @param addr
	 */
	public void setAddr(String addr)
	{
		this.addr = StringUtil.trim(addr);
	}
	
	/**
	 * 设置描述信息。
	 * @param description
	 */
	public void setDescription(String description)
	{
		this.description = StringUtil.trim(description);
	}	
	
	/**
	 * 设置用户组Id。
	 * @param groupId
	 */
	public void setGroupId(String groupId)
	{
		this.groupId = StringUtil.trim(groupId);
	}

	/**
	 * 设置服务器主机名。
	 * @param host
	 */
	public void setHost(String host)
	{
		this.host = StringUtil.trim(host);
	}

	/**
	 * 设置日志Id。
	 * @param id
	 */
	public void setId(String id)
	{
		this.id = StringUtil.trim(id);
	}
	
	/**
	 * 设置权限Id。
	 * @param permissionId
	 */
	public void setPermissionId(String permissionId)
	{
		this.permissionId = StringUtil.trim(permissionId);
	}
	
	/**
	 * 设置权限类型。
	 * @param type
	 */
	public void setType(String type){
		this.type = StringUtil.trim(type);
	}
	
	/**
	 * 设置访问地址。
	 * @param URI
	 */
	public void setURI(String URI)
	{
		this.URI = StringUtil.trim(URI);
	}

	/**
	 * 设置用户Id。
	 * @param userId
	 */
	public void setUserId(String userId)
	{
		this.userId = StringUtil.trim(userId);
	}
}
