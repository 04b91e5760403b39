/*
 * Bean carrying one string property, null until set; it stores the name only and loads no class.
 */
package com.pelletia.message.config;

public class PersistentListenerConfig {

  /**
   * 实现持久化监听器的类名。
   */

   private String listenerClass;

   public PersistentListenerConfig() {
   }

   public String  getListenerClass() {
     return listenerClass;
   }

   public void  setListenerClass(String  listenerClass) {
     this. listenerClass  =   listenerClass;
   }
}
