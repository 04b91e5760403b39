package com.pelletia.message;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * A saved message is found by a Chinese word (highlighted) within its directory and dates, no more once it is
 * deleted; several words find the messages of any of them, AND of all; the index rebuild writes its progress; a query the parser refuses is reported.
 */
public class SearchIT extends TestCase {

	public void testSearchRebuildDelete() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String directory = Content.newDirectory(admin, "000001", "Search " + System.nanoTime());
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=&directoryId=" + directory);
		String page = admin.multipart("/message/messagePersistent.do", "newFile", "", new byte[0], "innerDirectoryId", directory,
				"outerDirectoryId", directory, "message.title", "北京天气 " + directory, "message.content",
				"<p>今天北京的天气很好，适合出游。</p>", "message.issType", "0");
		String id = Content.find(page, "id=\"messageId\">(\\d+)<");

		page = admin.post("/message/search.do", "query", "出游", "directoryId", directory, "beginIssTime", "2000-01-01",
				"allIssType", "true");
		assertTrue(page, page.contains("<p id=\"total\">1 found</p>") && page.contains("适合<u>出游</u>。"));
		page = admin.post("/message/search.do", "query", "出游", "directoryId", directory, "beginIssTime", "2999-01-01",
				"allIssType", "true");
		assertTrue(page, page.contains("No message matches the query."));
		page = admin.post("/message/search.do", "query", "天气 AND (", "allIssType", "true");
		assertTrue(page, page.contains("The request could not be processed."));

		page = admin.post("/message/searchIndexRebuild.do", "directoryId", directory, "issType", "2", "treeSearch", "true");
		assertTrue(page, page.contains("Index count=1") && page.contains("End rebuild search index!"));
		assertTrue(admin.post("/message/search.do", "query", "出游", "directoryId", directory, "allIssType", "true")
				.contains("1 found"));

		// words without AND find the messages of either, AND those of both
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=&directoryId=" + directory);
		admin.multipart("/message/messagePersistent.do", "newFile", "", new byte[0], "innerDirectoryId", directory,
				"outerDirectoryId", directory, "message.title", "Storm " + directory, "message.content", "Storm on Saturday: 不宜出游",
				"message.issType", "0");
		for (String query : new String[] {"Saturday 天气", "Saturday OR 天气", "出游 AND Storm"}) {
			page = admin.post("/message/search.do", "query", query, "directoryId", directory, "allIssType", "true");
			assertTrue(query + page, page.contains("<p id=\"total\">" + (query.contains("AND") ? 1 : 2) + " found</p>"));
		}

		admin.get("/message/messageDelete.do?deleteId=" + id + "&directoryId=" + directory);
		page = admin.post("/message/search.do", "query", "天气", "directoryId", directory, "allIssType", "true");
		assertTrue(page, page.contains("<p id=\"total\">0 found</p>"));
	}
}
