/*
 * Declares get, set and whole-map access to string-keyed attributes.
 */
package com.pelletia.eform.service;

import java.util.Map;

/**
 * 
 * <br/> 附加属性容器接口
 */
public interface AttributesContainer {

    public Object getAttribute(String key);

    public void setAttribute(String key, Object value);

    public Map getAttributes();
}
