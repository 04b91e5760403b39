/*
 * Parses a column key: plain "n" gives name only; "op(t,n)" gives operator "op", tag "t", name
 * "n".
 */
package com.pelletia.commons.export.base;

	class Column{
		Column(String pName){
			pName = pName.trim();
			int i = pName.indexOf("(");
			if(i < 0){
				name = pName;
				return;
			}
			operator = pName.substring(0,i);
			int _i = pName.indexOf(",");
			tag = pName.substring(i + 1,_i);
			name = pName.substring(_i + 1,pName.length() - 1);
		}
		
		String name;
		String operator;
		String tag;
	}
