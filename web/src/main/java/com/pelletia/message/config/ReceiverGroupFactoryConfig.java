/*
 * Holds a single private className field, initialised to an empty string.
 */
package com.pelletia.message.config;

/**
 * 接收者组工厂配置类。
 */
public class ReceiverGroupFactoryConfig {
  private String className="";
}
