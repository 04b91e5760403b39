/*
 * Base class for persistable entities that notifies listeners of two kinds of events: a change
 * notice, and notices before and after add, update and remove. A change flag links the two.
 * fireObjectChanged sends at most one change event and then stays silent until one of the six
 * persistence fire methods finishes without a listener error and clears the flag. Listener lists
 * are copy-on-write Vectors, so each loop walks a snapshot that later add or remove calls cannot
 * alter. Each persistence event reaches this object's own listeners first, then the class-level
 * listeners that ClassPersistentListenerManager returns for it.
 */
package com.pelletia.eform.service;

import com.pelletia.commons.cache.CachedObjectChangeEvent;
import com.pelletia.eform.service.base.ClassPersistentListenerManager;
import com.pelletia.eform.service.exception.EFormException;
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
 * 可持久化操作的对象实体基础类。
 * 
 * 实现了 ChangeSensitiveObject 接口，提供对象状态变更事件的发布方法，
 * 以及对象持久化（增加、更新、删除）前后事件的发布方法。
 * 状态变更事件发布后，在下一次持久化事件发布之前不会重复发布。
 */
public class EFormEntityObject implements ChangeSensitiveObject, Serializable {
	/**
	 * Set once a change event has gone out and cleared by a successful persistence event. It is
	 * not transient, so a serialized object keeps it.
	 */
	private boolean change = false;
    private static final long serialVersionUID = 1L;
    /**
     * Both listener lists are transient, so a deserialized object starts with null lists and has
     * no listeners until new ones are added.
     */
    private transient Vector objectChangeListeners;
    private transient Vector objectPersistentListeners;

    /**
     * 返回对象标识，默认为空字符串。
     */
    public String getId() {
        // Used as the key of the change event; subclasses that do not override it send an empty
        // id.
        return "";
    }

    /**
     * 发布对象状态变更事件，通知所有状态变更监听器。<br/>
     * 这里直接发布此对象发生了变化的事件，而不再区分细粒度的对象类型。<br/>
     * 
     * @see com.pelletia.util.event.ObjectChangeEvent
     */
    public void fireObjectChanged() {
    	// With no change listeners the flag is left unset, so a listener added later still
    	// receives the next change.
    	if (change||objectChangeListeners == null)
    		return;
    	// Set before any listener runs, so a listener that changes this object again does not
    	// cause a second event.
    	change=true;
        Iterator objectChangeListenersIterator = this.objectChangeListeners.iterator();
        // One event object is shared by every listener in this round.
        CachedObjectChangeEvent cachedObjectChangeEvent = new CachedObjectChangeEvent(this.getId(), this);

        while (objectChangeListenersIterator.hasNext()) {
            ((ObjectChangeListener) objectChangeListenersIterator.next()).objectChanged(cachedObjectChangeEvent);
        }
    }

    /** 从观察者列表中删除一个监听器*/
    public synchronized void removeObjectChangeListener(ObjectChangeListener l) {
        // Removal copies the Vector and swaps the reference instead of editing it, so a loop
        // already walking the old Vector is unaffected.
        if (objectChangeListeners == null || !objectChangeListeners.contains(l)) {
            return;
        } else {
            Vector v = (Vector) objectChangeListeners.clone();
            v.removeElement(l);
            objectChangeListeners = v;
        }
    }

