/*
 * Wraps JDBCParamExtfieldManager so that a ParamExtfield's display text is converted to GBK bytes
 * carried in ISO-8859-1 chars before add or update, and converted back after get. The conversion
 * works on the caller's object: add and update replace its display, call the superclass, then put
 * the original text back. getByName goes through get, so a by-name read is decoded the same way.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamExtfield;

import java.io.UnsupportedEncodingException;


public class JDBCParamExtfield extends JDBCParamExtfieldManager {
	
	 // the display text is stored as GBK bytes carried in an ISO-8859-1 string
	 public void add(ParamExtfield paramExtfield) throws DataAccessException {
        try {	        	
        	String display =paramExtfield.getDisplay();
        	paramExtfield.setDisplay(display.equals("")?"":new String(display.getBytes("GBK"),"8859_1"));	   
        	super.add(paramExtfield);
        	// Restores the caller's text, so the object holds readable display again after a
        	// successful call.
        	paramExtfield.setDisplay(display);
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
	 }
	 
	public void update(ParamExtfield paramExtfield) throws DataAccessException, ObjectNotExistException {
        try {
        	String display =paramExtfield.getDisplay();
        	paramExtfield.setDisplay(display.equals("")?"":new String(display.getBytes("GBK"),"8859_1"));	        	
        	super.update(paramExtfield);
        	paramExtfield.setDisplay(display);
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
	 }
    public ParamExtfield get(String paramExtfieldId) throws DataAccessException, ObjectNotExistException {
    	ParamExtfield paramExtfield = super.get(paramExtfieldId);    	
        try {
        	String display = paramExtfield.getDisplay();
        	// Inverse of the write step: the chars give back the stored bytes, which are decoded
        	// as GBK, and an empty display stays empty.
        	paramExtfield.setDisplay(display.equals("")?"":new String(display.getBytes("8859_1"),"GBK"));
        	return paramExtfield;
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * Reads the field found by name through get, so its display is decoded too.
     */
    public ParamExtfield getByName(String paramExtfieldName, String paramClassId) throws DataAccessException, ObjectNotExistException {
    	// Only the ID of the superclass result is used; the record is then read again by get.
    	return get(super.getByName(paramExtfieldName, paramClassId).getId());
    }
    
}
