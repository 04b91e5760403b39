/*
 * Base for message domain objects that notifies two kinds of listeners: change listeners through
 * fireObjectChanged, and persistence listeners before and after add, update and remove. Each
 * listener list is copy-on-write. The synchronized add and remove methods clone the Vector, change
 * the copy and then swap the field, so a fire method walking the list it read is not disturbed by
 * later registration. Every persistence fire method notifies listeners registered on this instance
 * first, then those that ClassPersistentListenerManager returns for this object. The changeFiring
 * flag is set by fireObjectChanged and cleared by four of the persistence fire methods, and it
 * gates change notification.
 */
package com.pelletia.message.base;

import com.pelletia.commons.cache.CachedObjectChangeEvent;
import com.pelletia.message.MessageException;
import com.pelletia.util.event.ChangeSensitiveObject;
import com.pelletia.util.event.ListenerException;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectChangeListener;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 实现消息领域对象通用方法，支持缓存更新操作及实体持久化监听器的加载操作。
 */
public abstract class MessageDomainObject implements ChangeSensitiveObject {
  /**
   * Once true, fireObjectChanged returns at once. Only fireObjectBeforeAdd, fireObjectAfterAdd,
   * fireObjectBeforeUpdate or fireObjectAfterUpdate clear it, and only when they finish without a
   * ListenerException; the remove pair never does. So after one change event, the next one needs
   * an add or update notification first.
   */
  private boolean changeFiring = false;

  /**
   * Null until the first add. Being transient, it is null after Java deserialization, which
   * fireObjectChanged treats as no listeners.
   */
  private transient Vector changeListeners;

  /**
   * Holds only listeners registered on this instance; configured listeners are looked up on every
   * fire instead of being kept here.
   */
  private transient Vector persistentListeners;

  private final static long serialVersionUID = 1L;

  public MessageDomainObject() {
  }

  /**
   * Copies the current list, or starts one with capacity 2, appends only if no equal listener is
   * present, and then publishes the copy. Example: adding A twice leaves one A and skips the
   * second swap.
   */
  public synchronized void addObjectChangeListener(ObjectChangeListener listener) {
    Vector v = (changeListeners == null ? new Vector(2) : (Vector)changeListeners.clone());
    if (!v.contains(listener)) {
      v.addElement(listener);
      changeListeners = v;
    }
  }

  /**
   * Same copy-then-swap rule as addObjectChangeListener.
   */
  public synchronized void addObjectPersistentListener(ObjectPersistentListener listener) {
    Vector listeners = (persistentListeners == null ? new Vector(2) : (Vector)persistentListeners.clone());
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
      persistentListeners = listeners;
    }
  }

  /**
   * Each listener gets its own ObjectChangeEvent with this object as source, instance listeners in
   * registration order, then configured ones. A ListenerException stops the remaining listeners,
   * leaves changeFiring unchanged and comes out as MessageException.
   */
  protected void fireObjectAfterAdd() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      //通过硬编码方式实现的监听器。
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterAdd(event);
        }
      }
      //通过配置文件实现的监听器。
      List entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      // A null result means no configured listeners; the list is fetched again on every call, not
      // cached here.
      if (entityListenerList != null) {
        for (int i = 0, n = entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterAdd(event);
        }
      }
      // Reached only if every listener returned normally, and re-enables fireObjectChanged.
      changeFiring = false;
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  /**
   * Same two-stage notification as the add methods, but this one does not clear changeFiring.
   */
  protected void fireObjectAfterRemove() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterRemove(event);
        }
      }
      List entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      if (entityListenerList != null) {
        for (int i = 0, n = entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterRemove(event);
        }
      }
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  protected void fireObjectAfterUpdate() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterUpdate(event);
        }
      }
      List entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      if (entityListenerList != null) {
        for (int i = 0, n = entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectAfterUpdate(event);
        }
      }
      changeFiring = false;
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  protected void fireObjectBeforeAdd() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeAdd(event);
        }
      }
      List entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      if (entityListenerList != null) {
        for (int i = 0, n = entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeAdd(event);
        }
      }
      changeFiring = false;
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  /**
   * Like fireObjectAfterRemove, it leaves changeFiring as it is.
   */
  protected void fireObjectBeforeRemove() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeRemove(event);
        }
      }
      List entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      if (entityListenerList != null) {
        for (int i = 0, n = entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeRemove(event);
        }
      }
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  protected void fireObjectBeforeUpdate() throws MessageException {
    try {
      Vector listeners;
      ObjectPersistentListener listener;
      ObjectChangeEvent event;
      if (persistentListeners != null) {
        listeners = persistentListeners;
        for (int i = 0, n = listeners.size(); i < n; i++) {
          listener = (ObjectPersistentListener)listeners.elementAt(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeUpdate(event);
        }
      }
      List _entityListenerList = ClassPersistentListenerManager.getPersistentListener(this);
      if (_entityListenerList != null) {
        for (int i = 0, n = _entityListenerList.size(); i < n; i++) {
          listener = (ObjectPersistentListener)_entityListenerList.get(i);
          event = new ObjectChangeEvent(this);
          listener.objectBeforeUpdate(event);
        }
      }
      changeFiring = false;
    }
    catch (ListenerException e) {
      throw (new MessageException(e));
    }
  }

  /**
   * Returns without setting the flag when no listener list exists. Otherwise it leaves
   * changeFiring set after notifying, so repeated calls do nothing until a persistence fire method
   * clears it.
   */
  protected void fireObjectChanged() {
    if (changeFiring || changeListeners == null) {
      return;
    }
    // Set before any listener runs, so a listener that calls back into fireObjectChanged returns
    // immediately instead of recursing.
    changeFiring = true;
    Iterator it = changeListeners.iterator();
    // One event is shared by all listeners, and getId() is read once, before the first listener
    // runs.
    CachedObjectChangeEvent event = new CachedObjectChangeEvent(getId(), this);
    while (it.hasNext()) ((ObjectChangeListener)it.next()).objectChanged(event);
  }

  /**
   * Used as the key of every CachedObjectChangeEvent.
   */
  public abstract String getId();

  /**
   * Copies only when the listener is present, so removing an unknown one allocates nothing.
   * removeElement drops the first equal entry, which is the only one because the add method
   * rejects duplicates.
   */
  public synchronized void removeObjectChangeListener(ObjectChangeListener listener) {
    if (changeListeners != null && changeListeners.contains(listener)) {
      Vector v = (Vector)changeListeners.clone();
      v.removeElement(listener);
      changeListeners = v;
    }
  }

  public synchronized void removeObjectPersistentListener(ObjectPersistentListener listener) {
    if (persistentListeners != null && persistentListeners.contains(listener)) {
      Vector v = (Vector)persistentListeners.clone();
      v.removeElement(listener);
      persistentListeners = v;
    }
  }
}
