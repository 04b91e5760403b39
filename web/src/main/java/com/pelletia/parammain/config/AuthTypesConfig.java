/*
 * Builds an id-to-AuthType lookup from configured strings of the form "id|name". setAuthTypes
 * keeps the raw list for getAuthTypes and fills the map that getAuthTypesIterator and getAuthType
 * read.
 */
package com.pelletia.parammain.config;

import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AuthTypesConfig{
    
	private List authTypes = new ArrayList();
    
	private HashMap map = new HashMap();
    
    /**
     * 从配置文件中拿出证书列表
     * @param authTypes
     */
    public void setAuthTypes(List authTypes) {
        this.authTypes = authTypes;
        for (int i = 0; i < authTypes.size(); i++) {
        	// Each entry needs at least two parts or list.get(1) fails. A repeated id replaces the
        	// earlier AuthType, and the map is never cleared, so a second call keeps ids from the
        	// first list.
        	List list = StringUtil.splitString((String)authTypes.get(i),"|");
        	map.put(list.get(0),new AuthType((String)list.get(0),(String)list.get(1)));
        }
    }
    
    /**
     * 返回证书类型（AuthType）列表的迭代器
     * @return
     */
    public Iterator getAuthTypesIterator(){
    	// Order follows the HashMap, not the configured list.
    	return map.values().iterator();
    }
    
    /**
     * 返回证书类型（AuthType）列表
     * @return
     */
    public List getAuthTypes(){
    	return authTypes;
    }
    
    /**
     * 用id返回AuthType对象
     * @param id
     * @return
     */
    public AuthType getAuthType(String id){
		return (AuthType)map.get(id);
    }
}
