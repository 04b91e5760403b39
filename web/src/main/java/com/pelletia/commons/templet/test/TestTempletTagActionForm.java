/*
 * Struts form backing the template test, holding table 1 as a container around a list, table 2 as
 * a map, and an action string that starts as "false". reset installs self-filling collections, so
 * reading any index or key returns a value object instead of failing. Nested row properties can
 * therefore be read or written before those rows exist.
 */
package com.pelletia.commons.templet.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class TestTempletTagActionForm extends ActionForm {
	private String action =	"false";
	private TestValueContainer table1 = new TestValueContainer();
	private Map table2;
	
	public class Table1List extends ArrayList {
		public Object get(int index) {
			// Pads the list with empty objects up to the requested index: with size 1, get(3) adds
			// 3 objects, giving size 4.
			if(index>=super.size()){
			  int iSize=index-super.size()+1;
			  for(int i=0;i<iSize;i++){
			  	super.add(new TestValueObject());
			  }
			}
			TestValueObject value=(TestValueObject)super.get(index);
			if(null==value){
				value=new TestValueObject();
				super.add(index,value);
			}
			return value;
		}
	}
	
	public class Table2Map extends HashMap {
		public Object get(Object index) {
			// A missing key, or one mapped to null, gets a new empty object stored under it, and
			// that object is returned.
			if(super.get(index)==null)
				super.put(index,new TestValueObject2());
			return super.get(index);
		}
	}

	/**
	 * Until this runs, table2 is null and table1 holds no list.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.table1.setValues(new Table1List());
		this.table2 = new Table2Map();
	}	
	
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        return null;
    }
    
	public TestValueContainer getTable1() {
		return this.table1;
	}

	public String getAction() {
		return this.action;
	}

	public Map getTable2() {
		return this.table2;
	}
	
	public void setAction(String action) {
	
		this.action = action;
		
	}
}
