/*
 * Supplies the object-returning lookups of MessageReceiverManager on top of its id-returning ones,
 * which subclasses implement. Each method wraps an id iterator in a LazyLoadIterator whose
 * ObjectFetch turns an id into a Message, through the message manager from ManagerFactory, or into
 * a BaseReceiver. The methods are final, so a subclass shapes the results only through the id
 * methods and their checks.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseReceiver;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public abstract class MessageReceiverManagerBase
	implements MessageReceiverManager {

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getMessages(java.lang.String, com.pelletia.message.MessageQueryCondition, com.pelletia.util.page.PageCondition)
	 */
	public final PageResult getMessages(
		String userId,
		MessageQueryCondition condition,
		PageCondition pageCondition)
		throws DataAccessException {
		// The page's iterator is replaced in place, so the returned PageResult is the same object
		// with its paging data intact.
		PageResult pr = getMessageIds(userId, condition, pageCondition);
		pr.setPageIterator(
			new LazyLoadIterator(
				pr.getPageIterator(),
				new ObjectFetch() {
				public Object fetch(Object crit) {
					try {
						return ManagerFactory.getMessageManager().get((String) crit);
					} catch (ObjectNotExistException e) {
						// fetch cannot declare these checked exceptions, so a missing or
						// unreadable message surfaces as a RuntimeException from the fetch call
						// instead.
						throw new RuntimeException(e);
					} catch (DataAccessException e) {
						throw new RuntimeException(e);
					} catch (MessageException e) {
						throw new RuntimeException(e);
					}
				}
			}));
		return pr;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getMessages(java.lang.String)
	 */
	public final Iterator getMessages(String receiverId)
		throws DataAccessException {
		return new LazyLoadIterator(
			getMessageIds(receiverId),
			new ObjectFetch() {
			public Object fetch(Object crit) {
				try {
					return ManagerFactory.getMessageManager().get((String) crit);
				} catch (ObjectNotExistException e) {
					throw new RuntimeException(e);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				} catch (MessageException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getReceivers(java.lang.String, java.lang.String)
	 */
	public final Iterator getReceivers(String messageId, String status)
		throws DataAccessException {

		return new LazyLoadIterator(
			getReceiverIds(messageId, status),
			new ObjectFetch() {
			public Object fetch(Object crit) {
				// A receiver is built from its id alone, with no lookup here.
				return new BaseReceiver((String) crit);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getReceivers(java.lang.String)
	 */
	public final Iterator getReceivers(String messageId)
		throws DataAccessException {
		return new LazyLoadIterator(
			getReceiverIds(messageId),
			new ObjectFetch() {
			public Object fetch(Object crit) {
				return new BaseReceiver((String) crit);
			}
		});
	}

}
