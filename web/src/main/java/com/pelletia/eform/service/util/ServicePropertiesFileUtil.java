/*
 * Reads the DateTimeZ flag from eform-service.properties on the classpath once, when the class
 * initializes. dateTimeZ(String) then appends "Z" to a date-time string only when that flag is
 * exactly "true".
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.EFormProxy;

import java.util.Properties;

public class ServicePropertiesFileUtil {
	/**
	 * Reads the DateTimeZ setting from eform-service.properties.
	 */

	public static boolean dateTimeZ = false;

	static {
		Properties props = new Properties();
		// A missing or unreadable file is ignored, so the flag stays false.
		try {
			props.load(EFormProxy.class
					.getResourceAsStream("/eform-service.properties"));
		} catch (Exception e) {
		}

		String dateTimeZS = props.getProperty("DateTimeZ", "false");
		if (dateTimeZS.equals("true"))
			dateTimeZ = true;
	}

	public static String dateTimeZ(String dateTime) {
		if (dateTimeZ)
			return new StringBuffer(String.valueOf(dateTime)).append("Z")
					.toString();
		return dateTime;
	}

}
