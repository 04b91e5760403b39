/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.pelletia.commons.templet.builder;

public class TempletBuilder {
	
}
