/*
 * Static helpers that split validator rules such as "decimal(6,3)" into their argument text and a
 * JavaScript class name, and add script tags to the page's import buffer, at most once for each
 * page-context key.
 */
package com.pelletia.commons.tag.input;

import com.pelletia.commons.tag.form.FormTagUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 控件tag工具类
 */
public class InputTagUtil {
	
	/** 
	 * Js导入key前缀
	 */
	public static final String IMPORT_JS_KEY_PREFIX = "com.pelletia.commons.tag.input.";

	/** 
	 * 返回js ValidatorCheck脚本中的验证规则格式
	 */
	public static final String getValidatorFormat(final String validator) {
		if (validator == null) {
			return "";
		}
		// For "decimal(6,3)", "(" is at 7 and ")" at 11, so 6,3 is returned; a "(" at position 0,
		// a missing bracket or a reversed pair yields "".
		int i = validator.indexOf("(");  // "("的位置
		int j = validator.indexOf(")");  // ")"的位置
		// 验证语句中有"()"，且"("在前，")"在后
		if (j > i && i > 0) {
			// 返回去掉"()"的验证规则格式，即从"("后到")"前的规则信息，如"decimal(6,3)"返回"6,3"
			return validator.substring(i + 1, j);
		} else {
			return "";
		}
	}

	/** 
	 * 返回验证规则所对应的js类名
	 */
	public static final String getValidatorJSClassName(final String validator) {
		if (validator == null) {
			return "Validator";
		}

		// "decimal(6,3)" is cut to "decimal" and becomes "DecimalValidator"; "email" without
		// brackets becomes "EmailValidator"; null gives "Validator".
		int i = validator.indexOf("(");
		String jsClassName = validator;
		if (i > 0) {
			jsClassName = jsClassName.substring(0, i);  // 去掉"("后面的字符串
		}
		           
		return new StringBuffer().append(jsClassName.substring(0, 1).toUpperCase())  // 取出第1位并转换成大写
		                         .append(jsClassName.substring(1))                         // 再将第1位以后的字符串连接起来
		                         .append("Validator").toString();
	}

	/** 
	 * 引用Js脚本
	 * 
	 * 根据验证规则,返回js链接,并检查此js是否已引入
	 */
	public static final void importJS(final PageContext pageContext,
			final String validator) {
		if (validator == null) {
			return;
		}
		// 获得规则名称
		String transValidator = validator.trim(); // 校验规则字符串，如"decimal(6,3)"
		// Only when arguments follow is the name lowercased and trimmed again; a rule with no
		// brackets is used as trimmed, with its case kept.
		int i = transValidator.indexOf("(");    // "("的位置
		if (i > 0) {
			transValidator = transValidator.substring(0, i).toLowerCase() // 取出"("之前的字符串并转换成小写
					.trim();    // 去掉字符串两端的空格，即为"decimal"
		}
		// 取出校验脚本文件，如"/js/validate_decimal.js"
		String jsURL = "/js/validate_" + transValidator + ".js";
		// A decimal rule also needs the number-format script, which is queued first so its tag
		// comes before the validator's tag.
		if (transValidator.toLowerCase().equals("decimal")) {
			// 引入数值转换js文件
			importJs(pageContext, "com.pelletia.commons.tag.input.NumberFormat",
					"/js/numberFormat.js");
		}
		// The key is IMPORT_JS_KEY_PREFIX plus the rule name, so each rule's script is imported
		// once per page.
		importJs(pageContext, "com.pelletia.commons.tag.input." + transValidator,
				jsURL);   // 引入相应的校验脚本文件
	}
	
	/**
	 * 指定key及绝对路径的jsURL, 引入相应的js
	 * 
	 * @param pageContext
	 * @param key
	 * @param jsURL 带/的绝对路径
	 */
	public static void importJs(final PageContext pageContext, 
								final String key, 
								final String jsURL) {
		// The marker lives in page scope, so the check and the "true" set below only prevent
		// duplicates within one page.
		Object importable = pageContext.getAttribute(key);
		if ("true".equals(importable)) {
			return;
		} else {
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			String contextPath = request.getContextPath();
			// 往头部js输出中添加引用
			FormTagUtil.getImportStringBuffer(pageContext)   // 可以得到js的引入串
			           .append(new StringBuffer("<script src='")
			           .append(contextPath)
			           .append(jsURL)
			           .append("' type='text/javascript'/></script>\n")
			           .toString());
			// pageContext的key设置为true，表示该脚本文件已引入
			pageContext.setAttribute(key, "true");
		}
	}

}
