/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelletia.message.base;

public class CompositeMessageCreateCondition {
}
