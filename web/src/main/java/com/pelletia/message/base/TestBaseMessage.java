/*
 * Load test for keyword search. It searches title, description and content for a fixed keyword
 * into a 100-row page, saves 100 renamed copies of each hit, then prints timestamps around a
 * second identical search. It asserts nothing and writes to the message store.
 */
package com.pelletia.message.base;

import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.util.page.Page;

import junit.framework.TestCase;

public class TestBaseMessage extends TestCase {
  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testMassSearchMessages() throws MessageException {
    String[] fieldNames = new String[] {
      "title", "description", "content"};
    String keyword = "样例";
    Page page = new Page();
    page.setRows(100);
    BaseMessage.getMessages(fieldNames, keyword, true, page);
    int df = 0;
    for (; page.getData().hasNext(); ) {
      Message message = (Message)page.getData().next();
      String title = message.getTitle();
      for (int i = 0; i < 100; i++) {
        message.setId("");
        message.setParentId("");
        // Example: a hit titled T is saved as T[0] through T[99], with its id and parent id
        // emptied before each save.
        message.setTitle(title + "[" + i + "]");
        message.save();
      }
    }
    System.out.println("begin" + System.currentTimeMillis());
    BaseMessage.getMessages(fieldNames, keyword, true, page);
    System.out.println("end" + System.currentTimeMillis());
  }
}
