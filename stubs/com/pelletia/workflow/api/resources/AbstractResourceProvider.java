// Stand-in for the absent workflow engine's API (com.pelletia.workflow.api.resources), not the real
// class: it declares only what com.pelletia.rbac.sample.InforFlowResourceProvider uses, so that the provider compiles.
package com.pelletia.workflow.api.resources;

import java.util.Map;

/**
 * 工作流资源提供者：向工作流引擎提供机构、资源、角色和用户。
 */
public abstract class AbstractResourceProvider {

	public AbstractResourceProvider() {
	}

	public abstract OrgnizationUnit[] getOrgnizationUnits();

	public abstract Resource getResource(String resourceId);

	public abstract Resource[] getResources();

	public abstract Resource[] getResources(String typename, String resourcename);

	public abstract Role[] getRoles();

	public abstract User getUser(String userName);

	public abstract User[] getUsers(String roleId);

	public abstract User[] getUsers();

	public abstract User[] getUsers(String roleId, String instCode);

	/**
	 * 工作者的扩展属性，键为属性名，值为属性类型名。
	 */
	public abstract Map getWorkerExtAttrs();
}
