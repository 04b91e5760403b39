package com.pelletia.exception;

/**
 * Argument checks that throw {@link IllegalArgumentException}.
 */
public class ExceptionUtil {

  /**
   * Throws when value is null.
   */
  public static void throwIllegalArgumentExceptionWhenNull(Object value) {
    if (value == null) {
      throw new IllegalArgumentException("Parameter cannot be null!");
    }
  }

  /**
   * Throws when value is null, naming the parameter in the message.
   */
  public static void throwIllegalArgumentExceptionWhenNull(Object value, String name) {
    if (value == null) {
      throw new IllegalArgumentException("Parameter '" + name + "' cannot be null!");
    }
  }

  /**
   * Throws when value is null or "". The value is not trimmed, so blanks pass.
   */
  public static void throwIllegalArgumentExceptionWhenNullOrEmpty(String value, String name) {
    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("Parameter '" + name + "' cannot be null or empty!");
    }
  }
}
