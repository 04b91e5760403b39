/*
 * A lock that lets many readers or one writer hold it at a time, built on plain monitors. Readers
 * block on this object while a writer holds the lock. Each waiting writer queues its own Thread
 * and waits on that Thread's monitor until done hands it the lock. Every readLock or writeLock
 * must be matched by one done.
 */
package com.pelletia.util;

import java.util.ArrayList;

public class ReadWriteLock {
	private int activeReaders;
	private int waitingReaders = 0;
	private ArrayList writerQueue;
	/**
	 * Thread holding, or just handed, the write lock; null when no writer owns it.
	 */
	private Thread writer;

	public ReadWriteLock() {
		activeReaders = 0;
		writerQueue = new ArrayList();
	}

	public synchronized void done() {
		// A reader leaving: the last one hands the lock straight to the first queued writer.
		if (activeReaders > 0) {
			activeReaders--;
			if (activeReaders == 0 && (writerQueue.size() > 0)) {
				writer = (Thread) writerQueue.get(0);
				synchronized (writer) {
					writer.notifyAll();
				}
			}
		} else {
			// Otherwise the caller must be the writer; it passes the lock to the next queued
			// writer, or clears it and wakes the waiting readers.
			if (Thread.currentThread() != writer)
				throw new IllegalStateException("Thread does not have lock");
			if (activeReaders == 0 && (writerQueue.size() > 0)) {
				writer = (Thread) writerQueue.get(0);
				synchronized (writer) {
					writer.notifyAll();
				}
			} else {
				writer = null;
				if (waitingReaders > 0)
					notifyAll();
			}
		}
	}

	public synchronized void readLock() throws InterruptedException {
		waitingReaders++;
		// Readers get in whenever no writer owns the lock, even while writers are queued.
		while (writer != null)
			wait();
		waitingReaders--;
		activeReaders++;
	}

	public void writeLock() throws InterruptedException {

		Thread me = null;
		synchronized (this) {

			// all active readers? or
			// current writer?
			if (writer == null && activeReaders == 0) { // got the lock
				// set current writer and
				// be on the way.
				writer = Thread.currentThread();
				return;
			}
			me = Thread.currentThread();
			writerQueue.add(me); // must wait
		}
		try {
			synchronized (me) {
				// The loop rechecks writer, so a hand-off made before wait is not lost.
				while (me != writer)
					me.wait();
			}
		} catch (InterruptedException e) {
			synchronized (this) {
				// An interrupted writer leaves the queue and, if it had already been handed the
				// lock, gives it back through done.
				writerQueue.remove(me);
				if (writer == me)
					done();
			}
			throw e;
		}
		synchronized (this) {
			// The woken writer takes itself off the queue only now, while it already owns the
			// lock.
			int place = writerQueue.indexOf(me);
			writerQueue.remove(place);
		}

	}

}
