/*
 * Resolves a template function name to its Function through the map held by the
 * StringTempletConfig bean, which is fetched anew on each call.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletException;
import com.pelletia.commons.strtemplet.config.StringTempletConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.Map;

public class FunctionFactory {
	
	/**
	 * Get a string function
	 * @param name
	 */
	public final static Function getStringFunction(String name) throws StringTempletException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
		Map functions = StringTempletConfig.getStringTempletConfig().getFunctions();
		// A missing map is a configuration problem and raises IllegalStateException; an unknown
		// name raises StringTempletException instead, which StringTemplate catches per call.
		if(functions==null){
			throw new IllegalStateException("StringTemplet functions cannot be null!");
		}
		Function function = (Function)(functions.get(name));
		if(function==null){
			throw new StringTempletException("StringTemplet function identified by '"+name+"' not exist!");
		}
		return function;
	}
}
