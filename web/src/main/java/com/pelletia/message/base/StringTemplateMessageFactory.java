/*
 * Turns a creation context into exactly one message. The title and content templates are expanded
 * against the context's attributes, and the results go into a message created under the root
 * directory's first child of type messserv. If no such child exists, one is created and saved
 * first. The iterator returned by create yields that single message.
 */
package com.pelletia.message.base;

import com.pelletia.commons.strtemplet.StringTemplate;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageCreateContext;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringTemplateMessageFactory implements MessageFactory {
  private String content = "";

  private String title = "";

  private String type = "";

  public StringTemplateMessageFactory() {
  }

  public Iterator create(MessageCreateContext context) throws MessageException {
    StringTempletContext stringTempletContext = new StringTempletContext();
    stringTempletContext.setAttributes(context.getAttributes());
    String mtitle = null;
    String mcontent = null;
    Message msg = null;
    try {
      mtitle = StringTemplate.getTempletValue(title, stringTempletContext);
      mcontent = StringTemplate.getTempletValue(content, stringTempletContext);
      msg = buildMessage(mtitle, mcontent);
    }
    catch (Throwable e) {
      // Any Throwable from expansion or building, including a MessageException from buildMessage,
      // is wrapped in a new MessageException, so no iterator is returned on failure.
      throw new MessageException(e);
    }
    List list = new ArrayList();
    list.add(msg);
    return list.iterator();
  }

  /**
   * Sets the type to messserv, the same value buildMessage searches for, and saves the directory
   * before returning it.
   */
  private Directory createMessageDirectory() throws MessageException {
    Directory dir = BaseDirectory.getRootDirectory().createChild("信息服务");
    dir.setType("messserv");
    dir.setDefState("prepare");
    dir.setState("prepare");
    dir.setIssType("2");
    dir.save();
    return dir;
  }

  /**
   * Only the first messserv child is used when several exist. The message takes the directory's
   * default state, which is prepare for a directory made by createMessageDirectory.
   */
  private Message buildMessage(String title, String content) throws MessageException {
    Iterator it = BaseDirectory.getRootDirectory().getChildrenByType("messserv");
    Directory dir = null;
    if (it.hasNext()) {
      dir = (Directory)it.next();
    }
    else {
      dir = createMessageDirectory();
    }
    Message msg = null;
    msg = dir.createMessage();
    msg.setContent(content);
    msg.setTitle(title);
    msg.setState(dir.getDefState());
    msg.setRecommendatory("0");
    return msg;
  }

  public String getContent() {
    return content;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }
}
