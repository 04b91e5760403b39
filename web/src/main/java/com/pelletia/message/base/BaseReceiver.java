/*
 * Message operations seen from one receiver: listing, paging and counting that receiver's
 * messages, marking one as read or deleted, and removing it. Each call passes the stored receiver
 * id to the message receiver manager and rewraps DataAccessException as MessageException.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.Receiver;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * <p>Title: BaseReceiver</p>
 */

public class BaseReceiver implements Receiver {
  /**
   * Set once by the constructor, which does not check it for null or empty.
   */
  private String receiverId = null;

  public BaseReceiver(String receiverId) {
    this.receiverId = receiverId;
  }

  public Iterator getMessages() throws MessageException
  {
    try
    {
      return
          ManagerFactory.getMessageRecieverManager().getMessages(receiverId);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  public PageResult getMessages(MessageQueryCondition msgCond,
                                PageCondition pageCond) throws
      MessageException
  {
    try
    {
      // The receiver id is passed alongside the caller's conditions; unlike BaseIssuer's paged
      // query, this method sets nothing on msgCond.
      return
        ManagerFactory.getMessageRecieverManager().
        getMessages(receiverId,msgCond, pageCond);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  public int getMessagesCount() throws MessageException {
    try
    {
      return
          ManagerFactory.getMessageRecieverManager().
          getMessagesCount(receiverId);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  /**
   * Only the status of this receiver's entry for the message is changed, addressed by both ids.
   */
  public void markMessageDeleteStatus(String messageId) throws MessageException {
    try
    {
      // "2": deleted status
      ManagerFactory.getMessageRecieverManager().
          changeStatus(messageId, receiverId,
                       "2");
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  public void markMessageReadStatus(String messageId) throws
      MessageException
  {
    try
    {
      // "1": read status
      ManagerFactory.getMessageRecieverManager().
          changeStatus(messageId, receiverId,
                       "1");
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  public void removeMessage(String messageId) throws MessageException {
    try
    {
      // The entry is identified by the message id together with this receiver's id.
      ManagerFactory.getMessageRecieverManager().
          remove(messageId, receiverId);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }
}
