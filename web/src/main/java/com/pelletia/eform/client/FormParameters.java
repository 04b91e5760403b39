package com.pelletia.eform.client;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of one call of the form service, in the order they are set: names and values
 * (strings, or the map of extend parameters).
 */
public class FormParameters {
	private Map parameters = new LinkedHashMap();

	public FormParameters() {
	}

	/**
	 * Takes every request parameter (its first value). The helper calls it with true to update a
	 * form in the frame and with false to rebuild it; both take the whole request.
	 */
	public FormParameters(HttpServletRequest request, boolean update) {
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			parameters.put(name, request.getParameter(name));
		}
	}

	public void setParam(String key, Object value) {
		parameters.put(key, value);
	}

	public Map getParameters() {
		return parameters;
	}

	public String[] keys() {
		return (String[]) parameters.keySet().toArray(new String[parameters.size()]);
	}

	public Object[] values() {
		return parameters.values().toArray();
	}
}
