/*
 * Declares an empty public class with no fields, methods or explicit superclass.
 */
package com.pelletia.message.tag;

public class MessageTreeTag {

}