    /** 向观察者列表中添加一个监听器*/
    public synchronized void addObjectChangeListener(ObjectChangeListener l) {
        // The list is created on first use with capacity 2. A listener already present, as judged
        // by equals, is not added again, and the reference is replaced only when something was
        // added.
        Vector v = objectChangeListeners == null ? new Vector(2) : (Vector) objectChangeListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            objectChangeListeners = v;
        }
    }

    /**
     * 添加一个对象持久化事件监听器
     * 
     * @param l
     *            对象持久化事件监听器。
     */
    public synchronized void addObjectPersistentListener(ObjectPersistentListener l) {
        Vector v = objectPersistentListeners == null ? new Vector(2) : (Vector) objectPersistentListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            objectPersistentListeners = v;
        }
    }

    /**
     * 删除一个对象持久化事件监听器。
     * 
     * @param l
     *            对象持久化事件监听器。
     */
    public synchronized void removeObjectPersistentListener(ObjectPersistentListener l) {
        if (objectPersistentListeners == null || !objectPersistentListeners.contains(l)) {
            return;
        } else {
            Vector v = (Vector) objectPersistentListeners.clone();
            v.removeElement(l);
            objectPersistentListeners = v;
        }
    }

    protected void fireObjectAfterRemove() throws EFormException {
        try {
            int count;
            if (objectPersistentListeners != null) {
                // Kept in a local variable, so an add or remove that installs a new Vector during
                // the loop does not change what this loop walks.
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                // Each listener receives its own new ObjectChangeEvent wrapping this object.
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectAfterRemove(new ObjectChangeEvent(this));
                }
            }
            // Class-level listeners run after the instance listeners; a null list means there are
            // none.
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectAfterRemove(new ObjectChangeEvent(this));
                }
            }
            // Reached only if no listener threw. A ListenerException stops the remaining
            // listeners, leaves the flag as it was and is rethrown as EFormException.
            change=false;
        } catch (ListenerException ex) {
            throw new EFormException(ex);
        }
    }

    /**
     * 发布数据持久化事件，此对象已被更新到数据库系统。<br/>
     */
    protected void fireObjectAfterUpdate() throws EFormException {
        // Same pattern as fireObjectAfterRemove, calling objectAfterUpdate on each listener.
        try {
            int count;
            if (objectPersistentListeners != null) {
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectAfterUpdate(new ObjectChangeEvent(this));
                }
            }
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectAfterUpdate(new ObjectChangeEvent(this));
                }
            }
            change=false;
        } catch (ListenerException ex) {
            throw new EFormException(ex);
        }
    }

    /**
     * Same pattern, calling objectAfterAdd; the flag is cleared only when every listener succeeds.
     */
    protected void fireObjectAfterAdd() throws EFormException {
        try {
            int count;
            if (objectPersistentListeners != null) {
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectAfterAdd(new ObjectChangeEvent(this));
                }
            }
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectAfterAdd(new ObjectChangeEvent(this));
                }
            }
            change=false;
        } catch (ListenerException e) {
            throw new EFormException(e);
        }
    }

    protected void fireObjectBeforeRemove() throws EFormException {
        try {
            int count;
            if (objectPersistentListeners != null) {
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectBeforeRemove(new ObjectChangeEvent(this));
                }
            }
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectBeforeRemove(new ObjectChangeEvent(this));
                }
            }
            // Even a before-event clears the change flag, so a change made between a before and an
            // after event is announced again.
            change=false;
        } catch (ListenerException ex) {
            throw new EFormException(ex);
        }
    }

    /**
     * Same pattern, calling objectBeforeUpdate on each instance listener and then on each
     * class-level listener.
     */
    protected void fireObjectBeforeUpdate() throws EFormException {
        try {
            int count;
            if (objectPersistentListeners != null) {
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectBeforeUpdate(new ObjectChangeEvent(this));
                }
            }
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectBeforeUpdate(new ObjectChangeEvent(this));
                }
            }
            change=false;
        } catch (ListenerException ex) {
            throw new EFormException(ex);
        }
    }

    /**
     * Same pattern, calling objectBeforeAdd on each listener.
     */
    protected void fireObjectBeforeAdd() throws EFormException {
        try {
            int count;
            if (objectPersistentListeners != null) {
                Vector listeners = objectPersistentListeners;
                count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) listeners.elementAt(i)).objectBeforeAdd(new ObjectChangeEvent(this));
                }
            }
            List classListeners = ClassPersistentListenerManager.getPersistentListener(this);
            if (classListeners != null) {
                count = classListeners.size();
                for (int i = 0; i < count; i++) {
                    ((ObjectPersistentListener) classListeners.get(i)).objectBeforeAdd(new ObjectChangeEvent(this));
                }
            }
            change=false;
        } catch (ListenerException ex) {
            throw new EFormException(ex);
        }
    }
}
