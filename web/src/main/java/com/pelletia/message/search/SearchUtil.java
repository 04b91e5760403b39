/*
 * Helpers for the identifier format used in indexes: the searchable object's class name, a hyphen,
 * then its id.
 */
package com.pelletia.message.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SearchUtil {
    public static List toIdList(Collection identifiers,String prefix){
        if(identifiers==null||identifiers.size()<0)return null;
        List idList = new ArrayList();
        for(Iterator iter=identifiers.iterator();iter.hasNext();){
            final String identifier=(String)iter.next();
            
            // Keeps only identifiers carrying the given prefix; for example, prefix "a.B" turns
            // "a.B-42" into "42", and other identifiers are dropped.
            if(identifier.startsWith(prefix+"-")){
                final String idString=identifier.substring(prefix.length()+1);
                idList.add(idString);
            }
        }
        return idList;
    }
    public static String toSearchableId(String identifier,String prefix){
        // Cuts off prefix.length()+1 characters without checking that the prefix is present.
        return identifier.substring(prefix.length()+1);
    }
    public static final String IDENTIFIER = "identifier";
    public static String getIdentifier(Searchable searchable) {
        return new StringBuffer(searchable.getClass().getName()).append("-")
                .append(searchable.getId()).toString();
        
    }    
}
