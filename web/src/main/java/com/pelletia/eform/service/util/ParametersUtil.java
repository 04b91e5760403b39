/*
 * Pairs each key with the value at the same index in a new HashMap; a repeated key keeps its last
 * value.
 */
package com.pelletia.eform.service.util;

import java.util.HashMap;

/**
 * Tool to build HashMap
 *
 */
public class ParametersUtil {
	public static HashMap buildParams(String[] keys, Object[] values) {
		HashMap map = new HashMap();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
