/*
 * Page template record that reads and writes itself through the page template manager. Setters
 * trim their input and fire a change event. save checks exist() and either updates or adds, with
 * before and after events around the store call. remove fires the same kind of events around
 * deletion, and only when the record exists. Equality and hash code both come from the id, and the
 * static methods look up one template by id or a list by type.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;

public class BasePageTemplet extends MessageDomainObject implements PageTemplet, Serializable {
    /**
     * An empty id means the template is not stored yet; exist() treats it as absent without asking
     * the manager.
     */
    private String id = "";
    private String description;
    private String name = "";
    private String type = "";

    private String uri = "";

    /**
     * Description starts as an empty string here rather than null.
     */
    public BasePageTemplet() {
        this.type = "";
        this.description = "";
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof BasePageTemplet &&
                 ( (BasePageTemplet) obj).getId().equals(getId()))
            return true;
        else
            return false;
    }

    /**
     * Consistent with equals: both use only the id, so templates with equal ids hash alike.
     */
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public boolean exist() throws MessageException {
        if (getId().equals("")) {
            return false;
        }
        try {
            // Existence is tested by fetching: ObjectNotExistException means absent, and any other
            // data error becomes MessageException.
            ManagerFactory.getPageTempletManager().get(getId());
            return true;
        }
        catch (ObjectNotExistException ex) {
            return false;
        }
        catch (DataAccessException ex) {
            throw new MessageException(ex);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }

    public void remove() throws MessageException {
        try {
            // Removing a template that does not exist does nothing and fires no events.
            if (exist())
            {
              fireObjectBeforeRemove();
              ManagerFactory.getPageTempletManager().remove(getId());
              fireObjectAfterRemove();
            }
        }
        catch (ObjectNotExistException ex) {
            throw new MessageException(ex);
        }
        catch (DataAccessException ex) {
            throw new MessageException(ex);
        }
    }

    public void save() throws MessageException {
        try {
            // An existing id is updated; anything else, including an empty id, is added.
            if (exist())
            {
              fireObjectBeforeUpdate();
              ManagerFactory.getPageTempletManager().update(this);
              fireObjectAfterUpdate();
            }
            else
            {
              fireObjectBeforeAdd();
              ManagerFactory.getPageTempletManager().add(this);
              fireObjectAfterAdd();
            }
        }
        catch (ObjectNotExistException ex) {
            throw new MessageException(ex);
        }
        catch (DataAccessException ex) {
            throw new MessageException(ex);
        }
    }

    public void setDescription(String description) {
        // Every setter applies StringUtil.trim, so stored values carry no surrounding whitespace;
        // each setter fires a change event even when the value is unchanged.
        this.description = StringUtil.trim(description);
        fireObjectChanged();
    }

    public void setId(String id) {
        this.id = StringUtil.trim(id);
        fireObjectChanged();
    }

    public void setName(String name) {
        this.name = StringUtil.trim(name);
        fireObjectChanged();
    }

    public void setType(String type) {
        this.type = StringUtil.trim(type);
        fireObjectChanged();
    }

    public void setUri(String uri) {
        this.uri = StringUtil.trim(uri);
        fireObjectChanged();
    }

    public static PageTemplet getTemplet(String templetId) throws
            MessageException {
        try {
            // Not-found and data access failures both surface as MessageException.
            return ManagerFactory.getPageTempletManager().get(templetId);
        }
        catch (ObjectNotExistException ex) {
            throw new MessageException(ex);
        }
        catch (DataAccessException ex) {
            throw new MessageException(ex);
        }
    }

    public static Iterator getTemplets(String type) throws
        MessageException {
      Iterator it = null;
      try {
        // The MessageException thrown by the inner catch is caught by the outer one, so callers
        // must check for null rather than catch an exception.
        try {
          it = ManagerFactory.getPageTempletManager().getList(type);
        }
        catch (DataAccessException ex) {
          throw new MessageException(ex);
        }
      }
      catch (Throwable thr) {
        // any failure yields a null result
      }
      return it;
    }
}
