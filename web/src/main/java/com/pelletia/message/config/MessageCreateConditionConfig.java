/*
 * Empty bean with only a no-argument constructor and no properties.
 */
package com.pelletia.message.config;

public class MessageCreateConditionConfig {
  public MessageCreateConditionConfig() {
  }
}
