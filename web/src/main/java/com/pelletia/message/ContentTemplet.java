/*
 * Declares a persisted, named content template whose body is held as a single string with plain
 * getters and setters.
 */
package com.pelletia.message;

public interface ContentTemplet extends Persistentable {
    public String getId();

    public String getName();

    public String getDescription();

    public String getType();

    public String getTemplet();

    public void setId(String id);

    public void setName(String name);

    public void setDescription(String description);

    public void setType(String type);

    public void setTemplet(String templet);
}
