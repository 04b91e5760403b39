/*
 * Wraps JDBCParamManager so the name, description and brief name of a Param are re-encoded on
 * their way to and from storage. Before add or update, each non-empty field becomes its GBK bytes
 * read back as ISO-8859-1, one char per byte. After the superclass call the caller's original
 * strings are put back. get reverses the conversion on the loaded object.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;

import java.io.UnsupportedEncodingException;

public class JDBCParam extends JDBCParamManager{
	public void add(Param _param) throws DataAccessException {
		try{
			String name = _param.getName();
			String desc = _param.getDescription();
			String briefName = _param.getBriefName();
			// Example: a character taking two GBK bytes is stored as a two-char string; empty
			// strings stay empty, and an unsupported charset surfaces as DataAccessException.
			_param.setName(name.equals("")?"":new String(name.getBytes("GBK"),"8859_1"));
			_param.setDescription(desc.equals("")?"":new String(desc.getBytes("GBK"),"8859_1"));
			_param.setBriefName(briefName.equals("")?"":new String(briefName.getBytes("GBK"),"8859_1"));
			super.add(_param);
			
			_param.setDescription(desc);
			_param.setName(name);
			_param.setBriefName(briefName);
		}catch(UnsupportedEncodingException e){
			throw new DataAccessException(e);
		}
	}
	public void update(Param _param) throws DataAccessException, ObjectNotExistException  {
		try{
			String name = _param.getName();
			String desc = _param.getDescription();
			String briefName = _param.getBriefName();
			_param.setName(name.equals("")?"":new String(name.getBytes("GBK"),"8859_1"));
			_param.setDescription(desc.equals("")?"":new String(desc.getBytes("GBK"),"8859_1"));
			_param.setBriefName(briefName.equals("")?"":new String(briefName.getBytes("GBK"),"8859_1"));
			super.update(_param);
			
			_param.setDescription(desc);
			_param.setName(name);
			_param.setBriefName(briefName);
		}catch(UnsupportedEncodingException e){
			throw new DataAccessException(e);
		}
	}
  public Param get(String objectKey) throws DataAccessException, ObjectNotExistException {
  	Param param=super.get(objectKey);
  	try{
  		// Converts the object returned by the superclass in place, turning each char back into one
  		// byte and decoding the bytes as GBK.
  		param.setDescription(param.getDescription().equals("")?"":new String(param.getDescription().getBytes("8859_1"),"GBK"));
  		param.setName(param.getName().equals("")?"":new String(param.getName().getBytes("8859_1"),"GBK"));
  		param.setBriefName(param.getBriefName().equals("")?"":new String(param.getBriefName().getBytes("8859_1"),"GBK"));
  	}catch(UnsupportedEncodingException e){
  			throw new DataAccessException(e);
  	}
		return param;  	
  }
}
