/*
 * Declares a persisted, named style with a used flag that can be read and set.
 */
package com.pelletia.message;

public interface Style extends Persistentable{
    public String getId();
    public String getName();

    public boolean isUsed();

    public void setId(String id);
    public void setName(String name) ;
    public void setUsed(boolean used) ;
}
