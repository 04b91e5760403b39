package com.pelletia.rbac.action;

import com.pelletia.rbac.tag.ResourceTreeNavigator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 角色权限树形管理表单.
 */
public class RolePermissionTreeActionForm extends RolePermissionBaseActionForm {
	/** 授权资源树. */
	private ResourceTreeNavigator resourceTree;

	/**
	 * 返回ResourceTree.
	 * 
	 * @return ResourceTree
	 */
	public ResourceTreeNavigator getResourceTree() {
		return resourceTree;
	}

	/**
	 * 还原成初始状态.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 */
	public void reset(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		super.reset(actionMapping, httpServletRequest);
		// Struts calls reset before populating a reused form, so clearing the tree keeps a
		// previous request's tree from showing.
		this.resourceTree = null;
	}

	/**
	 * 设置ResourceTree.
	 * 
	 * @param resourceTree
	 *            ResourceTree
	 */
	public void setResourceTree(ResourceTreeNavigator resourceTree) {
		this.resourceTree = resourceTree;
	}

	/**
	 * 表单验证方法,不在此验证.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		// Returning null means Struts reports no validation errors.
		return null;
	}
}
