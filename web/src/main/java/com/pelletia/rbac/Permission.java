/*
 * Declares a persisted, attribute-bearing permission with an id, name, type (TYPE_ENTRY or
 * TYPE_PROCESS), description, owning resource id, URL and scope class URI. It also carries audit,
 * valid and anonymous flags plus an authentication type code. Calls that resolve related objects
 * (resource, prefixed URI, roles) may throw RBACException, while plain accessors do not.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <P>Permission(权限)，权限代表授权用户访问的资源，应用环境中的实体名字(如业务处理名、应用名称等)都可以用作Permission
 * (权限)。</P>
 */
public interface Permission extends PersistentObject,AttributeContainer,Serializable{
	public final static String TYPE_ENTRY = "entry";//类型为入口
	public final static String TYPE_PROCESS = "process";//类型为处理

	//0=密码验证，1=匿名，2=证书验证
	public final static String AUTHENTICATE_TYPE_PASSWORD = "0";
	public final static String AUTHENTICATE_TYPE_ANONYMOUS = "1";
	public final static String AUTHENTICATE_TYPE_CERTIFICATE = "2";

	public String getDescription();

	public void setDescription(String description);

	public boolean isAnonymous();
	/**
	 * Has no setter here, unlike the other flags.
	 */
	public boolean isScopePermission();

	public void setAnonymous(boolean anonymous);

	public String getId();
	public void setId(String id);

	public String getName();
	public void setName(String name);

	public String getType();
	public void setType(String type);

	public boolean isAudit();
	public void setAudit(boolean audit);

	public String getResourceId();

	public boolean isValid();
	public void setValid(boolean valid);

	public Resource getResource() throws RBACException;
	public String getURL();
	public void setURL(String url);
	public String getURIWithResourcePrefix() throws RBACException;
	public void setScopeClassURI(String scopeClassName);
	public String getScopeClassURI();



	public Iterator getRoles() throws RBACException;

	/**
	 * Typed as String to match the AUTHENTICATE_TYPE_* codes above; isAnonymous is a separate flag
	 * with its own setter.
	 */
	public String getAuthenticateType();
	public void setAuthenticateType(String authenticateType);
}
