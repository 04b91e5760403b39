package com.pelletia.rbac.base;

import com.pelletia.commons.cache.CachedObjectChangeEvent;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;
import com.pelletia.rbac.dao.RBACManagerFactory;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.rbac.util.PersistentObject;
import com.pelletia.util.event.ChangeSensitiveObject;
import com.pelletia.util.event.ListenerException;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectChangeListener;
import com.pelletia.util.event.ObjectPersistentListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Base class of the security objects. Keeps the change listeners and the
 * persistent listeners of an object and fires them.
 */
public class SecurityObject implements ChangeSensitiveObject, Serializable {
	private boolean change = false;

	private transient Vector objectChangeListeners;

	private transient Vector objectPersistentListeners;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Adds a listener notified when the object changes. The same listener is
	 * not added twice.
	 * 
	 * @param l
	 *            the listener
	 */
	public synchronized void addObjectChangeListener(ObjectChangeListener l) {
		Vector v = objectChangeListeners == null ? new Vector(2)
				: (Vector) objectChangeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			objectChangeListeners = v;
		}
	}

	/**
	 * Adds a listener notified when the object is persisted. The same listener
	 * is not added twice.
	 * 
	 * @param l
	 *            the listener
	 */
	public synchronized void addObjectPersistentListener(
			ObjectPersistentListener l) {
		Vector v = objectPersistentListeners == null ? new Vector(2)
				: (Vector) objectPersistentListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			objectPersistentListeners = v;
		}
	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectAfterAdd() throws RBACException {
		try {
			// fire objectPersistentListeners which is from addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectAfterAdd(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectAfterAdd(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectAfterRemove() throws RBACException {
		try {
			// fire objectPersistentListeners which is from
			// addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectAfterRemove(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from
			// RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectAfterRemove(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectAfterUpdate() throws RBACException {
		try {
			// fire objectPersistentListeners which is from
			// addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectAfterUpdate(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from
			// RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectAfterUpdate(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectBeforeAdd() throws RBACException {
		try {
			// fire objectPersistentListeners which is from
			// addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectBeforeAdd(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from
			// RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectBeforeAdd(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}

	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectBeforeRemove() throws RBACException {
		try {
			// fire objectPersistentListeners which is from
			// addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectBeforeRemove(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from
			// RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectBeforeRemove(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * Throws an exception to termiante the processing when calls to listener's
	 * methods has an exception.
	 * 
	 * @exception RBACException
	 *                如果触发一个异常
	 * @see ObjectChangeEvent
	 */
	protected void fireObjectBeforeUpdate() throws RBACException {
		try {
			// fire objectPersistentListeners which is from
			// addObjectPersistentListener(XXXX)
			if (objectPersistentListeners != null) {
				Vector v = objectPersistentListeners;
				int cnt = v.size();
				for (int i = 0; i < cnt; i++) {
					((ObjectPersistentListener) v.elementAt(i))
							.objectBeforeUpdate(new ObjectChangeEvent(this));
				}
			}
			// fire objectPersistentListeners which is from
			// RBACConfig.getRBACConfig().....
			List persistentListeners = ClassPersistentListenerManager.getPersistentListener(this);
			if (persistentListeners != null){
				for(int i=0;i<persistentListeners.size();i++){
					((ObjectPersistentListener) persistentListeners.get(i))
					.objectBeforeUpdate(new ObjectChangeEvent(this));
				}
			}
			change = false;
		} catch (ListenerException ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * Indicates that the object is changed.
	 */
	public void fireObjectChanged() {
		if (change)
			return;
		if (objectChangeListeners != null) {
			change = true;
			
			Iterator objectChangeListenersIterator = objectChangeListeners.iterator();
			
			CachedObjectChangeEvent cachedObjectChangeEvent = new CachedObjectChangeEvent(this.getId(),this);
			
			while(objectChangeListenersIterator.hasNext()) {
				((ObjectChangeListener)objectChangeListenersIterator.next()).objectChanged(cachedObjectChangeEvent);
			}
		}
	}

	/**
	 * 数据库中对象的id（数据库唯一值）。缺省实现是一个空<String>。
	 * 
	 * @return db id value
	 */
	public String getId() {
		return "";
	}

	protected static RBACManagerFactory getRBACManangerFactory() {
		return RBACManagerFactoryBase.getRBACManagerFactory();
	}
	/**
	 * 该函数采用其成员ID的哈希码。
	 * 
	 * @return object's hash code
	 */
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * Removes a change listener.
	 * 
	 * @param l
	 *            the listener
	 */
	public synchronized void removeObjectChangeListener(ObjectChangeListener l) {
		if (objectChangeListeners != null && objectChangeListeners.contains(l)) {
			Vector v = (Vector) objectChangeListeners.clone();
			v.removeElement(l);
			objectChangeListeners = v;
		}
	}

	/**
	 * Removes a persistent listener.
	 * 
	 * @param l
	 *            the listener
	 */
	public synchronized void removeObjectPersistentListener(
			ObjectPersistentListener l) {
		if (objectPersistentListeners != null
				&& objectPersistentListeners.contains(l)) {
			Vector v = (Vector) objectPersistentListeners.clone();
			v.removeElement(l);
			objectPersistentListeners = v;
		}
	}

	protected static void throwRBACExceptiionWhenNotTheGroupCreated(Group group,Object object)throws RBACException{
		boolean theGroupCreated = false;
		String objectId = "";
		String objectName = "";
		if (object instanceof User){
			User user = (User) object;
			theGroupCreated = user.getCreator().equals(group);
			objectId = user.getId();
			objectName = user.getName();
		}else if (object instanceof Group){
			Group otherGroup = (Group) object;
			theGroupCreated = otherGroup.getParent().equals(group);
			objectId = otherGroup.getId();
			objectName = otherGroup.getName();
		}else if (object instanceof Resource){
			Resource resource = (Resource) object;
			theGroupCreated = resource.getCreator().equals(group);
			objectId = resource.getId();
			objectName = resource.getName();
		}else if (object instanceof Role){
			Role role = (Role) object;
			theGroupCreated = role.getCreator().equals(group);
			objectId = role.getId();
			objectName = role.getName();
		}
		if (!theGroupCreated){
			throw new RBACException("The Object of '"+
					object.getClass().getName()+
					"' identified by '"+
					objectId +
					"["+objectName+"]"+
					"' is not created by group identified '"+
					group.getId()+"'");
		}
	}

	protected static void throwRBACExceptionWhenObjectNotExist(PersistentObject po)throws RBACException {
		if (!po.exist()){
			throw new RBACException("Object intanceof '"+ po.getClass().getName()+ "' not exist."+po.toString());
		}
	}
}
