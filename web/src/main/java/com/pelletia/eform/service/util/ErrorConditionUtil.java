/*
 * Collects the error conditions of a form that apply to one rendered control. It builds a slash
 * path from the control's xd:binding, prefixed by ids taken from its ancestors up to the element
 * whose id is xdoc_view. That path is compared with each condition's match joined to its
 * expression context, and a condition is accepted on an exact match or when every segment of the
 * path appears in the condition.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ServiceForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.xml.parser.v2.XMLElement;

public class ErrorConditionUtil {
	public static List getErrorConditions(ServiceForm serviceForm,
			XMLElement xhtmlNode) {

		List resultErrorConditions = new ArrayList();

		String binding = xhtmlNode.getAttribute("xd:binding");
		// A control with no binding gets an empty list.
		if (binding == null || binding.length() == 0) {
			return resultErrorConditions;
		}

		XMLElement parentNode = (XMLElement) xhtmlNode.getParentNode();
		String id = parentNode.getAttribute("id");
		String name = "";
		// Ancestors are visited from the nearest outward, and each id containing an underscore is
		// cut to the part after its last underscore and before any comma. For example, ids
		// a_field2,1 then b_group1 give group1/field2/, and a binding of my:x then yields
		// /group1/field2/my:x.
		while (!id.equals("xdoc_view")) {
			if (id != null) {
				if (id.indexOf("_") >= 0) {
					id = id.substring(id.lastIndexOf("_") + 1);
					if (id.indexOf(",") >= 0) {
						id = id.substring(0, id.indexOf(","));
					}
					name = new StringBuffer(String.valueOf(id))
							.append("/").append(name)
							.toString();
				}
			}
			parentNode = (XMLElement) parentNode.getParentNode();
			id = parentNode.getAttribute("id");
		}

		name = new StringBuffer("/")
				.append(name).append(binding).toString();

		// A null condition collection returns null rather than an empty list, so callers see both.
		if (serviceForm.getXsnContainer().getErrorConditions() == null) {
			return null;
		}
		for (Iterator iter = serviceForm.getXsnContainer().getErrorConditions()
				.iterator(); iter.hasNext();) {
			ErrorCondition errorCondition = (ErrorCondition) iter.next();

			String xpath;
			// A context of "." means the match alone is the condition's path.
			if (!errorCondition.getExpressionContext().equals(".")) {
				xpath = new StringBuffer(String.valueOf(errorCondition.getMatch())).append("/")
						.append(errorCondition.getExpressionContext())
						.toString();
			} else {
				xpath = errorCondition.getMatch();
			}
			
			if (xpath.equals(name)) {
				resultErrorConditions.add(errorCondition);
			} else if (match(xpath, name)) {
				resultErrorConditions.add(errorCondition);
			}
		}
		return resultErrorConditions;
	}

	/**
	 * Ignores order: returns true when every slash segment of sourPath, including the empty one
	 * from a leading slash, occurs among the condition's segments. For example, condition
	 * /my:a/my:b with source /my:b gives true, while source /my:c gives false.
	 */
	private static boolean match(String condition, String sourPath) {
		String[] cons = condition.split("/");
		Map map = new HashMap();
		for (int i = 0; i < cons.length; i++) {
			map.put(cons[i], cons[i]);
		}
		cons = null;

		String[] source = sourPath.split("/");
		int count = 0;
		for (int i = 0; i < source.length; i++) {
			String str = source[i];
			if (map.containsKey(str)) {
				count++;
			}
		}

		map.clear();
		map = null;

		if (count == (source.length)) {
			source = null;
			return true;
		} else {
			return false;
		}
	}

}
