/*
 * Base CallbackHandler for JAAS logins that holds an RBACRequestContext, set by the constructor or
 * the setter, so a subclass's handle can read request data when filling the callbacks it receives.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACRequestContext;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Login 使用的 CallbackHandler。<br>
 * 用户实现该抽象类。<br>
 */
public abstract class RBACCallbackHandler implements CallbackHandler {

	private RBACRequestContext rbacRequestContext = null;

	protected  RBACCallbackHandler(RBACRequestContext rbacRequestContext){
		this.rbacRequestContext = rbacRequestContext;
	}
	
	/**
	 * @return 返回 rbacRequestContext。
	 */
	public RBACRequestContext getRbacRequestContext() {
		return rbacRequestContext;
	}

	/**
	 * @param rbacRequestContext 要设置的 rbacRequestContext。
	 */
	public void setRbacRequestContext(RBACRequestContext rbacRequestContext) {
		this.rbacRequestContext = rbacRequestContext;
	}
	
	/**
	 * Under the CallbackHandler contract, callback types a subclass cannot fill are reported with
	 * UnsupportedCallbackException.
	 */
	public abstract void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException ;
}
