/*
 * Holds one object type's settings: the classid and codebase for the generated OBJECT element,
 * markup to place inside it, and a description written as an HTML comment.
 */
package com.pelletia.commons.tag.object;

public class ObjectConfig {
	
	/**
	 * Written inside the OBJECT element ahead of any body content; null writes nothing.
	 */
	private String altHTML;
	private String classId;
	private String codeBase;
	
	private String description;
	
	public String getAltHTML() {
		return altHTML;
	}
	public String getClassId() {
		return classId;
	}
	public String getCodeBase() {
		return codeBase;
	}
	public String getDescription() {
		return description;
	}
	public void setAltHTML(String string) {
		altHTML = string;
	}
	
	
	public void setClassId(String string) {
		classId = string;
	}
	public void setCodeBase(String string) {
		codeBase = string;
	}
	public void setDescription(String string) {
		description = string;
	}
}
