/*
 * Bean holding a key generator class name, null until set, and a key length that defaults to 0.
 */
package com.pelletia.message.config;

public class KeyGeneratorConfig {
  private String className;

  private int keyLength=0;

  public String getClassName() {
    return className;
  }

  public int getKeyLength() {
    return keyLength;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setKeyLength(int keyLength) {
    this.keyLength = keyLength;
  }
}
