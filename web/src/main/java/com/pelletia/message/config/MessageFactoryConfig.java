/*
 * Bean with a single class-name property, null until setClassName is called.
 */
package com.pelletia.message.config;

/**
 * 消息工厂配置类。
 */
public class MessageFactoryConfig{
  private String className;

  public MessageFactoryConfig() {
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }
}
