/*
 * Holds the common settings of one parameter definition: a name, description, life time, manager
 * class name, a value-translate flag and a free-form attribute map. Setters fill it and getters
 * return the values unchanged. Subclasses add their own fields and preset the manager class name
 * in their constructors.
 */
package com.pelletia.commons.param.config;

import com.pelletia.commons.param.ParameterConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseParameterConfig implements ParameterConfig{

    private Map attributes;
    private String description;
    /**
     * Stored as given; this class applies no unit or range check to it.
     */
    private long lifeTime;
    private String managerClass;
    private String name;
    private boolean valueTranslateOnly = false;

    /**
     * Reads through getAttributes, so on a config whose attribute map was never set it returns
     * null for any name instead of failing.
     */
    public Object getAttribute( String name ){
        return getAttributes().get(name);
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#getAttributes()
     */
    public Map getAttributes(){
        // With no map set, a new empty HashMap is returned on each call and not stored, so entries
        // put into it are not kept; setAttributes attaches a map that persists.
        if( attributes == null ){
            return new HashMap();
        }
        return attributes;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#getDescription()
     */
    public String getDescription(){
        return description;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#getLifeTime()
     */
    public long getLifeTime(){
        return lifeTime;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#getManagerClass()
     */
    public String getManagerClass(){
        return managerClass;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#getName()
     */
    public String getName(){
        return name;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#isValueTranslateOnly()
     */
    public boolean isValueTranslateOnly(){
        return valueTranslateOnly;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#setAttributes(java.util.Map)
     */
    public void setAttributes( Map attributes ){
        this.attributes = attributes;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#setDescription(java.lang.String)
     */
    public void setDescription( String description ){
        this.description = description;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#setLifeTime(long)
     */
    public void setLifeTime( long lifeTime ){
        this.lifeTime = lifeTime;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#setManagerClass(java.lang.String)
     */
    public void setManagerClass( String managerClass ){
        this.managerClass = managerClass;
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.param.ParameterConfig#setName(java.lang.String)
     */
    public void setName( String name ){
        this.name = name;
    }

    /**
     * @param valueTranslateOnly The valueTranslateOnly to set.
     */
    public void setValueTranslateOnly( boolean valueTranslateOnly ){
        this.valueTranslateOnly = valueTranslateOnly;
    }
}
