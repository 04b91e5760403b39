/*
 * Declares a registry of RBACSessionContext objects that can be listed, searched by user name,
 * fetched by session id, and invalidated by session id together with the context.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;

import java.io.Serializable;
import java.util.Iterator;

/**
	 * 介于应用程序与j2ee容器接口间的公共会话信息上下文，用于必须建立单点登录机制的平台应用，是受保护资源被访问过程中的中转站
	 */
public interface RBACSecurityContext extends AttributeContainer,Serializable{
	
	public Iterator getSessionContexts();

	public Iterator findSessionContexts(String username);
	
	public RBACSessionContext getSessionContext(String sessionId);

	public void invalidateSessionContext(String sessionId,RBACSessionContext sessionContext);

  	
}
