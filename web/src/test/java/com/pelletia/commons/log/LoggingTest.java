/*
 * Checks that Logger names get the "pelletia." prefix and that the log4j logger "pelletia" is at
 * INFO. It then writes a string, an exception and a message summary with MessageLog to a file
 * whose name ends with today's date, and matches the text. tearDown releases container resources.
 */
package com.pelletia.commons.log;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.util.RBACLog;

import junit.framework.TestCase;

/**
 * Logger through the program's loggers bean, and MessageLog's daily files.
 */
public class LoggingTest extends TestCase {

	/**
	 * The same yyyy-MM-dd form that MessageLog appends to file names and puts in front of each
	 * entry.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testLogger() {
		Logger logger = Logger.getLogger(LoggingTest.class);
		assertEquals("pelletia." + LoggingTest.class.getName(), logger.getName());
		// Both the name "orders" and the class name get the "pelletia." prefix.
		assertEquals("pelletia.orders", Logger.getLogger("orders", "default").getName());
		// set by log4j-pelletia.xml, the configFile of the bean
		assertEquals(Level.INFO, org.apache.log4j.Logger.getLogger("pelletia").getLevel());
	}

	public void testMessageLog() throws Exception {
		// the RBAC error log, under the logs folder the settings name
		assertEquals("logs/rbac" + today + ".log", RBACLog.getRBACLog().getFileName());

		File folder = new File("target/messagelog");
		folder.mkdirs();
		File file = new File(folder, "app" + today + ".log");
		// Removes any file from an earlier run today, so the match below sees only these three
		// entries.
		file.delete();
		MessageLog log = new MessageLog("target/messagelog/app");
		log.writeToLog("first entry");
		log.writeToLog(new IllegalStateException("second entry"));
		MessageSummary summary = new MessageSummary();
		summary.addMessage(new Message("orders.saved", "3 orders saved"));
		// Message.CUSTOMER is written as type='Customer Message'. A message without a type has no
		// type part.
		summary.addMessage(new Message("orders.late", "1 order late", Message.CUSTOMER));
		log.writeToLog(summary);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Each entry begins with the date, the time and "  :". The exception follows on its own
		// lines as its stack trace.
		assertTrue(text, text.matches("(?s)" + today + " \\d\\d:\\d\\d:\\d\\d  :first entry\\s+" + today
				+ " \\d\\d:\\d\\d:\\d\\d  :\\s+java.lang.IllegalStateException: second entry.*"));
		assertTrue(text, text.contains("name=orders.saved descrption=3 orders saved")
				&& text.contains("type='Customer Message' name=orders.late descrption=1 order late"));
	}
}
