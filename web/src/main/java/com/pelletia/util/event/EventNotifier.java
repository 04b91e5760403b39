/*
 * Sends string-named events to registered IEventListener objects, either through one shared
 * notifier or through one notifier per container object kept in a static map. Each notifier keeps,
 * for each event name, a Vector of listeners in the order they were added. Callers first obtain a
 * notifier, then add listeners to it, and then call notifyListeners. Listeners can later be
 * dropped from a single event or from every event.
 */
package com.pelletia.util.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class EventNotifier {
	//一级Notifier索引
	private static HashMap notifiers = new HashMap();
	/**
	 * Created on first use by the no-argument getEventNotifier and kept apart from the
	 * per-container notifiers.
	 */
	private static EventNotifier instance = null;
	//二级监听器索引,一个一级事件可以对应多个二级监听器
	private HashMap listeners = new HashMap();

	public static void RemoveNotifier(Object container) {
		notifiers.remove(container);
	}

	/**
	 * The duplicate check uses reference identity (==), so adding the same listener object twice
	 * for one event keeps one entry, while two distinct but equal objects are both kept.
	 */
	public void addListener(String event, IEventListener listener) {
		if (listeners.get(event) == null) {
			Vector Listeners = new Vector();
			Listeners.addElement(listener);
			listeners.put(event, Listeners);
		} else{
			Vector Listeners = (Vector) listeners.get(event);
			boolean found=false;
			for (int i = 0; i < Listeners.size(); i++) {
				IEventListener Listener = (IEventListener) Listeners.elementAt(i);
				if(Listener==listener)
				{
					found=true;
				} 	
			}
			if (found==false){Listeners.addElement(listener);}
		}

	}

	/**
	 * A notifier is created and stored on the first request for a container, so later calls with
	 * an equal key return that same instance.
	 */
	public static EventNotifier getEventNotifier(Object container) {
		EventNotifier en = (EventNotifier) notifiers.get(container);
		if (en == null) {
			en = new EventNotifier();
			notifiers.put(container, en);
		}
		return en;
	}

	public static EventNotifier getEventNotifier() {
		if (instance == null)
			instance = new EventNotifier();
		return instance;
	}

	/**
	 * Events fire in array order: for {"a","b"}, every listener of "a" runs before any listener of
	 * "b".
	 */
	public void notifyListeners(String[] events, Object watchedObject) {
		for (int i = 0; i < events.length; i++) {
			notifyListeners(events[i], watchedObject);
		}
	}

	/**
	 * An event with no list returns without effect; otherwise each listener receives the event
	 * name and the watched object.
	 */
	public void notifyListeners(String event, Object watchedObject) {
		Vector elisteners = (Vector) listeners.get(event);
		if (elisteners != null) {
			for (int i = 0; i < elisteners.size(); i++) {
				IEventListener listener = (IEventListener) elisteners.elementAt(i);
				if (listener == null) {
					removeListener(listener);
				} else {
					listener.performAction(event, watchedObject);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Visits every event key and removes the listener from each list; Vector.remove matches by
	 * equals and drops only the first match.
	 */
	public void removeListener(IEventListener listener) {
		Set s = listeners.keySet();
		Iterator it = s.iterator();
		if(s.isEmpty())return;
		while (it.hasNext()) {
			String event = (String) it.next();
			if (listeners.get(event)!=null) {
				Vector Listeners = (Vector) listeners.get(event);
				Listeners.remove(listener);
			}else{
				continue;
			}
		}
	}

	/**
	 * Removes the listener from the named event's list only; an event that was never registered is
	 * ignored.
	 */
	public void removeListener(String event, IEventListener listener) {
		if (listeners.get(event)!=null){
			Vector elisteners = (Vector) listeners.get(event);
			elisteners.remove(listener);
		}else{
			return;
		}
	}
}
