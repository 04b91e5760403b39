/*
 * Starts the program once per test JVM through bash bin/start and hands the tests the HTTP base
 * URL it reports. Before starting, it copies two test JSPs and the compiled RecordingXmlDataSource
 * class into web/target/home. It also sets that class as eformXmlDataSourceClass in
 * components.eform.xml. It then polls today's console log until the program names its HTTP port
 * and logs its startup line. A JVM shutdown hook later writes SHUTDOWN to the reported serverPort
 * and waits for the process to end.
 */
package com.pelletia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program as a user starts it (bin/start), once for all tests of the run, stopped by SHUTDOWN
 * on its shutdown port when the tests end.
 */
public class RunningProgram {

	private static String baseUrl = null;

	/**
	 * Synchronized so that tests racing on the first call start one process, not two. If start
	 * throws, baseUrl stays null and the next call tries again.
	 */
	public static synchronized String baseUrl() throws Exception {
		if (baseUrl == null) {
			start();
		}
		return baseUrl;
	}

	private static void start() throws Exception {
		// Paths resolve against the working directory: top is its parent, and the src/test and
		// target/test-classes sources are read from the working directory itself.
		File top = new File("..").getCanonicalFile();
		File home = new File(top, "web/target/home");
		File testPage = new File(home, "webapps/ROOT/test/attachCode.jsp");
		testPage.getParentFile().mkdirs();
		Files.copy(new File("src/test/webapp/test/attachCode.jsp").toPath(), testPage.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The tests play the application that embeds the form engine: its register page and its data source
		Files.copy(new File("src/test/webapp/test/eformApp.jsp").toPath(), new File(testPage.getParentFile(), "eformApp.jsp").toPath(), StandardCopyOption.REPLACE_EXISTING);
		File dataSource = new File(home, "webapps/ROOT/WEB-INF/classes/com/pelletia/eform/RecordingXmlDataSource.class");
		dataSource.getParentFile().mkdirs();
		Files.copy(new File("target/test-classes/com/pelletia/eform/RecordingXmlDataSource.class").toPath(), dataSource.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File eform = new File(home, "webapps/ROOT/WEB-INF/classes/components.eform.xml");
		// Only the exact text of an empty eformXmlDataSourceClass value is replaced. If the file
		// no longer holds that text, replace changes nothing and the file is written back as it
		// was.
		Files.write(eform.toPath(), new String(Files.readAllBytes(eform.toPath()), "UTF-8").replace("<property name=\"eformXmlDataSourceClass\"><value></value>",
				"<property name=\"eformXmlDataSourceClass\"><value>com.pelletia.eform.RecordingXmlDataSource</value>").getBytes("UTF-8"));
		// The log name carries today's date in yyyy-MM-dd form. Deleting it first keeps port lines
		// written by an earlier run from being read as this run's.
		File log = new File(home, "logs/eformConsole." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		log.delete();
		ProcessBuilder builder = new ProcessBuilder("bash", "bin/start").directory(top);
		builder.redirectErrorStream(true).redirectOutput(new File(top, "web/target/start.out"));
		final Process process = builder.start();
		// Matches log text such as "choosed httpConnectorPort is 8080", with group 1 holding the
		// port kind and group 2 holding the digits.
		Pattern port = Pattern.compile("choosed (serverPort|httpConnectorPort) is (\\d+)");
		int serverPort = 0, httpPort = 0;
		// The deadline is 180000 ms, three minutes. The loop also ends early once the process has
		// exited.
		long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end && process.isAlive()) {
			// The whole log is reread on each pass and every match is applied in order, so if a
			// port is logged twice the later value wins.
			String text = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
			Matcher m = port.matcher(text);
			while (m.find()) {
				if (m.group(1).equals("serverPort")) {
					serverPort = Integer.parseInt(m.group(2));
				} else {
					httpPort = Integer.parseInt(m.group(2));
				}
			}
			// Readiness needs only the HTTP port and the startup line; serverPort is not awaited
			// here.
			if (httpPort > 0 && text.contains("Server startup in")) {
				break;
			}
			Thread.sleep(500);
		}
		// Fails when no HTTP port was ever seen or the process has exited.
		if (httpPort == 0 || !process.isAlive()) {
			throw new IllegalStateException("the program did not start: see web/target/start.out and " + log);
		}
		baseUrl = "http://127.0.0.1:" + httpPort;
		// Copied into a final local so the anonymous hook thread can capture it.
		final int shutdownPort = serverPort;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					Socket socket = new Socket("127.0.0.1", shutdownPort);
					OutputStream out = socket.getOutputStream();
					out.write("SHUTDOWN".getBytes());
					out.close();
					socket.close();
					process.waitFor();
				} catch (Exception e) {
					// Reached when connecting, writing or waiting fails; the process is then
					// killed instead of being asked to stop.
					process.destroy();
				}
			}
		});
	}
}
