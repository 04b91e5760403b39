/*
 * Declares a class whose constructor takes a table name and a field name and stores neither.
 */
package com.pelletia.commons.templet.builder;

public class TempletValidator {
	
	public TempletValidator(String tableName,String fieldName){
	}
}
