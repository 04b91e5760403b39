/*
 * Serializable bean like TestValueObject but without the type: four string properties set by the
 * full constructor or by setters. The no-argument constructor leaves them null and is used by the
 * form's self-filling map.
 */
package com.pelletia.commons.templet.test;

import java.io.Serializable;

public class TestValueObject2 implements Serializable {
	private String field1,field2,field3,field4;

	public TestValueObject2(String field1,String field2,
		String field3,String field4) {
		this.field1 = field1;
		this.field2 = field2;
		this.field3 = field3;
		this.field4 = field4;
	}
		
	public TestValueObject2() {
	}

	public String getField1() {
		return this.field1;
	}

	public String getField2() {
		return this.field2;
	}

	public String getField3() {
		return this.field3;
	}
	

	public String getField4() {
		return field4;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}
	public void setField2(String field2) {
		this.field2 = field2;
	}
	public void setField3(String field3) {
		this.field3 = field3;
	}
	public void setField4(String field4) {
		this.field4 = field4;
	}
}
