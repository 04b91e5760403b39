/*
 * An RBACException subtype for a rejected login name; each constructor passes its argument
 * straight to the parent.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.RBACException;

public class IllegalLoginNameException extends RBACException {
	public IllegalLoginNameException(String s){
		super(s);
	}
	public IllegalLoginNameException(Throwable e){
		super(e);
	}
	public IllegalLoginNameException(){
		super();
	}
}
