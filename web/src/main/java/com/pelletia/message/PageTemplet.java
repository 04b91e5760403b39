/*
 * Declares a persisted, named page template that points to its page by a URI string. Directory and
 * Message refer to it both by id and by object.
 */
package com.pelletia.message;

public interface PageTemplet extends Persistentable {
    public String getId();

    public String getName();

    public String getDescription();

    public String getType();

    public String getUri();

    public void setId(String id);

    public void setName(String name);

    public void setDescription(String description);

    public void setType(String type);

    public void setUri(String uri);


}
