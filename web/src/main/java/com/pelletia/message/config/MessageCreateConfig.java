/*
 * Maps message types to their creation settings. The shared instance is loaded lazily from Config
 * under the key message.create and kept in a static field.
 */
package com.pelletia.message.config;

import com.pelletia.commons.config.Config;

import java.util.Map;

/**
 * 封装了配置文件中MessageCreate部分的内容。
 */
public class MessageCreateConfig {
  private Map items=null;

  private static MessageCreateConfig messageCreateConfigs = null;

  public MessageCreateConfig() {
  }

  public Map getItems() {
    return items;
  }

  public static MessageCreateConfig getMessageCreateConfigs(){
    if (messageCreateConfigs==null)
    {
      messageCreateConfigs=(MessageCreateConfig) Config.getBean("message.create");
    }
    return messageCreateConfigs;
  }

  /**
   * Returns null for an unknown type; if items was never set, the null map makes this throw
   * NullPointerException.
   */
  public MessageCreateItemConfig getMessageCreateItem(String type) {
    return (MessageCreateItemConfig)items.get(type);
  }

  public void setItems(Map items) {
    this.items = items;
  }
}
