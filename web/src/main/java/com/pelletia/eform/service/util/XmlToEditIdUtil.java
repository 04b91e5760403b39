/*
 * Splits a semicolon-separated id string into a list of trimmed, non-empty ids.
 */
package com.pelletia.eform.service.util;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * XmlToEditId解析工具类.
 */
public class XmlToEditIdUtil {
	
	/**
	 * 将xmlToEditContainerId字符串以分号分隔开，并生成
	 * <br>
	 * 封装了ID串的List实例
	 * @param xmlToEditAndContainerId 
	 * @return
	 */
	public static List parseId(String xmlToEditAndContainerId){
		
		List list = new LinkedList<String>();
		StringTokenizer st = new StringTokenizer(xmlToEditAndContainerId,";");
		while (st.hasMoreTokens()){
			// The tokenizer already skips adjacent semicolons, and trimming drops whitespace-only
			// tokens; for example, " a; ;b;" gives [a, b].
			String str = st.nextToken().trim();
			if (str.length()>0){
				list.add(str);
			}
		}
		return list;
	}
	

}
