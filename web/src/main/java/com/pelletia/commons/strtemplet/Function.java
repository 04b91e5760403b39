/*
 * Template function called with the parsed $F{...} arguments and the template context.
 */
package com.pelletia.commons.strtemplet;

public interface Function {
	public Object invoke(Object param[],StringTempletContext context) throws StringTempletException;
}
