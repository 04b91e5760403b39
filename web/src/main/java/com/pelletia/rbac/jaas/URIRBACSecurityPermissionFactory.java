/*
 * Turns one stored URL string into a URI permission. It strips an optional scope-parameter suffix,
 * separates the path from the query, and parses the query into a parameter map. The subclass then
 * builds the permission for the path, and the map, scope parameter name and scope value are
 * attached to it.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.RBACSecurityPermissionFactory;
import com.pelletia.rbac.config.RBACSecurityPermissionFactoryConfig;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 文件名称:URIRBACSecurityPermissionFactory.java
 * 文件描述: 此类为路径类型的权限建立工厂类
 * 对于开发者来说 原始的权限字符串应该被保存在数据库里面
 * 字符串转换成实现类实例应该由这个工厂来完成，至于数据库里面保存了多少类型的字符串，
 * 或者说相同的URI字符串根据情况不同可以被转换成不同的权限类型，
 * 例如可以是subset类型的权限，也可以是regex的类型的权限，
 * 所以这由开发者自己决定，在实际的url加载到数据库中时如何处理是开发者的事情
 *
 */

public abstract class URIRBACSecurityPermissionFactory implements
		RBACSecurityPermissionFactory {
	private RBACSecurityPermissionFactoryConfig config = null;
	

	public RBACSecurityPermission createPermission(String url) {
		if (url == null)
			throw new IllegalArgumentException("URL cannot be null");

		String scopeParameterName = "";
		
		// For "/order/view.do?org=12&x=1:org", a colon is followed by no slash, so the scope
		// parameter name is "org". The path becomes "/order/view.do", the parameters {org=12,
		// x=1}, and the scope "12". Without such a suffix the name stays empty and the scope null.
		if(url.matches(".*:[^/]+$")) {
			int index = url.lastIndexOf(":");
			scopeParameterName = url.substring(index + 1);
			url = url.substring(0, index);
		}
		
		ArrayList tempStrs = StringUtil.splitString(url, "?");

		String URI = (String) tempStrs.get(0);

		ArrayList parametersArrayList;
		HashMap parameters = null;

		if (tempStrs.size() > 1) {
			parametersArrayList = StringUtil.splitString(
							(String) tempStrs.get(1), "&");
			parameters = null;

			if ((parametersArrayList != null) && (parametersArrayList.size() > 0)) {
				parameters = new HashMap();

				for (int j = 0; j < parametersArrayList.size(); j++) {
					ArrayList parameterArrayList = StringUtil
							.splitString(
									(String) parametersArrayList.get(j), "=");

					// Pairs without a value are dropped; with no query the map stays null, so the
					// permission matches any request parameters.
					if ((parameterArrayList != null) && (parameterArrayList.size() > 1)) {
						parameters.put(parameterArrayList.get(0), parameterArrayList.get(1));
					}
				}
			}
		}
		
		String scopeParameterValue = null;
		if(scopeParameterName != null && !scopeParameterName.equals("") && parameters != null) {
			scopeParameterValue = (String)parameters.get(scopeParameterName);
		}

		URIRBACSecurityPermission permission = createURIPermission(URI);
		permission.setParameters(parameters);
		permission.setScopeParamName(scopeParameterName);
		permission.setScope(scopeParameterValue);

		return permission;
	}

	protected abstract URIRBACSecurityPermission createURIPermission(String URI);

	public void init(RBACSecurityPermissionFactoryConfig config) {
		this.config = config;
	}
}
