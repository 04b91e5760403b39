/*
 * Wraps JDBCParamClassManager so the display text, the description and the code, name and
 * brief-name captions of a ParamClass go to storage as GBK bytes carried in ISO-8859-1 chars. On
 * the way back they are decoded again. add and update convert the caller's object, call the
 * superclass, then restore the saved originals. get converts the loaded object in place before
 * returning it.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;

import java.io.UnsupportedEncodingException;

public class JDBCParamClass extends JDBCParamClassManager{

		public void add(ParamClass _paramClass) throws DataAccessException {
		  	try{
					String display = _paramClass.getDisplay();
					String desc = _paramClass.getDescription();
					String codeCaption = _paramClass.getCodeCaption();
					String nameCaption = _paramClass.getNameCaption();
					String briefNameCaption = _paramClass.getBriefNameCaption();
					// Only the description may be null: a null or empty description is passed
					// through unchanged. The other four fields must be non-null, and only empty
					// ones skip conversion.
					_paramClass.setDescription((desc==null||desc.equals(""))?desc:new String(desc.getBytes("GBK"),"8859_1"));
					_paramClass.setDisplay(display.equals("")?"":new String(display.getBytes("GBK"),"8859_1"));
					_paramClass.setCodeCaption(codeCaption.equals("")?"":new String(codeCaption.getBytes("GBK"),"8859_1"));
					_paramClass.setNameCaption(nameCaption.equals("")?"":new String(nameCaption.getBytes("GBK"),"8859_1"));
					_paramClass.setBriefNameCaption(briefNameCaption.equals("")?"":new String(briefNameCaption.getBytes("GBK"),"8859_1"));
					super.add(_paramClass);
					
					// Restoring the saved strings leaves the caller's object holding readable text
					// after the write; this runs only when super.add returns normally.
					_paramClass.setDescription(desc);
					_paramClass.setDisplay(display);
					_paramClass.setCodeCaption(codeCaption);
					_paramClass.setNameCaption(nameCaption);
					_paramClass.setBriefNameCaption(briefNameCaption);
				}catch(UnsupportedEncodingException e){
					throw new DataAccessException(e);
				}
	  	
	  }
	  public void update(ParamClass _paramClass) throws DataAccessException, ObjectNotExistException  {
	  	try{
				String display = _paramClass.getDisplay();
				String desc = _paramClass.getDescription();
				String codeCaption = _paramClass.getCodeCaption();
				String nameCaption = _paramClass.getNameCaption();
				String briefNameCaption = _paramClass.getBriefNameCaption();
				_paramClass.setDescription((desc==null||desc.equals(""))?desc:new String(desc.getBytes("GBK"),"8859_1"));
				// Reads display through the getter, which still holds the unconverted value here
				// because only the description has been replaced so far.
				_paramClass.setDisplay(display.equals("")?"":new String(_paramClass.getDisplay().getBytes("GBK"),"8859_1"));
				_paramClass.setCodeCaption(codeCaption.equals("")?"":new String(codeCaption.getBytes("GBK"),"8859_1"));
				_paramClass.setNameCaption(nameCaption.equals("")?"":new String(nameCaption.getBytes("GBK"),"8859_1"));
				_paramClass.setBriefNameCaption(briefNameCaption.equals("")?"":new String(briefNameCaption.getBytes("GBK"),"8859_1"));
				
				super.update(_paramClass);
				
				// Same restore as in add, done only after super.update returns normally.
				_paramClass.setDescription(desc);
				_paramClass.setDisplay(display);
				_paramClass.setCodeCaption(codeCaption);
				_paramClass.setNameCaption(nameCaption);
				_paramClass.setBriefNameCaption(briefNameCaption);
			}catch(UnsupportedEncodingException e){
					throw new DataAccessException(e);
			}
	  }
	  public ParamClass get(String objectKey) throws DataAccessException, ObjectNotExistException {
			ParamClass paramClass=super.get(objectKey);
	  	try{
				// Unlike add and update, get calls equals on the description directly, so the
				// superclass must return a non-null description. An empty field stays empty and
				// any other is re-decoded, e.g. two stored chars back into one two-byte GBK
				// character.
				paramClass.setDescription(paramClass.getDescription().equals("")?"":new String(paramClass.getDescription().getBytes("8859_1"),"GBK"));
				paramClass.setDisplay(paramClass.getDisplay().equals("")?"":new String(paramClass.getDisplay().getBytes("8859_1"),"GBK"));
				paramClass.setCodeCaption(paramClass.getCodeCaption().equals("")?"":new String(paramClass.getCodeCaption().getBytes("8859_1"),"GBK"));
				paramClass.setNameCaption(paramClass.getNameCaption().equals("")?"":new String(paramClass.getNameCaption().getBytes("8859_1"),"GBK"));
				paramClass.setBriefNameCaption(paramClass.getBriefNameCaption().equals("")?"":new String(paramClass.getBriefNameCaption().getBytes("8859_1"),"GBK"));
				return paramClass;
			}catch(UnsupportedEncodingException e){
					throw new DataAccessException(e);
			}	  			    
	  }
}
