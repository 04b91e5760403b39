/*
 * Publishes the running program's pages into a temporary folder with PublishEngine, then checks
 * the page written for a new directory. The engine takes its source host and target folder from
 * the shared SPublishConfig instance, so both are set before process is called. tearDown releases
 * the resources it used.
 */
package com.pelletia.message;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelletia.Browser;
import com.pelletia.RunningProgram;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.message.spublish.PublishEngine;
import com.pelletia.message.spublish.config.SPublishConfig;

import junit.framework.TestCase;

/**
 * Static publishing reads each directory's page from the running program and writes it as a file, its links
 * made absolute.
 */
public class PublishIT extends TestCase {

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testPublish() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String name = "Published " + System.nanoTime();
		// A published directory, so the engine has its page and one message to write.
		String directory = DirectoryPageIT.published(admin, "000001", name);
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=&directoryId=" + directory);
		// A message with no attachment: the file part is empty and no attachment fields are sent.
		admin.multipart("/message/messagePersistent.do", "newFile", "", new byte[0], "innerDirectoryId", directory,
				"outerDirectoryId", directory, "message.title", "News of " + name, "message.content", "text", "message.issType", "0");

		File target = Files.createTempDirectory("publish").toFile();
		SPublishConfig config = SPublishConfig.getSPublishConfig();
		config.setSrcHost(RunningProgram.baseUrl());
		config.setTargetPath(target.getPath());
		PublishEngine.process();

		// The file is named directory, then the directory id, then .html, and is read as GBK.
		String page = new String(Files.readAllBytes(new File(target, "directory" + directory + ".html").toPath()), "GBK");
		assertTrue(page, page.contains("<a href=\"" + RunningProgram.baseUrl() + "/message/templet/directory.jsp?directoryId="
				+ directory + "\">" + name + "</a></p>"));
		assertTrue(page, page.contains(">News of " + name + "</a>"));
		// every link is absolute, once, and opens on the running program
		Matcher link = Pattern.compile("(href|src)=\"([^\"]*)\"").matcher(page);
		while (link.find()) {
			// lastIndexOf("http") == 0 holds only when "http" occurs once, at the start, so the
			// base address was not added twice.
			assertTrue(link.group(2), link.group(2).startsWith(RunningProgram.baseUrl() + "/") && link.group(2).lastIndexOf("http") == 0);
			// Cuts off the base address and turns &amp; back into &, so the link is requested as a
			// path on the same server.
			admin.get(link.group(2).substring(RunningProgram.baseUrl().length()).replace("&amp;", "&"));
			assertEquals(link.group(2), 200, admin.status);
		}
	}
}
