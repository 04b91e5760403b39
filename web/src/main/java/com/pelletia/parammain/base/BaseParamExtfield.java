/*
 * A serializable extension-field record whose string setters pass values through StringUtil.trim
 * and whose persistence is delegated to the extension-field manager obtained from ManagerFactory.
 * The link to its class is kept two ways: a classId string and an optional loaded ParamClass.
 * setClassId drops the loaded object, setParamClass copies its id, and getClassId prefers the
 * loaded object. save and remove first call exist, which treats an empty id as not stored and
 * otherwise probes the manager with get. Manager failures reach callers wrapped in ParamException.
 */
package com.pelletia.parammain.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.dao.ManagerFactory;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;

public class BaseParamExtfield implements ParamExtfield, Serializable {
    
    private String id = "";

    /**
     * Used only while paramClass is null; setParamClass and setClassId keep it in step with the
     * loaded object.
     */
    private String classId = "";

    /**
     * Optional loaded class; null means only classId is known.
     */
    private ParamClass paramClass = null;

    private String name = "";

    private String type = "";

    private int length = 0;

    private String display = "";

    private String inputTag = "";

    private boolean empty = true;

    public BaseParamExtfield() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return empty;
    }

    public int getLength() {
        return length;
    }

    public String getType() {
        return type;
    }

    /**
     * Reading through the loaded object means an id assigned to it later
     * (ParamClassManagerWrapper.add does so through setId) is still reported here.
     */
    public String getClassId() {
        if (paramClass != null) {
            return paramClass.getId();
        }
        else {
            return classId;
        }
    }

    public ParamClass getParamClass() throws ParamException {
        if (paramClass == null) { //paramClass is not loaded
            // The looked-up class is not stored in paramClass, so each call without a loaded
            // object looks it up again.
            return BaseParamClass.getParamClass(getClassId());
        }
        else {
            return paramClass;
        }
    }

    public String getDisplay() {
        return display;
    }

    public String getInputTag() {
        return inputTag;
    }

    public void setId(String id) {
        this.id = StringUtil.trim(id);
    }

    public void setName(String name) {
        this.name = StringUtil.trim(name);
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(String type) {
        this.type = StringUtil.trim(type);
    }

    public void setClassId(String classId) {
        this.classId = StringUtil.trim(classId);
        // Clearing the loaded object makes getClassId and getParamClass follow the new id instead
        // of the old object.
        this.paramClass = null;
    }

    public void setParamClass(ParamClass paramClass) {
        if (paramClass != null) {
            // A null argument resets the id to "", so getClassId then returns "".
            this.classId = paramClass.getId();
        }
        else {
            this.classId = "";
        }
        this.paramClass = paramClass;
    }

    public void setDisplay(String display) {
        this.display = StringUtil.trim(display);
    }

    public void setInputTag(String inputTag) {
        this.inputTag = StringUtil.trim(inputTag);
    }

    /**
     * Both a missing id and an access failure become ParamException, unlike
     * getParamExtfieldByName.
     */
    public static ParamExtfield getParamExtfield(String id) throws
            ParamException {
        try {
            return ManagerFactory.getParamExtfieldManager().get(id);
        }
        catch (ObjectNotExistException ex) {
            throw new ParamException(ex);
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
    }

    public static ParamExtfield getParamExtfieldByName(String name,
                                                        String paramClassId) throws ParamException {
        try {
            return ManagerFactory.getParamExtfieldManager().getByName(name,
                    paramClassId);
        }
        catch (ObjectNotExistException ex) {
            // A name not found in the class is not an error here; callers get null and must check
            // for it.
            return null;
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
    }

    public Iterator getParamExtvalues() throws ParamException {
        Iterator paramExtvalues = null;
        try {
            // The probe ParamExtvalue carries only this field's id; its other constructor
            // arguments are null.
            paramExtvalues = ManagerFactory.getParamExtvalueManager().get(new
                    ParamExtvalue(null, this.getId(), null, null));
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
        catch (Exception ex) {
            // The catch-all also wraps runtime exceptions, so callers see only ParamException.
            throw new ParamException(ex);
        }
        return paramExtvalues;
    }

    public void save() throws ParamException {
        try {
            // exist costs one extra get before the write; an empty id always takes the add path.
            if (this.exist()) {
                ManagerFactory.getParamExtfieldManager().update(this);
            }
            else {
                ManagerFactory.getParamExtfieldManager().add(this);
            }
        }
        catch (ObjectNotExistException ex) {
            throw new ParamException(ex);
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
    }

    public void remove() throws ParamException {
        try {
            // Removing a field whose id is empty or not stored does nothing and raises no error.
            if (this.exist()) {
                ManagerFactory.getParamExtfieldManager().remove(this.getId());
            }
        }
        catch (ObjectNotExistException ex) {
            throw new ParamException(ex);
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
    }

    public boolean exist() throws ParamException {
        // An empty id answers false without touching the manager.
        if (this.getId().equals(""))
            return false;
        try {
            // The returned field is discarded; only whether get throws ObjectNotExistException
            // matters.
            ManagerFactory.getParamExtfieldManager().get(this.getId());
        }
        catch (ObjectNotExistException ex) {
            return false;
        }
        catch (DataAccessException ex) {
            throw new ParamException(ex);
        }
        return true;
    }
}
