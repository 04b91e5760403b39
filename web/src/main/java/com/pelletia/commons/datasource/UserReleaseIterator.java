/*
 * Extends Iterator with a release method that takes no arguments and declares no checked
 * exception.
 */
package com.pelletia.commons.datasource;

import java.util.Iterator;

public interface UserReleaseIterator extends Iterator {

    void release();
}
