/*
 * Writes one error through the default configuration and one through the configuration keyed "db",
 * both under the logger name "loggerTest".
 */
package com.pelletia.commons.log.test;

import com.pelletia.commons.log.Logger;

public  class LoggerTest {
	public LoggerTest (){
		Logger.getLogger("loggerTest").error(" this is a test");
		Logger.getLogger("loggerTest", "db").error("  this is another test");
	}
	public static void main(String[] args) {
		 new LoggerTest ();
	}
}
