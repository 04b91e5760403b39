/*
 * Expands a template in two passes: each $F{name(args)} is replaced by the result of the Function
 * that FunctionFactory returns for that name, then each ${name} or ${scope.path} is replaced by a
 * value read from the StringTempletContext. Arguments written as ${...} are resolved with the same
 * lookup before the call. Nested calls resolve innermost first, and the function pass repeats
 * until the text stops changing.
 */
package com.pelletia.commons.strtemplet;

import com.pelletia.commons.strtemplet.base.FunctionFactory;
import com.pelletia.exception.ExceptionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

public class StringTemplate {
	/**
	 * '$' is not an allowed argument character, so in $F{a($F{b(x)})} only the inner call matches;
	 * its result makes the outer one matchable on the next pass.
	 */
	private static final String FUNCTION_REGEX = "(\\$F\\{)([a-zA-Z0-9_\\.]*\\((([a-zA-Z0-9_:\\.,\\u0100-\\uFFFF]++)|((\\$\\{)([a-zA-Z0-9_\\.\\(\\)]*)(\\})))*\\))(\\})";
	private static final String VARIABLE_REGEX = "(\\$\\{)([a-zA-Z0-9_\\.\\(\\)]*)(\\})";

	private StringTemplate() {
		super();
	}

	/**
	 * From e.g. subString(${g.name},0,9) the name is the text before the first '(' and the
	 * arguments are the text up to the last ')', split on every comma into [${g.name}, 0, 9];
	 * ${...} items become looked-up objects, and others stay strings.
	 */
	private static String invokeFunction(String function,
			StringTempletContext context) throws StringTempletException {
		int functionNameIndex = function.indexOf("(");
		String functionName = function.substring(0, functionNameIndex);
		String lastParam = function.substring(functionNameIndex + 1);
		int lastParamIndex = lastParam.lastIndexOf(")");
		if(lastParamIndex < 0){
			throw new StringTempletException("Function identified by '"+functionName+"' format error!");
		}
		lastParam = lastParam.substring(0, lastParamIndex);
		String[] fparams = lastParam.split(",");
		Object[] object = new Object[fparams.length];
		for (int i = 0; i < fparams.length; i++) {
			if(fparams[i].startsWith("${")&&fparams[i].endsWith("}")){
				Object value = resolveValue(fparams[i].substring(2, fparams[i].length()-1),context);
				object[i] = value;
				}else{
					object[i]= fparams[i];
				}
		}
		return FunctionFactory.getStringFunction(functionName).invoke(object,context).toString();
	}

	/**
	 * Without a dot, gives the attribute's text or, if it is absent, the name itself. With a dot,
	 * the part after the first dot is a bean path on that attribute, e.g. attribute(name) calls
	 * getAttribute("name"); that result is returned unconverted.
	 */
	private static Object resolveValue(String variable, StringTempletContext context) throws StringTempletException  {
		Object value = null;
		int endIndex = variable.indexOf(".");
		if (endIndex < 0) {
			value = context.getAttribute(variable);
			if(value == null)
				return variable;
			else
				return value.toString();
		}
		String scopeName = variable.substring(0, endIndex);
		String attributeName = variable.substring(endIndex + 1);
		Object scope = context.getAttribute(scopeName);
		try {
			value = PropertyUtils.getProperty(scope, attributeName);
		} catch (Throwable e) {
			throw new StringTempletException(e);
		}
		return value;
	}

	public static String getTempletValue(String templet,
			StringTempletContext context) throws StringTempletException {
		if(templet==null){
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");
		}
		String value;
		// Functions go first so that their ${...} arguments still arrive as objects; replacing
		// variables first would turn a Date into text.
		templet = replaceFunctions(templet, context);
		value = replaceVariables(templet, context);
		return value;
	}

	private static String replaceFunctions(String templet,
			StringTempletContext context) throws StringTempletException {
		Pattern pattern = Pattern.compile(FUNCTION_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(templet);
		if(matcher.find()){
			StringBuffer sb = new StringBuffer();
			do{
				try {
					// quoteReplacement keeps '$' and '\' in results literal; a failed call skips
					// appendReplacement, so its matched text stays in the output.
					matcher.appendReplacement(sb, Matcher.quoteReplacement(invokeFunction(matcher.group(2), context).toString()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}while(matcher.find());
			matcher.appendTail(sb);
			String replaced = sb.toString();
			// nothing could be replaced any more (e.g. only failing functions left)
			if(replaced.equals(templet)){
				return replaced;
			}
			templet = replaced;
			return replaceFunctions(templet,context);
		}
		return templet;
	}

	private static String replaceVariables(String templet,
			 StringTempletContext context) {
		Pattern pattern = Pattern.compile(VARIABLE_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(templet);
		if(matcher.find()){
			StringBuffer sb = new StringBuffer();
			do{
				try {
					matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveValue(matcher.group(2), context).toString()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}while(matcher.find());
			matcher.appendTail(sb);
			return sb.toString();
		}
		return templet;
	}
}
