/*
 * Pairs a name with an in-memory ByteArrayOutputStream.
 */
package com.pelletia.eform.service.controls;

import java.io.ByteArrayOutputStream;

public class ExtractedFileStream{
	private String name=null;
	/**
	 * Created up front, so the getter returns a usable empty buffer unless
	 * setByteArrayOutputStream replaces it, possibly with null.
	 */
	private ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
	
	public ByteArrayOutputStream getByteArrayOutputStream(){
		return byteArrayOutputStream;
	}
	
	public void setByteArrayOutputStream(ByteArrayOutputStream byteArrayOutputStream){
		this.byteArrayOutputStream=byteArrayOutputStream;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
