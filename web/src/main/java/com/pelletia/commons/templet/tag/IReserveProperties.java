/*
 * Declares the reserved placeholder constant RECORDINDEX for templet tags.
 */
package com.pelletia.commons.templet.tag;

public interface IReserveProperties {
	public final static String RECORDINDEX="${index}";
}
