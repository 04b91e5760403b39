/*
 * Declares the remove, save and existence-check contract shared by the persisted message types.
 * Each of the three can fail with MessageException.
 */
package com.pelletia.message;

public interface Persistentable{
    public void remove() throws MessageException;

    public void save() throws MessageException;

    public boolean exist() throws MessageException;
}
