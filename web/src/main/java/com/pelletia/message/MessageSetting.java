/*
 * Declares an empty marker type with no members.
 */
package com.pelletia.message;

public interface MessageSetting {
}
