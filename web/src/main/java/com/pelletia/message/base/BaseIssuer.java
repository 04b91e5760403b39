/*
 * Publishes messages for one user and reads back that user's published messages and their
 * receivers. Every query and every issued message is stamped with the user id fixed at
 * construction. Issuing from a context runs a creation check, asks a message factory for a batch
 * of messages, builds each message's receiver group from three sources and passes it to the
 * two-argument issueMessage. That method saves the message and then records one receiver row per
 * target user. DataAccessException from the data layer is rewrapped as MessageException
 * throughout.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.message.Directory;
import com.pelletia.message.Issuer;
import com.pelletia.message.Message;
import com.pelletia.message.MessageCreateCondition;
import com.pelletia.message.MessageCreateContext;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageFactory;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.ReceiverGroup;
import com.pelletia.message.ReceiverGroupFactory;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.rbac.User;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * <code>BaseIssuer</code>默认Issuer实现。
 *
 */
public class BaseIssuer  implements Issuer
{
  /**
   * Issuer id written into query conditions and messages; it is never empty once the constructor
   * has run.
   */
  private String userId = "";
 

  public BaseIssuer(String userIdIn)
  {
    // Rejects null or empty ids, so every later query and message carries a real issuer.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userIdIn, "userId");
    userId = userIdIn;
  }

  /**
   * 获取已发布消息
   * @return Iterator   消息结果集。
   * @throws MessageException
   */
  public Iterator getMessages() throws MessageException
  {
    MessageQueryCondition cond = new MessageQueryCondition();
    cond.setIssuer(userId);
    try
    {
      // Passes no directory id, unlike the paged version, which scopes the query to the
      // message-service directory.
      return ManagerFactory.getMessageManager().getMessages(null, true, cond);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }
  
  /**
   * 获取消息，支持分页，支持查询条件。
   * @param msgCond MessageQueryCondition 查询消息条件。
   * @param pageCond PageCondition   分页查询条件。
   * @return PageResult   分页查询结果集合。
   * @throws MessageException
   */
  public PageResult getMessages(MessageQueryCondition msgCond, PageCondition pageCond) throws MessageException
  {
	  // Overwrites the issuer on the caller's condition object, so the caller cannot query other
	  // users' messages through it and sees the change afterwards.
	  msgCond.setIssuer(userId);
	  Directory messageServ = null;
	  // Only the first child of the root directory with type "messserv" is used; if there is none,
	  // an empty PageResult is returned.
	  Iterator it = BaseDirectory.getRootDirectory().getChildrenByType("messserv");
	  if(it.hasNext()){
		  messageServ = (Directory) it.next();
		  try
		    {
		      return ManagerFactory.getMessageManager().getMessages(messageServ.getId(), true, msgCond,pageCond );
				
		    }
		    catch (DataAccessException ex)
		    {
		      throw new MessageException(ex);
		    }
	  }
	  return new PageResult();
  }

  /**
   * 获取某消息的接收人, 返回结果集合元素为 Receiver实例对象。
   * @param messageId 消息ID。
   * @return Iterator
   * @throws MessageException
   */
  public Iterator getReceivers(String messageId) throws MessageException{
    try
    {
      return ManagerFactory.getMessageRecieverManager().getReceivers(messageId);
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }


  /**
   * 发布消息。
   * @param messageContext 消息建立上下文。
   * @throws MessageException
   */
  public void issueMessage(MessageCreateContext messageContext) throws MessageException
  {

    // 检查消息是否可以发布。
    MessageCreateCondition cond = MessageCreateManager.getMessageCreateCondition(messageContext);
    // A null condition means no check applies; a failing check drops the request silently without
    // throwing.
    if(cond!=null && !cond.canBeCreated(messageContext)){
      return;
    }
    MessageFactory factory = MessageCreateManager.getMessageFactory(messageContext);
    // A message factory is mandatory, while the receiver factory below is optional and leaves
    // reOut null when absent.
    if(factory == null)
    {
      throw new IllegalStateException("MessageFactory identified by '" + messageContext.getName() +" ' not exist");
    }
    ReceiverGroupFactory grpFactory = MessageCreateManager.getReceiverFactory(messageContext);
    ReceiverGroup reOut = null;
    if(grpFactory!=null)
      reOut = grpFactory.getReceiverGroup(messageContext);
    // 根据消息工厂批量建立消息。
    for (Iterator it = factory.create(messageContext); it.hasNext(); )
    {
      Message msg = (Message) it.next();
      // Each message gets a fresh group combining the factory's receivers, the message's own
      // receivers and the context's receivers, so no group is shared between messages.
      BaseReceiverGroup rg = new BaseReceiverGroup();
      rg.merge(reOut);
      rg.merge(msg.getReceiver());
      rg.merge(messageContext.getReceiver());
      issueMessage(msg,rg);
    }
  }

  /**
   * 消息发布方法。
   * @param message 消息实例。
   * @param receiver 消息接收人组。
   * @throws MessageException
   */
  public void issueMessage(Message message, ReceiverGroup receiver) throws
      MessageException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(message, "message");
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(receiver, "receiver");
    
    message.setIssuer(userId);
    message.setReceiver(receiver);
    // The message is saved before its receiver rows are written; a DataAccessException partway
    // through the loop leaves it saved with only the users added so far.
    message.save();
    // 增加消息接收者。
    try
    {
      Iterator it = receiver.getTargetUsers();
      while (it.hasNext())
      {
        User user = (User) it.next();
        // One receiver row per target user; the receiver group decides which users those are.
        ManagerFactory.getMessageRecieverManager().add(message.getId(),
            user.getId());
      }
    }
    catch (DataAccessException ex)
    {
      throw new MessageException(ex);
    }
  }

  
}
