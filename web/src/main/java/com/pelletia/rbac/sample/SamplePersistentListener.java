/*
 * A sample persistence listener that prints a fixed message for each before and after callback on
 * adding, updating or removing an object. The event argument is never read, so no object data is
 * logged and nothing is vetoed or changed.
 */
package com.pelletia.rbac.sample;

import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectPersistentListener;

public class SamplePersistentListener implements ObjectPersistentListener {

    /**
     * Each callback only writes to standard output; the order in which callbacks fire is decided
     * by whoever raises the events.
     */
    public void objectAfterAdd(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object afterAdd");
    }

    public void objectAfterRemove(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object AfterRemove");

    }

    public void objectAfterUpdate(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object AfterUpdate");
    }

    public void objectBeforeAdd(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object BeforeAdd");
    }

    public void objectBeforeRemove(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object BeforeRemove");

    }

    public void objectBeforeUpdate(ObjectChangeEvent objectChangeEvent) {
        System.out.println("object BeforeUpdate");
    }

}
